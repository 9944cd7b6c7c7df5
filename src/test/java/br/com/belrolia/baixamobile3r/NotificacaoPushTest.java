/*
 * Tests how SignalrService handles pushes from the test back end's hub. conectar logs in, loads
 * the lists and starts the service, waiting until the back end counts a hub connection;
 * desconectar destroys the service after each test. Each test pushes notifications with
 * backend.notificar, using payloads built by objeto, and waits for the acknowledgements with
 * esperarRetornos. It then checks the results in the local database through the DAOs and
 * ListasBusiness, and in the shadow NotificationManager. The server data is edited under a lock on
 * backend.getDados().
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.class_dao.ControleNotificacao;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.dao.ControleNotificacaoDao;
import br.com.belrolia.baixamobile3r.dao.EncomendaDao;
import br.com.belrolia.baixamobile3r.dao.ListaDao;
import br.com.belrolia.baixamobile3r.dao.MensagemDao;
import br.com.belrolia.baixamobile3r.enums.EnumStatus;
import br.com.belrolia.baixamobile3r.service.SignalrService;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Push messages. SignalrService connects to the hub of the back-end replacement, which
 * pushes track3rNotificacao(tipo, titulo, mensagem, objeto); each type is acted on and, but for
 * the test/unknown ones, acknowledged with RetornoNotificacao(tipoContratante, idControleNotificacao).
 */
public class NotificacaoPushTest extends TesteBase {

    /**
     * Created in conectar and destroyed in desconectar, so every test runs with exactly one
     * started service.
     */
    private ServiceController<SignalrService> servico;

    /** Ana logged in with her lists loaded, and the service connected to the hub. */
    @Before
    public void conectar() {
        ActivityPrincipal principal = entrar();
        // Moves the main looper's clock 3 s forward so the reload tap falls outside the button's 2
        // s double-tap guard; without it the click is dropped and the lists never load.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        principal.findViewById(R.id.img_principal_carregar_listas).performClick();
        esperar("listas carregadas", () -> ((RecyclerView) principal.findViewById(R.id.recycler_view_principal)).getChildCount() > 0);
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, the same calls a real
        // start delivers.
        servico = Robolectric.buildService(SignalrService.class).create().startCommand(0, 1);
        // Until the back end sees the connection, a push would reach no client, so no test may
        // push before this wait ends.
        esperar("conexão ao hub", () -> backend.getConexoesHub() > 0);
    }

    /** Closes the hub connection (a static of SignalrUtil) while it is up, so no handler outlives the test. */
    @After
    public void desconectar() {
        servico.destroy();
    }

    @Test
    public void mensagemDaEncomendaEAvisoSaoGuardadosENotificados() {
        // A type "1" push about parcel 70012 on list 5001, with control id 77; the parcel message
        // must be stored and then shown under that parcel.
        backend.notificar("1", "Mensagem do cliente", "Ligar antes de chegar", objeto(5001, 70012, "Ligar antes de chegar", 77));
        // A type "9" push with no list, parcel or message in its object, so only the alert and the
        // system notification can result.
        backend.notificar("9", "Aviso", "Pátio fechado às 18h", objeto(null, 0, null, 78));

        esperarRetornos(2);
        // Each acknowledgement is the pair [tipoContratante, idControleNotificacao]; both carry
        // "1" plus their own control id, in push order.
        assertEquals(List.of(List.of("1", "77"), List.of("1", "78")), backend.getRetornosNotificacao());
        assertTrue(new MensagemDao(context).mensagemsPorIdEncomenda(70012).stream().anyMatch(m -> "Ligar antes de chegar".equals(m.getMensagem())));
        NotificationManager sistema = context.getSystemService(NotificationManager.class);
        // The system notification id matches the push type (1 here, 9 below), so each type has a
        // slot of its own.
        assertEquals("Mensagem do cliente", shadowOf(sistema).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Aviso", shadowOf(sistema).getNotification(9).extras.getString(Notification.EXTRA_TITLE));
        // Alerts are stored after the acknowledgement goes out, so this polls rather than reading
        // once.
        esperar("alertas guardados", () -> alertas().size() == 2);
        assertTrue(alertas().stream().anyMatch(a -> "Aviso".equals(a.getTitulo()) && "Pátio fechado às 18h".equals(a.getMensagem())));
    }

    @Test
    public void tratativaCancelamentoEFimDeListaMudamOBanco() {
        // A type "2" push (tratativa) on parcel 70011: afterwards the parcel must be flagged
        // tratativa, not occurrence, be back EM_ROTA and hold the new message.
        backend.notificar("2", "Tratativa", "Nova tentativa de entrega", objeto(5001, 70011, "Tentar outra vez", 81));
        // Types "4" and "6" carry only a list id; lists 5004 and 5005 must both disappear from the
        // device.
        backend.notificar("4", "Lista cancelada", "Lista 5004 cancelada", objeto(5004, 0, null, 82));
        backend.notificar("6", "Lista finalizada", "Lista 5005 finalizada", objeto(5005, 0, null, 83));

        esperarRetornos(3);
        ListasBusiness listas = new ListasBusiness(context);
        Encomenda tratada = listas.getEncomenda(70011);
        assertTrue(tratada.isFgTratativa());
        assertFalse(tratada.isFgOcorrencia());
        assertEquals(EnumStatus.EM_ROTA.getKey(), (int) tratada.getIdStatus());
        assertTrue(new MensagemDao(context).mensagemsPorIdEncomenda(70011).stream().anyMatch(m -> "Tentar outra vez".equals(m.getMensagem())));
        assertNull(listas.getLista(5004));
        assertNull(listas.getLista(5005));
        // Parcel 70051 is expected to be deleted together with the removed lists, not left behind
        // as an orphan.
        assertNull(listas.getEncomenda(70051));
    }

    @Test
    public void retiradaInsercaoEBuscaDeListaSeguemOServidor() {
        // The server gives Ana a list that was Bruno's.
        synchronized (backend.getDados()) {
            // The back end reads the same JsonObject from its own threads, so the edit is made
            // inside the synchronized block.
            for (JsonElement lista : backend.getDados().getAsJsonArray("listas")) {
                if (lista.getAsJsonObject().get("IdDocumentoOperacional").getAsLong() == 5101) {
                    lista.getAsJsonObject().addProperty("IdMotorista", 101);
                }
            }
        }
        ListasBusiness listas = new ListasBusiness(context);

        // A type "3" push removes parcel 70013 from list 5001, and the list's parcel count drops
        // from 3 to 2.
        backend.notificar("3", "Encomenda retirada", "70013 saiu da lista", objeto(5001, 70013, null, 91));
        esperarRetornos(1);
        assertNull(listas.getEncomenda(70013));
        assertEquals(2, (int) listas.getLista(5001).getQtdeEncomendas());

        // Put back on the list by the server: fetched with BUSCAR_ENCOMENDA_INDIVIDUAL.
        backend.notificar("7", "Encomenda incluída", "70013 voltou", objeto(5001, 70013, null, 92));
        // A type "5" push makes the device fetch list 5101, which the edit above has just given to
        // this driver.
        backend.notificar("5", "Lista nova", "Lista 5101", objeto(5101, 0, null, 93));
        // Three acknowledgements in all: 91 from the first push, then 92 and 93.
        esperarRetornos(3);
        EncomendaDao encomendas = new EncomendaDao(context);
        ListaDao listasGuardadas = new ListaDao(context);
        // The fetches triggered by the type "7" and type "5" pushes run after their
        // acknowledgements, so both results are polled for.
        esperar("encomenda buscada", () -> encomendas.buscarEncomenda(70013) != null);
        esperar("lista buscada", () -> listasGuardadas.buscarLista(5101) != null);
        assertNotNull(listas.getEncomenda(71011));
        // The third acknowledgement belongs to the list push, so the type "7" push was
        // acknowledged before it.
        assertEquals(List.of("1", "93"), backend.getRetornosNotificacao().get(2));
    }

    @Test
    public void tipoDesconhecidoNaoEhConfirmadoETratativaSemEncomendaNaoMuda() {
        // A type the app does not know, with a null object; it must still become an alert and a
        // notification, but it is never acknowledged.
        backend.notificar("8", "Tipo novo", "Mensagem de um tipo que o app não conhece", null);
        // A tratativa for parcel 99999, which this device does not hold; it is acknowledged but
        // must change nothing.
        backend.notificar("2", "Tratativa", "Encomenda de outro aparelho", objeto(5001, 99999, "Outra", 95));

        // esperarRetornos asserts exactly one acknowledgement, which proves the type "8" push got
        // none.
        esperarRetornos(1);
        assertEquals(List.of("1", "95"), backend.getRetornosNotificacao().get(0));
        esperar("alertas guardados", () -> alertas().size() == 2);
        assertTrue(alertas().stream().anyMatch(a -> "Tipo novo".equals(a.getTitulo())));
        // No message is stored for the unknown parcel, so the query returns null rather than an
        // empty list.
        assertNull(new MensagemDao(context).mensagemsPorIdEncomenda(99999));
        // The unknown type goes out on the test channel's slot.
        assertEquals("Tipo novo", shadowOf(context.getSystemService(NotificationManager.class)).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * The payload every push carries. Gson stores a null idLista or mensagem as JSON null, so
     * those keys are present but empty.
     */
    private static String objeto(Integer idLista, long idEncomenda, String mensagem, long idControle) {
        JsonObject o = new JsonObject();
        o.addProperty("IdDocumentoOperacional", idLista);
        o.addProperty("IdEncomenda", idEncomenda);
        o.addProperty("Mensagem", mensagem);
        // The same fixed date goes into every payload; no test here checks it.
        o.addProperty("DataMensagem", "02/06/2025 10:00:00");
        o.addProperty("IdControleNotificacao", idControle);
        return o.toString();
    }

    /**
     * Waits for at least quantos acknowledgements, keeps the looper running for about 300 ms more,
     * then requires exactly quantos, so a late extra acknowledgement makes the test fail.
     */
    private void esperarRetornos(int quantos) {
        esperar(quantos + " confirmações", () -> backend.getRetornosNotificacao().size() >= quantos);
        // Later work of the same pushes (stores, fetches) goes on while the main looper is idled.
        long fim = System.currentTimeMillis() + 300;
        // esperar is used only as a timed loop here: the condition depends on the wall clock
        // alone, so the loop ends after the 300 ms.
        esperar("resto", () -> System.currentTimeMillis() > fim);
        assertEquals(quantos, backend.getRetornosNotificacao().size());
    }

    /** One DAO for the test's polling: each DAO opens its own database connection. */
    private ControleNotificacaoDao controle;

    /**
     * Opens the DAO once per test instance and reuses it for every poll, instead of opening a new
     * connection on each call.
     */
    private List<ControleNotificacao> alertas() {
        if (controle == null) {
            controle = new ControleNotificacaoDao(context);
        }
        return controle.buscarAll();
    }
}
