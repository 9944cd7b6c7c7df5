/*
 * Robolectric tests for the "ir ao destino" link on an en-route card. Each test opens the route
 * screen, taps the link on one recipient's card, then checks four results. These are the toast or
 * error dialog, what the fake backend recorded under NotificarBaixa, the parcel's local flag and
 * the pending-sync state. The three cases are a successful send, a tap refused because another
 * parcel is already on its way, and a stopped server leaving the notice pending.
 * nenhumaEncomendaACaminho runs before entering, so the lists the app receives carry no parcel
 * already on its way.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** "On my way" from the en-route card (AdapterEmRota link, NOTIFICAR_BAIXA type 9). */
// A phone screen tall enough to show both parcels en route.
@Config(qualifiers = "w411dp-h891dp")
public class ACaminhoTest extends TesteBase {

    /**
     * One record is expected: parcel 70021 with IdTipoBaixa 9, flagged locally and with nothing
     * left to sync.
     */
    @Test
    public void aCaminhoRegistradoEEnviado() {
        nenhumaEncomendaACaminho();
        ActivityPrincipal principal = entrarEmRota();

        irAoDestino(principal, "Fábio Nunes");

        esperar("envio", () -> "Encomenda a caminho do endereço de entrega/coleta".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonElement> enviados = backend.getRegistros("NotificarBaixa");
        assertEquals(1, enviados.size());
        JsonObject enviado = enviados.get(0).getAsJsonObject();
        assertEquals(70021L, enviado.get("IdEncomenda").getAsLong());
        assertEquals(9, enviado.get("IdTipoBaixa").getAsInt());
        assertTrue(new ListasBusiness(context).getEncomenda(70021).isFgCaminhoDestinatario());
        assertFalse(new NotificacaoBaixaBusiness(context).isNotificacaoPendenteSincronismo());
        // The card now shows the parcel on its way, first in the list.
        ShadowLooper.idleMainLooper();
        // Child 0 is the first card laid out, so this checks the reordering as well as the labels.
        View cartao = lista(principal).getChildAt(0);
        assertEquals("Fábio Nunes", ((TextView) cartao.findViewById(R.id.cardview_txt_nome)).getText().toString());
        assertEquals(View.VISIBLE, cartao.findViewById(R.id.cardview_txt_a_caminho).getVisibility());
        assertEquals(View.GONE, cartao.findViewById(R.id.cardview_txt_ir_destino).getVisibility());
    }

    /**
     * Without nenhumaEncomendaACaminho the backend keeps another parcel flagged, so the tap must
     * change nothing: no flag, no pending notice, no record sent.
     */
    @Test
    public void outraEncomendaJaEstaACaminho() {
        // Gabriela's parcel is already on its way and FgControlaCaminhoDestinatario allows one at a time.
        ActivityPrincipal principal = entrarEmRota();

        irAoDestino(principal, "Fábio Nunes");

        // The refusal comes as a dialog, not a toast; its message is read from the dialog's error
        // text view.
        TextView mensagem = ultimoDialogo().findViewById(R.id.txt_alertdialog_erro_msg);
        assertEquals("Já existe encomenda a caminho do destinatário.\nFavor concluir a baixa para ir para próxima.", mensagem.getText().toString());
        assertFalse(new ListasBusiness(context).getEncomenda(70021).isFgCaminhoDestinatario());
        assertFalse(new NotificacaoBaixaBusiness(context).isNotificacaoPendenteSincronismo());
        assertTrue(backend.getRegistros("NotificarBaixa").isEmpty());
    }

    @Test
    public void semServidorFicaPendenteDeSincronismo() {
        nenhumaEncomendaACaminho();
        ActivityPrincipal principal = entrarEmRota();
        // The server is stopped only after the route screen is open, so the tap is the first
        // request to meet it.
        backend.parar();

        irAoDestino(principal, "Fábio Nunes");

        // The toast text differs from the success case only by the pending-sync suffix.
        esperar("falha no envio", () -> "Encomenda a caminho do endereço de entrega/coleta, pendente de sincronização".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new ListasBusiness(context).getEncomenda(70021).isFgCaminhoDestinatario());
        assertTrue(new NotificacaoBaixaBusiness(context).isNotificacaoPendenteSincronismo());
        ShadowLooper.idleMainLooper();
        // The sync counter on the main screen shows the one notice waiting, as "1".
        assertEquals("1", ((TextView) principal.findViewById(R.id.txt_qtd_sync)).getText().toString());
    }

    /**
     * Clears FgCaminhoDestinatario on every parcel of every list in the backend's data, under the
     * same lock the other helpers take on that object.
     */
    private void nenhumaEncomendaACaminho() {
        synchronized (backend.getDados()) {
            for (JsonElement l : backend.getDados().getAsJsonArray("listas")) {
                for (JsonElement e : l.getAsJsonObject().getAsJsonArray("Encomendas")) {
                    e.getAsJsonObject().addProperty("FgCaminhoDestinatario", false);
                }
            }
        }
    }

    /** Taps the card's "ir ao destino" link; the app registers it one second later. */
    private static void irAoDestino(Activity principal, String destinatario) {
        // Only cards currently laid out are searched; nothing scrolls, which is why the class asks
        // for a tall screen.
        RecyclerView lista = lista(principal);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View cartao = lista.getChildAt(i);
            if (destinatario.equals(((TextView) cartao.findViewById(R.id.cardview_txt_nome)).getText().toString())) {
                cartao.findViewById(R.id.cardview_txt_ir_destino).performClick();
                // Advancing the looper clock one second runs that delayed registration before the
                // helper returns.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return;
            }
        }
        // A recipient whose card is not laid out fails the test here instead of tapping nothing.
        throw new AssertionError(destinatario + " fora da tela");
    }
}
