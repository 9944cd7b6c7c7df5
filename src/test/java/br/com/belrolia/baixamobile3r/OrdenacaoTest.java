/*
 * Tests sorting the en-route parcels from the action bar's nav_ordenar item through DialogOrdem.
 * ordenarPorCepGravaEMostraANovaOrdem first turns list 5002 into a plain, unrouted list on the
 * server. Sorting by CEP (spinner position 1) then puts Gabriela Reis before Fábio Nunes, both on
 * screen and in the stored order. The other test sorts with no choice, which only shows a toast,
 * and then sorts the routed list, whose server order must not change. ordenar idles the looper
 * before looking up the menu item and before tapping the button.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;

import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sort the parcels en route (nav_ordenar, DialogOrdem). */
// A phone 411dp wide: below 360dp the action bar moves its third item into the overflow menu.
@Config(qualifiers = "w411dp-h891dp")
public class OrdenacaoTest extends TesteBase {

    @Test
    public void ordenarPorCepGravaEMostraANovaOrdem() {
        // The server data is changed before entering, so the device loads the modified list.
        listaComumSemEncomendaACaminho();
        ActivityPrincipal principal = entrarComListas();
        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();
        assertEquals("Fábio Nunes", nomeNoCartao(principal, 0));

        // Position 1 is the sort by CEP.
        ordenar(principal, 1);

        esperar("nova ordem na tela", () -> "Gabriela Reis".equals(nomeNoCartao(principal, 0)));
        assertEquals("Fábio Nunes", nomeNoCartao(principal, 1));
        ListasBusiness listas = new ListasBusiness(context);
        // The new order is also stored: 70022 (Gabriela Reis) is 1 and 70021 is 2.
        assertEquals(1, listas.getEncomenda(70022).getOrdem().intValue());
        assertEquals(2, listas.getEncomenda(70021).getOrdem().intValue());
    }

    @Test
    public void ordenarSemEscolherOuComListaRoteirizada() {
        ActivityPrincipal principal = entrarComListas();
        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();

        // Position 0 is no sort type, so the dialog only shows a toast and stays open.
        ordenar(principal, 0);
        assertEquals("Selecione o tipo de ordem.", ShadowToast.getTextOfLatestToast());
        assertTrue(ultimoDialogo().isShowing());
        // Closes the dialog with its header button, so the next ordenar opens a fresh one.
        ultimoDialogo().findViewById(R.id.img_cabecalho_fechar).performClick();

        // List 5002 is routed: its server order stands against a sort by CEP.
        ordenar(principal, 1);
        // The dialog closes as if the sort succeeded, yet the stored order below must stay the
        // same.
        esperar("classificação", () -> !ultimoDialogo().isShowing());
        ShadowLooper.idleMainLooper();
        ListasBusiness listas = new ListasBusiness(context);
        // The server order is kept: 70021 first, 70022 second, the reverse of the CEP sort in the
        // first test.
        assertEquals(1, listas.getEncomenda(70021).getOrdem().intValue());
        assertEquals(2, listas.getEncomenda(70022).getOrdem().intValue());
    }

    /** Makes list 5002 a plain delivery list with no parcel on its way, so sorting applies to it. */
    private void listaComumSemEncomendaACaminho() {
        // The back end reads this data from its own threads, so the edit is made under its lock.
        synchronized (backend.getDados()) {
            for (JsonElement e : backend.getDados().getAsJsonArray("listas")) {
                JsonObject lista = e.getAsJsonObject();
                if (lista.get("IdDocumentoOperacional").getAsLong() == 5002) {
                    lista.addProperty("TipoLista", 1);
                    lista.addProperty("FgRoteirizada", false);
                    for (JsonElement encomenda : lista.getAsJsonArray("Encomendas")) {
                        // Every parcel of the list is set as not on the way to its recipient.
                        encomenda.getAsJsonObject().addProperty("FgCaminhoDestinatario", false);
                    }
                }
            }
        }
    }

    /** nav_ordenar in the action bar, then the order chosen in DialogOrdem. */
    private static void ordenar(Activity principal, int posicao) {
        // Lets the action bar lay out its items, so nav_ordenar can be found as a view.
        ShadowLooper.idleMainLooper();
        View item = principal.findViewById(R.id.nav_ordenar);
        // Fails with a clear message if the item was moved into the overflow menu and so has no
        // view.
        assertNotNull("item Ordenar no menu", item);
        item.performClick();
        Dialog dialogo = ultimoDialogo();
        ((Spinner) dialogo.findViewById(R.id.spnr_ordem_ddl)).setSelection(posicao);
        // Runs the spinner's selection callback before the sort button reads the choice.
        ShadowLooper.idleMainLooper();
        dialogo.findViewById(R.id.btn_ordem_ordenar).performClick();
    }
}
