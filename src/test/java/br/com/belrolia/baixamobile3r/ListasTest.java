/*
 * Exercises the life of a list on the main screen against the fake back end: reload, start and
 * finish. carregarListas logs in and waits for five list cards. cartao forces a layout of the
 * RecyclerView so a card can be found by its list number. listaNoServidor returns the back end's
 * own JSON object for a list, so changes made to it act on the server's data. Tests tap a card's
 * start/finish link, answer the confirmation dialog, and check the local tables, the toasts and
 * the records the back end received. Reloading and finishing are both refused while a parcel holds
 * local changes not yet sent.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityOcorrencia;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.class_dao.StatusOcorrencia;
import br.com.belrolia.baixamobile3r.dao.ListaDao;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Reload the lists, start a list, finish a list. */
public class ListasTest extends TesteBase {

    @Test
    public void recarregarEncheAsTabelasOutraVez() {
        ActivityPrincipal principal = carregarListas();
        // After loading, list 5001 has three parcels, parcel 70011 has two volumes, and the
        // configuration and occurrence types are stored locally.
        assertEquals(3, new ListasBusiness(context).getAllEncomendas(5001).size());
        assertEquals(2, new ListasBusiness(context).getVolumes(70011).size());
        ConfiguracoesBusiness configuracoes = new ConfiguracoesBusiness(context);
        assertEquals("comprovantes", configuracoes.getConfiguracao("ContainerComprovante").getValor());
        assertEquals(2, configuracoes.getOcorrencias(1, false).size());

        // List 5004 was closed elsewhere; the toolbar's reload takes what the server has now.
        synchronized (backend.getDados()) {
            // get(3) depends on the fixture's order; the later checks on 5004 and 70041 show which
            // list was closed.
            backend.getDados().getAsJsonArray("listas").get(3).getAsJsonObject().addProperty("FgFinalizada", true);
        }
        // The record count is taken before the reload so that the entry at this index is the one
        // the reload sends.
        int dadosEnviados = backend.getRegistros("DadosMobile").size();
        // The clock moves past the 2-second tap guard, and the toasts are cleared so that only the
        // reload's own toast can end the wait.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        ShadowToast.reset();
        assertTrue(shadowOf(principal).clickMenuItem(R.id.nav_recarregar));
        esperar("recarga", () -> "Atualizado com sucesso!!!".equals(ShadowToast.getTextOfLatestToast()));

        // The closed list leaves all three views: the table (four of five), its parcel 70041, and
        // the card count and counter on screen.
        assertEquals(4, new ListaDao(context).buscarAll().size());
        assertNull(new ListasBusiness(context).getLista(5004));
        assertNull(new ListasBusiness(context).getEncomenda(70041));
        assertEquals(4, lista(principal).getAdapter().getItemCount());
        assertEquals("4", ((TextView) principal.findViewById(R.id.txt_qtd_listas)).getText().toString());
        esperar("dados do aplicativo", () -> backend.getRegistros("DadosMobile").size() > dadosEnviados);
        JsonObject dados = backend.getRegistros("DadosMobile").get(dadosEnviados).getAsJsonObject();
        // The app data record names driver 101 and reports the battery as "80.0".
        assertEquals(101, dados.get("IdMotorista").getAsInt());
        assertEquals("80.0", dados.get("Bateria").getAsString());
    }

    @Test
    public void recarregarRecusadoComEncomendaNaoSincronizada() {
        ActivityPrincipal principal = carregarListas();
        ListasBusiness listas = new ListasBusiness(context);
        // An occurrence on 70011 leaves the parcel flagged and unsent. That blocks the reload, and
        // the flag survives the refusal.
        new NotificacaoBaixaBusiness(context).registrarOcorrencia(listas.getEncomenda(70011), null, null, EnumIdentificadorBusca.ENCOMENDA);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        shadowOf(principal).clickMenuItem(R.id.nav_recarregar);
        ShadowLooper.idleMainLooper();

        assertEquals("Existe encomendas não enviadas para o servidor.\n Favor sincronizar as encomendas antes de atualizar com o servidor.",
                textoDialogo(R.id.txt_alertdialog_erro_msg));
        assertTrue(listas.getEncomenda(70011).isFgOcorrencia());
    }

    @Test
    public void iniciarListaMarcaIniciada() {
        ActivityPrincipal principal = carregarListas();
        TextView link = cartao(principal, 5001).findViewById(R.id.cardview_txt_inicia_finaliza_lista);
        assertEquals(context.getString(R.string.iniciar_lista), link.getText().toString());
        link.performClick();
        // The confirmation names the list being started.
        assertEquals("Deseja iniciar a lista 5001?", textoDialogo(R.id.txt_alertdialog_questao_msg));
        ultimoDialogo().findViewById(R.id.btn_alertdialog_sim_questao).performClick();
        esperar("lista iniciada", () -> "Iniciada com sucesso".equals(ShadowToast.getTextOfLatestToast()));

        Lista lista = new ListasBusiness(context).getLista(5001);
        assertNotNull(lista.getDtInicioViagem());
        JsonObject noServidor = listaNoServidor(5001);
        // The start protocol stored locally must equal the one the server recorded.
        assertEquals(noServidor.get("ProtocoloInicioViagem").getAsInt(), lista.getProtocoloInicioViagem().intValue());
        assertEquals(5001, ((JsonObject) backend.getRegistros("IniciarLista").get(0)).get("IdDocumentoOperacional").getAsLong());
        for (Encomenda encomenda : new ListasBusiness(context).getEncomendasPorLista(5001)) {
            assertTrue(encomenda.isFgListaIniciada());
        }
        // 5001's three parcels join 5002's two en route.
        esperar("em rota", () -> ((TextView) principal.findViewById(R.id.txt_qtd_em_rota)).getText().toString().equals("5"));
        assertEquals(context.getString(R.string.finalizar_lista),
                ((TextView) cartao(principal, 5001).findViewById(R.id.cardview_txt_inicia_finaliza_lista)).getText().toString());
    }

    @Test
    public void iniciarListaSemConexaoOuRecusadaPeloServidor() {
        ActivityPrincipal principal = carregarListas();
        ConnectivityManager conexao = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline attempt.
        android.net.NetworkInfo rede = conexao.getActiveNetworkInfo();
        shadowOf(conexao).setActiveNetworkInfo(null);
        cartao(principal, 5001).findViewById(R.id.cardview_txt_inicia_finaliza_lista).performClick();
        ultimoDialogo().findViewById(R.id.btn_alertdialog_sim_questao).performClick();
        // Offline, starting is refused with the connection-unavailable toast.
        assertEquals(context.getString(R.string.conexao_indisponivel), ShadowToast.getTextOfLatestToast());

        // Back online, but the list was closed on the server meanwhile.
        shadowOf(conexao).setActiveNetworkInfo(rede);
        synchronized (backend.getDados()) {
            listaNoServidor(5001).addProperty("FgFinalizada", true);
        }
        cartao(principal, 5001).findViewById(R.id.cardview_txt_inicia_finaliza_lista).performClick();
        ultimoDialogo().findViewById(R.id.btn_alertdialog_sim_questao).performClick();
        esperar("recusa", () -> "Lista 5001 já finalizada".equals(ShadowToast.getTextOfLatestToast()));
        // The server's refusal leaves the local list without a start time.
        assertNull(new ListasBusiness(context).getLista(5001).getDtInicioViagem());
    }

    @Test
    public void finalizarListaEntregueEnviaEncerramento() {
        ActivityPrincipal principal = carregarListas();
        // Both parcels of the started list 5002 delivered, not yet sent.
        ListasBusiness listas = new ListasBusiness(context);
        NotificacaoBaixaBusiness baixas = new NotificacaoBaixaBusiness(context);
        // Parcel 70021 is marked en route and then delivered, and 70022 delivered. Both exist only
        // locally, so the first finish attempt must show the pending-sync error.
        baixas.registrarAcaminhoDestinatario(listas.getEncomenda(70021), false);
        baixas.registrarEntregaColeta(listas.getEncomenda(70021), null, "Fábio", null, null, null, EnumIdentificadorBusca.ENCOMENDA, null);
        baixas.registrarEntregaColeta(listas.getEncomenda(70022), null, "Gabriela", null, null, null, EnumIdentificadorBusca.ENCOMENDA, null);

        cartao(principal, 5002).findViewById(R.id.cardview_txt_inicia_finaliza_lista).performClick();
        assertEquals("Existe encomendas pendente de sincronização, não sera possivél finalizar a lista.", textoDialogo(R.id.txt_alertdialog_erro_msg));
        // Dismissing the error dialog makes the next dialog read the confirmation.
        ultimoDialogo().findViewById(R.id.btn_alertdialog_erro).performClick();

        // Once the pending records are sent, the same link asks for confirmation instead of
        // refusing.
        enviarBaixas(baixas);

        cartao(principal, 5002).findViewById(R.id.cardview_txt_inicia_finaliza_lista).performClick();
        assertEquals("Deseja finalizar a lista 5002?", textoDialogo(R.id.txt_alertdialog_questao_msg));
        ultimoDialogo().findViewById(R.id.btn_alertdialog_sim_questao).performClick();
        // The local finish is immediate, but the closing record reaches the server later, hence
        // the wait that follows.
        assertEquals("Lista finalizada com sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(listas.getLista(5002).isFgFinalizada());

        esperar("encerramento enviado", () -> listaNoServidor(5002).get("FgFinalizada").getAsBoolean());
        List<JsonElement> enviados = backend.getRegistros("NotificarBaixa");
        JsonObject encerramento = enviados.get(enviados.size() - 1).getAsJsonObject();
        // The last NotificarBaixa record is the closing one: type 10 for list 5002.
        assertEquals(10, encerramento.get("IdTipoBaixa").getAsInt());
        assertEquals(5002, encerramento.get("IdDocumentoOperacional").getAsLong());
        // The finished list leaves the panel, so five cards become four.
        esperar("painel", () -> lista(principal).getAdapter().getItemCount() == 4);
    }

    @Test
    public void finalizarListaComEncomendasAbertasPedeOcorrenciaEmLote() {
        ActivityPrincipal principal = carregarListas();
        cartao(principal, 5002).findViewById(R.id.cardview_txt_inicia_finaliza_lista).performClick();
        // With parcels still open, the finish link offers to close the list with an occurrence,
        // which opens ActivityOcorrencia.
        assertEquals("Finalizar Lista com Ocorrência", textoDialogo(R.id.txt_alertdialog_questao_titulo));
        ultimoDialogo().findViewById(R.id.btn_alertdialog_sim_questao).performClick();

        ActivityOcorrencia ocorrencia = abrirProxima(principal, ActivityOcorrencia.class);
        Spinner tipos = ocorrencia.findViewById(R.id.ocorrencia_tipo_ocorrencia);
        // Selects the occurrence type with id 11. If several match, the last one wins; if none
        // does, the spinner keeps its default.
        for (int i = 0; i < tipos.getCount(); i++) {
            if (((StatusOcorrencia) tipos.getItemAtPosition(i)).getId() == 11) {
                tipos.setSelection(i);
            }
        }
        ocorrencia.findViewById(R.id.btn_registrar_ocorrencia).performClick();
        // One second of main looper time lets the occurrence screen's delayed close run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(ocorrencia.isFinishing());

        ListasBusiness listas = new ListasBusiness(context);
        assertTrue(listas.getLista(5002).isFgFinalizada());
        esperar("enviado", () -> listaNoServidor(5002).get("FgFinalizada").getAsBoolean());
        JsonObject encomenda = listaNoServidor(5002).getAsJsonArray("Encomendas").get(0).getAsJsonObject();
        // The server's first parcel of 5002 carries the description of type 11.
        assertEquals("Destinatário ausente", encomenda.get("DescricaoOcorrencia").getAsString());
        assertFalse(backend.getRegistros("NotificarBaixa").isEmpty());
    }

    /** Logs in as Ana and loads her lists with the main screen's button. */
    private ActivityPrincipal carregarListas() {
        ActivityPrincipal principal = entrar();
        // Taps within 2 s of the last one (the clock starts near 0 here) are dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        principal.findViewById(R.id.img_principal_carregar_listas).performClick();
        // Loading counts as done only once an adapter exists and holds five lists.
        esperar("listas na tela", () -> lista(principal).getAdapter() != null && lista(principal).getAdapter().getItemCount() == 5);
        return principal;
    }

    /** The card of a list on the lists panel, laid out. */
    private static View cartao(ActivityPrincipal principal, long idLista) {
        RecyclerView lista = lista(principal);
        // An exact measure and layout of 1080×20000 px binds a card for every list without a real
        // window pass. A card laid out beyond that height would not be found.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 20000);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View cartao = lista.getChildAt(i);
            if (((TextView) cartao.findViewById(R.id.cardview_txt_numero_lista)).getText().toString().equals(String.valueOf(idLista))) {
                return cartao;
            }
        }
        // No matching card fails the test with the missing list's id.
        throw new AssertionError("Sem cartão da lista " + idLista);
    }

    private static String textoDialogo(int id) {
        return ((TextView) ultimoDialogo().findViewById(id)).getText().toString();
    }

    private JsonObject listaNoServidor(long id) {
        synchronized (backend.getDados()) {
            // Returns the live server object, or null when the id is absent. Callers that change
            // it take the same lock themselves.
            for (JsonElement lista : backend.getDados().getAsJsonArray("listas")) {
                if (lista.getAsJsonObject().get("IdDocumentoOperacional").getAsLong() == id) {
                    return lista.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
