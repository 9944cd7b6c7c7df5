/*
 * Checks the parcel details dialog opened from a card of the en-route panel. It covers the dial,
 * WhatsApp, navigation and deliver actions, and the reload that pulls the parcel's state from the
 * back end. It also covers a parcel not on its way and one the server no longer returns. Every
 * change to the back end's JSON is made while holding a lock on that data object.
 * encomendaNoServidor returns the live parcel object, so edits to it change what the server
 * answers. cartao only searches cards that are laid out, which is why the tall screen qualifier is
 * needed.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityEntrega;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Parcel details (ActivityDetalhesEncomenda, shown as a dialog over the main screen). */
// A phone screen tall enough to show both parcels en route.
@Config(qualifiers = "w411dp-h891dp")
public class DetalhesEncomendaTest extends TesteBase {

    @Test
    public void detalhesLigarWhatsAppEEntregar() {
        ActivityPrincipal principal = entrarEmRota();
        Dialog detalhes = abrirDetalhes(principal, "Gabriela Reis");
        assertEquals("Gabriela Reis", texto(detalhes, R.id.txt_dt_enc_destinatario));
        assertEquals("ENTREGAR", texto(detalhes, R.id.btn_dt_enc_entregar));

        // The dial intent carries the receiver's phone exactly as stored, with no country prefix.
        detalhes.findViewById(R.id.img_dt_enc_contato_telefone).performClick();
        Intent ligar = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, ligar.getAction());
        assertEquals("tel:19999990005", ligar.getDataString());

        detalhes.findViewById(R.id.img_dt_enc_contato_whatsApp).performClick();
        Intent whatsApp = shadowOf(principal).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // For WhatsApp the number gets the country code 55 in front: 19999990005 becomes
        // 5519999990005.
        assertTrue(whatsApp.getDataString().startsWith("https://api.whatsapp.com/send?phone=5519999990005&text="));

        // Delivering closes the dialog first and then starts ActivityEntrega with the parcel id as
        // the idEncomenda extra.
        detalhes.findViewById(R.id.btn_dt_enc_entregar).performClick();
        assertFalse(detalhes.isShowing());
        Intent entregar = shadowOf(principal).getNextStartedActivity();
        assertEquals(ActivityEntrega.class.getName(), entregar.getComponent().getClassName());
        assertEquals(70022L, entregar.getLongExtra("idEncomenda", 0));
    }

    @Test
    public void navegarPeloEnderecoDoCartao() {
        ActivityPrincipal principal = entrarEmRota();
        // Tapping the address on the card, not the card itself, opens the navigation choice
        // dialog.
        cartao(principal, "Gabriela Reis").findViewById(R.id.cardview_txt_endereco).performClick();
        Dialog navegar = ultimoDialogo();

        navegar.findViewById(R.id.btn_layout_dialog_navegar_waze).performClick();
        Intent waze = shadowOf(principal).getNextStartedActivity();
        // The URI is passed as the assertion message so a failure shows what was built; the
        // address is lower case and URI-encoded, as enderecoNoServidor builds it.
        assertTrue(waze.getDataString(), waze.getDataString().startsWith("waze://?q=" + Uri.encode(enderecoNoServidor(70022))));
        assertFalse(navegar.isShowing());

        cartao(principal, "Gabriela Reis").findViewById(R.id.cardview_txt_endereco).performClick();
        ultimoDialogo().findViewById(R.id.btn_layout_dialog_navegar_google).performClick();
        Intent mapa = shadowOf(principal).getNextStartedActivity();
        // The Google Maps link puts the origin in saddr and the destination in daddr, so only the
        // daddr end is checked exactly.
        assertTrue(mapa.getDataString(), mapa.getDataString().startsWith("http://maps.google.com/maps?saddr="));
        assertTrue(mapa.getDataString(), mapa.getDataString().endsWith("&daddr=" + Uri.encode(enderecoNoServidor(70022))));
    }

    @Test
    public void recarregarTrazOEstadoDoServidor() {
        ActivityPrincipal principal = entrarEmRota();
        Dialog detalhes = abrirDetalhes(principal, "Gabriela Reis");
        // Meanwhile the office records an occurrence for the parcel.
        JsonObject noServidor = encomendaNoServidor(70022);
        synchronized (backend.getDados()) {
            noServidor.addProperty("FgOcorrencia", true);
            noServidor.addProperty("DescricaoOcorrencia", "Cliente ausente");
            noServidor.addProperty("DescricaoStatus", "Ocorrência");
        }

        detalhes.findViewById(R.id.img_dt_enc_recarregar).performClick();
        // The reload finishes asynchronously, so the test waits for its toast instead of asserting
        // at once.
        esperar("encomenda atualizada", () -> "Encomenda atualizada.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detalhes.isShowing());
        Encomenda local = new ListasBusiness(context).getEncomenda(70022);
        assertTrue(local.isFgOcorrencia());
        assertEquals("Cliente ausente", local.getDescricaoOcorrencia());
        // Idling the main looper lets the panel counters refresh. The parcel with an occurrence
        // now counts under occurrences, leaving one of the two parcels en route.
        ShadowLooper.idleMainLooper();
        assertEquals("1", texto(principal, R.id.txt_qtd_ocorrencia));
        assertEquals("1", texto(principal, R.id.txt_qtd_em_rota));
    }

    @Test
    public void prazoSemCorEFoneComDdd55() {
        synchronized (backend.getDados()) {
            // Without CorPrazo the details must still open and show the receiver.
            encomendaNoServidor(70022).remove("CorPrazo");
            encomendaNoServidor(70022).addProperty("TelefoneDestinatario", "55991230005");
        }
        ActivityPrincipal principal = entrarEmRota();
        Dialog detalhes = abrirDetalhes(principal, "Gabriela Reis");
        assertEquals("Gabriela Reis", texto(detalhes, R.id.txt_dt_enc_destinatario));

        detalhes.findViewById(R.id.img_dt_enc_contato_whatsApp).performClick();
        Intent whatsApp = shadowOf(principal).getNextStartedActivity();
        // A number that already begins with 55 still gets the 55 prefix: 55991230005 becomes
        // 5555991230005.
        assertTrue(whatsApp.getDataString(), whatsApp.getDataString().startsWith("https://api.whatsapp.com/send?phone=5555991230005&text="));
    }

    @Test
    public void encomendaQueNaoEstaACaminhoOuQueOServidorNaoConhece() {
        ActivityPrincipal principal = entrarEmRota();
        // With FgControlaCaminhoDestinatario on, a parcel not yet on its way offers no actions.
        Dialog detalhes = abrirDetalhes(principal, "Fábio Nunes");
        assertEquals(View.GONE, detalhes.findViewById(R.id.layout_det_enc_acoes).getVisibility());
        assertEquals(View.GONE, detalhes.findViewById(R.id.layout_det_enc_navegacao).getVisibility());

        // Giving list 5002 to another driver makes the server stop returning its parcels for the
        // logged-in driver.
        synchronized (backend.getDados()) {
            for (JsonElement e : backend.getDados().getAsJsonArray("listas")) {
                if (e.getAsJsonObject().get("IdDocumentoOperacional").getAsLong() == 5002) {
                    e.getAsJsonObject().addProperty("IdMotorista", 102);
                }
            }
        }
        detalhes.findViewById(R.id.img_dt_enc_recarregar).performClick();
        // The reload is expected to report the parcel as not found and to leave the dialog open.
        esperar("resposta", () -> "Encomenda 70021 não encontrada".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detalhes.isShowing());
    }

    /** "rua, nr - bairro, cidade - uf" in lower case, from the back end's data. */
    private String enderecoNoServidor(long id) {
        // Builds the address in the same order and case the navigation links use, so the tests
        // compare against data rather than a fixed string.
        JsonObject e = encomendaNoServidor(id);
        return (e.get("EnderecoDestinatario").getAsString() + ", " + e.get("NrEnderecoDestinatario").getAsString() + " - "
                + e.get("BairroDestinatario").getAsString() + ", " + e.get("CidadeDestinatario").getAsString() + " - "
                + e.get("UFDestinatario").getAsString()).toLowerCase();
    }

    private JsonObject encomendaNoServidor(long id) {
        // The lock is held while walking the lists so the search sees a consistent view of the
        // data.
        synchronized (backend.getDados()) {
            for (JsonElement l : backend.getDados().getAsJsonArray("listas")) {
                for (JsonElement e : l.getAsJsonObject().getAsJsonArray("Encomendas")) {
                    if (e.getAsJsonObject().get("IdEncomenda").getAsLong() == id) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        // A missing id fails the test at once instead of returning null to the caller.
        throw new AssertionError("encomenda " + id);
    }

    private static Dialog abrirDetalhes(Activity principal, String destinatario) {
        cartao(principal, destinatario).performClick();
        // The details dialog is taken as the latest dialog shown after the card tap.
        return ultimoDialogo();
    }

    private static View cartao(Activity principal, String destinatario) {
        RecyclerView lista = lista(principal);
        // Only the children currently laid out are searched, so a card off screen is reported as
        // missing.
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (destinatario.equals(texto(lista.getChildAt(i), R.id.cardview_txt_nome))) {
                return lista.getChildAt(i);
            }
        }
        throw new AssertionError(destinatario + " fora da tela");
    }

    private static String texto(View view, int id) {
        // Assumes the view with that id is a TextView; any other view type fails with a cast
        // error.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
