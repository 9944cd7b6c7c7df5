/*
 * Drives the error-log path end to end against the test backend. A delivery the server rejects
 * must produce exactly one Log record, carrying the driver and contracting-party data from the
 * session. Logs sent with no logged-in driver or with no text are dropped. entregarPendente stores
 * a delivery while the network is cleared, so only the sync button sends it, which fixes when the
 * server first sees it. Backend results are awaited with esperar rather than by idling the looper
 * alone.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;
import br.com.belrolia.baixamobile3r.enums.EnumTimeTask;
import br.com.belrolia.baixamobile3r.task.ControleTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Error log (LogBusiness, LOG_ERRO). */
public class LogTest extends TesteBase {

    @Test
    public void baixaRecusadaPeloServidorEnviaLog() {
        ActivityPrincipal principal = entrar();
        // Advances the main looper 3 s so the main screen's timed start-up work has run before the
        // load button is pressed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        principal.findViewById(R.id.img_principal_carregar_listas).performClick();
        esperar("listas carregadas", () -> ((RecyclerView) principal.findViewById(R.id.recycler_view_principal)).getChildCount() > 0);
        // The delivery of 70022 is stored offline first, so the server only sees it at sync, after
        // the parcel has been removed on the server just below.
        entregarPendente(70022);
        // Meanwhile the parcel left the driver's list on the server.
        synchronized (backend.getDados()) {
            JsonArray encomendas = backend.getDados().getAsJsonArray("listas").get(1).getAsJsonObject().getAsJsonArray("Encomendas");
            // Removes the second parcel of the second list on the server, so the delivery is
            // answered with "Não encontrado" when it arrives.
            encomendas.remove(1);
        }

        // Opens the sync panel, lets it settle for 3 s, then presses its sync button. This is the
        // one send, since the network was cleared when the pending row was stored.
        principal.findViewById(R.id.btn_constraintlayout_sync).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        principal.findViewById(R.id.img_btn_principal_sincronizar).performClick();

        // Exactly one Log record is expected; its driver and contracting-party fields come from
        // the session that entrar opened.
        esperar("log enviado", () -> backend.getRegistros("Log").size() == 1);
        JsonObject log = backend.getRegistros("Log").get(0).getAsJsonObject();
        assertEquals("NotificacaoBaixa", log.get("Pagina").getAsString());
        assertEquals("integrarNotificacaoBaixaOnLine", log.get("Metodo").getAsString());
        assertEquals("1 Não encontrado", log.get("Observacao").getAsString());
        assertEquals(101, log.get("IdMotorista").getAsInt());
        assertEquals("Ana Souza", log.get("NomeMotorista").getAsString());
        assertEquals(1, log.get("TipoContratante").getAsInt());
        assertEquals("Transportes Exemplo", log.get("NomeContratante").getAsString());
        assertEquals(7, log.get("IdContratante").getAsLong());
        assertTrue(log.get("Producao").getAsBoolean());
        // The driver also gets a toast naming the parcel.
        esperar("aviso", () -> "Encomenda 70022 não encontrada".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The rejected delivery stays pending locally, so it still counts as one to send.
        assertEquals(1, new NotificacaoBaixaBusiness(context).buscarNotificacoesPendentes());
    }

    @Test
    public void logSemMotoristaOuSemTextoNaoEhEnviado() {
        // Sent before any login, so there is no driver and this log is dropped.
        LogBusiness.enviarLog(context, "ActivityLogin", "entrar", "antes do login", null, null);
        entrar();
        // The driver is logged in, but the text is null, so this log is dropped as well.
        LogBusiness.enviarLog(context, "ActivityPrincipal", "refreshItems", null, null, null);
        // Only this stack-trace log carries text, taken from the exception, and it is the one
        // record expected.
        LogBusiness.stacktrace(context, new IllegalStateException("falha de teste"), "ActivityMapa", "refreshItems", null);

        esperar("log com exceção", () -> backend.getRegistros("Log").size() == 1);
        // After the one record arrives, the test waits a further 500 ms so that a late second
        // record would still be caught by the count that follows.
        long fim = System.currentTimeMillis() + 500;
        esperar("outros logs", () -> System.currentTimeMillis() > fim);
        assertEquals(1, backend.getRegistros("Log").size());
        JsonObject log = backend.getRegistros("Log").get(0).getAsJsonObject();
        assertEquals("ActivityMapa", log.get("Pagina").getAsString());
        assertTrue(log.get("Excecao").getAsString().startsWith("java.lang.IllegalStateException: falha de teste"));
    }

    /**
     * A delivery of a parcel already on its way, as the delivery screen records it, and the main
     * screen's reload. That reload turns on the background task that sends pending rows, first run
     * 1 s later; the network is off until it is turned off again, so only the sync button sends here.
     */
    private void entregarPendente(long idEncomenda) {
        ConnectivityManager conexao = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = conexao.getActiveNetworkInfo();
        // The previous network info is kept so it can be restored at the end. Clearing it makes
        // the registration below store the delivery as unsynced.
        shadowOf(conexao).setActiveNetworkInfo(null);
        new NotificacaoBaixaBusiness(context).registrarEntregaColeta(new ListasBusiness(context).getEncomenda(idEncomenda),
                null, "Gabriela Reis", null, null, null, EnumIdentificadorBusca.ENCOMENDA, null);
        // This is the reload broadcast that the delivery screen sends; idling lets the main
        // screen's receiver run.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActivityPrincipal.REFLESH_PRINCIPAL));
        shadowOf(Looper.getMainLooper()).idle();
        // Runs ControleTask for NOTIFICACAO_BAIXA while the network is still cleared, so nothing
        // is sent here.
        ControleTask.ControleTask(context, EnumTimeTask.NOTIFICACAO_BAIXA, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The network is restored only after the task is set up, leaving the pending row for the
        // sync button.
        shadowOf(conexao).setActiveNetworkInfo(rede);
    }
}
