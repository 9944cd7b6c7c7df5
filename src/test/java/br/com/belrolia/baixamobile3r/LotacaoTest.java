/*
 * Walks the trip, return and pickup lists through ActivityLotacao, from the main screen's list
 * card to the status, pickup or occurrence record the backend finally receives. Each test opens
 * the main screen with lists, opens the card's action screen with abrirAcoes and picks an action
 * by spinner position. The barcode scanner is answered through Robolectric's activity results.
 * iniciarListasNoServidor must run before the panel loads, since it marks lists 5004 and 5005 as
 * started only in the server's data. The tall screen qualifier keeps every card laid out as a
 * RecyclerView child, which abrirAcoes relies on.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityEntrega;
import br.com.belrolia.baixamobile3r.activity.ActivityLotacao;
import br.com.belrolia.baixamobile3r.activity.ActivityOcorrencia;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.dao.ListaDao;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** Trip (5003), return (5004) and shipper-pickup (5005) lists in ActivityLotacao. */
@Config(qualifiers = "w411dp-h2000dp") // tall enough for every card of a panel to be laid out
public class LotacaoTest extends TesteBase {

    /**
     * This is the action of the scan intent that ActivityLotacao starts for a result; ler finds
     * the pending request by it.
     */
    private static final String SCAN = "com.google.zxing.client.android.SCAN";

    @Test
    public void viagemAvancaParaOProximoStatus() {
        ActivityPrincipal principal = abrirPainelComListas();
        ActivityLotacao lotacao = abrirAcoes(principal, "5003").get();
        // The screen shows the list's details, here its branch.
        assertTrue(texto(lotacao.getWindow().getDecorView()).contains("Filial Ribeirão Preto"));

        escolherAcao(lotacao, 1); // "Informar Início de Viagem"
        lotacao.findViewById(R.id.btn_enviar_registro_lotacao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The status change applies at once on the device: both the toast and the stored list show
        // status 254.
        assertEquals("Status alterado para Início de Viagem", ShadowToast.getTextOfLatestToast());
        assertEquals(254, (int) new ListaDao(context).buscarListaLotacao(5003).getIdStatus());
        // Reselecting position 1 shows that the action list now offers the next step.
        escolherAcao(lotacao, 1);
        assertTrue(texto(lotacao.getWindow().getDecorView()).contains("Informar Chegada no Destino"));

        // Stored as unsynced, then sent by the background task (NOTIFICACAO_BAIXA) that the main screen turns on for it.
        esperar("status enviado", () -> baixas(3).size() == 1);
        // The sent record carries IdStatus 254 and parcel 70031 of this list.
        assertEquals(254, baixas(3).get(0).get("IdStatus").getAsInt());
        assertEquals(70031, baixas(3).get(0).get("IdEncomenda").getAsLong());
    }

    @Test
    public void coletaLidaPorInteiroSegueParaAColeta() throws Exception {
        // Server lists are marked as started before the panel loads them.
        iniciarListasNoServidor();
        ActivityPrincipal principal = abrirPainelComListas();
        ActivityLotacao lotacao = abrirAcoes(principal, "5005").get();
        escolherAcao(lotacao, 1); // "Iniciar leitura dos volumes"

        // The scanner stays open, read after read, until every volume is read; an unknown code adds nothing.
        lotacao.findViewById(R.id.imgBtn_lotacao_barcode).performClick();
        // A code that matches no volume leaves the read count at 0.
        ler(lotacao, "XYZ-000");
        assertEquals("0", ((TextView) lotacao.findViewById(R.id.txt_lotacao_qtde_lidos)).getText().toString());
        ler(lotacao, "AWB70051001");
        // Each matching read raises the "n de total" count shown on screen.
        assertTrue(texto(lotacao.getWindow().getDecorView()).contains("1 de 2"));
        ler(lotacao, "AWB70051002");
        assertTrue(texto(lotacao.getWindow().getDecorView()).contains("2 de 2"));
        // After the second of two volumes is read, the scanner is not requested again.
        assertNull("scanner reaberto com tudo lido", pedidoDeResultado(lotacao, SCAN));

        // Lets 2 s of timed main-looper work run before sending.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        lotacao.findViewById(R.id.btn_enviar_registro_lotacao).performClick();
        // Sending with all volumes read opens the pickup screen, which registrarColeta fills and
        // registers.
        registrarColeta(abrir(lotacao, ActivityEntrega.class));

        esperar("coleta enviada", () -> baixas(7).size() == 1);
        JsonObject coleta = baixas(7).get(0);
        // The pickup record is keyed by the list rather than by a parcel, has status 12 and
        // carries both volumes.
        assertEquals(5005, coleta.get("IdDocumentoOperacional").getAsLong());
        assertEquals(12, coleta.get("IdStatus").getAsInt()); // Coletado
        assertEquals("Otávio Prado", coleta.get("NmRecebedor").getAsString());
        assertEquals(2, coleta.getAsJsonArray("Volumes").size());
    }

    @Test
    public void coletaSemLeituraDepoisDeLerUmVolumeLevaTodos() throws Exception {
        iniciarListasNoServidor();
        ActivityPrincipal principal = abrirPainelComListas();
        ActivityLotacao lotacao = abrirAcoes(principal, "5005").get();
        escolherAcao(lotacao, 1);
        lotacao.findViewById(R.id.imgBtn_lotacao_barcode).performClick();
        // Only one of the two volumes is read before the action is switched.
        ler(lotacao, "AWB70051001"); // one of two volumes of 70051

        escolherAcao(lotacao, 3); // "Finalizar sem leitura dos volumes": every volume, straight to the pickup
        registrarColeta(abrir(lotacao, ActivityEntrega.class));

        esperar("coleta enviada", () -> baixas(7).size() == 1);
        // Both volumes are sent even though only one was read.
        assertEquals(2, baixas(7).get(0).getAsJsonArray("Volumes").size());
    }

    @Test
    public void volumesIncompletosSeguemQuandoOMotoristaConfirma() {
        iniciarListasNoServidor();
        ActivityPrincipal principal = abrirPainelComListas();
        ActivityLotacao lotacao = abrirAcoes(principal, "5005").get();
        escolherAcao(lotacao, 1);
        // Turns on the loose-volume switch, after which a code of no listed parcel, such as CX-77,
        // is counted as a read.
        lotacao.findViewById(R.id.swt_lotacao_avulso).performClick();

        lotacao.findViewById(R.id.imgBtn_lotacao_barcode).performClick();
        ler(lotacao, "AWB70051001"); // one of two volumes of 70051
        ler(lotacao, "CX-77");       // a loose box, read in full
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        lotacao.findViewById(R.id.btn_enviar_registro_lotacao).performClick();
        // Parcel 70051 is only half read, so sending first asks whether to go on without the
        // incomplete volumes.
        assertEquals("Os volumes incompletos não serão enviados, Deseja continuar?", ((TextView) ultimoDialogo().findViewById(R.id.txt_alertdialog_questao_msg)).getText().toString());

        // Confirming opens the pickup screen and finishes the action screen.
        ultimoDialogo().findViewById(R.id.btn_alertdialog_sim_questao).performClick();
        abrir(lotacao, ActivityEntrega.class);
        assertTrue(lotacao.isFinishing());
    }

    @Test
    public void devolucaoComOcorrenciaTotal() {
        iniciarListasNoServidor();
        ActivityPrincipal principal = abrirPainelComListas();
        ActivityLotacao lotacao = abrirAcoes(principal, "5004").get();
        escolherAcao(lotacao, 3); // "Ocorrência Total": every volume, straight to the occurrence screen

        ActivityOcorrencia ocorrencia = abrirProxima(lotacao, ActivityOcorrencia.class);
        ((Spinner) ocorrencia.findViewById(R.id.ocorrencia_tipo_ocorrencia)).setSelection(1); // "Recusado pelo destinatário", the one return occurrence
        // Idles once for the spinner's selection and then for 2 s of timed work before
        // registering.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ocorrencia.findViewById(R.id.btn_registrar_ocorrencia).performClick();
        // One more second lets the registration's delayed work run before the backend is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        esperar("ocorrência enviada", () -> baixas(5).size() == 1);
        JsonObject baixa = baixas(5).get(0);
        assertEquals(70041, baixa.get("IdEncomenda").getAsLong());
        // 13 is the occurrence chosen at spinner position 1, and it is sent with parcel 70041.
        assertEquals(13, baixa.get("IdOcorrencia").getAsInt());
        assertTrue(ocorrencia.isFinishing());
    }

    @Test
    public void listaQueNaoEDeLotacaoAvisaEFecha() {
        abrirPainelComListas();
        // 5001 is a delivery list: ActivityLotacao finds no trip, return or pickup list under that id.
        ActivityLotacao lotacao = Robolectric.buildActivity(ActivityLotacao.class,
                new Intent(context, ActivityLotacao.class).putExtra("idDocumentoOperacional", 5001L)).setup().get();
        assertEquals("Lista não encontrada ou indisponível para esta operação", ((TextView) ultimoDialogo().findViewById(R.id.txt_alertdialog_erro_msg)).getText().toString());

        // Dismissing the error dialog closes the screen.
        ultimoDialogo().findViewById(R.id.btn_alertdialog_erro).performClick();
        assertTrue(lotacao.isFinishing());
    }

    // ---- steps

    /** Lists 5004 and 5005 as already started by the driver (starting a list is in ListasTest). */
    private void iniciarListasNoServidor() {
        synchronized (backend.getDados()) {
            for (JsonElement lista : backend.getDados().getAsJsonArray("listas")) {
                long id = lista.getAsJsonObject().get("IdDocumentoOperacional").getAsLong();
                // Only lists 5004 and 5005 get a start time; every other list is left as it is.
                if (id == 5004 || id == 5005) {
                    lista.getAsJsonObject().addProperty("DtInicioViagem", "02/06/2025 07:00:00");
                }
            }
        }
    }

    /** The "Abrir ações" link of the list's card. */
    private static ActivityController<ActivityLotacao> abrirAcoes(ActivityPrincipal principal, String idLista) {
        RecyclerView listas = lista(principal);
        for (int i = 0; i < listas.getChildCount(); i++) {
            // A card is recognised by its text beginning with the list id.
            if (texto(listas.getChildAt(i)).startsWith(idLista)) {
                listas.getChildAt(i).findViewById(R.id.cardview_txt_inicia_finaliza_lista).performClick();
            }
        }
        // The click started ActivityLotacao; abrir returns a controller for it.
        return abrir(principal, ActivityLotacao.class);
    }

    private static void escolherAcao(ActivityLotacao lotacao, int posicao) {
        ((Spinner) lotacao.findViewById(R.id.lotacao_spinner_acao)).setSelection(posicao);
        // Idling delivers the spinner's selection callback, so the screen is updated before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the pickup screen (proof photo, receiver, document) and registers it. */
    private void registrarColeta(ActivityController<ActivityEntrega> entrega) throws Exception {
        // The proof photo is supplied before the other fields are filled.
        fotografarComprovante(entrega);
        ((Spinner) entrega.get().findViewById(R.id.entrega_tipo_recebedor)).setSelection(1); // the one lotação receiver type
        // Each spinner change is idled so its listener runs before the next field is set.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) entrega.get().findViewById(R.id.entrega_nome_recebedor)).setText("Otávio Prado");
        ((Spinner) entrega.get().findViewById(R.id.entrega_tipo_documento)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) entrega.get().findViewById(R.id.entrega_cpf)).setText("55566677788");
        // Lets 2 s of main-looper time pass before registering, as before each send in these
        // tests.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        entrega.get().findViewById(R.id.btn_registrar_entrega).performClick();
    }

    /** Answers the open scanner with a code. */
    private static void ler(ActivityLotacao lotacao, String codigo) {
        // The pending scan request is looked up on each call, since the screen asks for a new one
        // after each read. ler needs a scan request to be open.
        ShadowActivity.IntentForResult scanner = pedidoDeResultado(lotacao, SCAN);
        // The code comes back under SCAN_RESULT with RESULT_OK.
        shadowOf(lotacao).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", codigo));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
