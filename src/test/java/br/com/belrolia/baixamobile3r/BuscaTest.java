package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Search a parcel (nav_buscar, the search field and the barcode reader). */
public class BuscaTest extends TesteBase {

    @Test
    public void buscaPeloCampoMostraSoAEncomendaAchada() {
        ActivityPrincipal principal = entrarComListas();
        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();
        assertEquals(2, lista(principal).getAdapter().getItemCount());

        clicarMenu(principal, R.id.nav_buscar);
        assertEquals(View.VISIBLE, principal.findViewById(R.id.linearLayout_buscar).getVisibility());
        buscar(principal, "PED-2001");

        assertEquals(1, lista(principal).getAdapter().getItemCount());
        ShadowLooper.idleMainLooper();
        assertEquals("Fábio Nunes", nomeNoCartao(principal, 0));
        assertEquals("", ((EditText) principal.findViewById(R.id.edt_codigo_busca)).getText().toString());
    }

    @Test
    public void buscaPeloLeitorDeCodigoDeBarras() {
        ActivityPrincipal principal = entrarComListas();
        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();

        principal.findViewById(R.id.imgBtn_barcode).performClick();
        ShadowActivity.IntentForResult leitor = shadowOf(principal).getNextStartedActivityForResult();
        shadowOf(principal).receiveResult(leitor.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "AWB70022001"));

        assertEquals(1, lista(principal).getAdapter().getItemCount());
        ShadowLooper.idleMainLooper();
        assertEquals("Gabriela Reis", nomeNoCartao(principal, 0));
    }

    @Test
    public void buscaSemCodigoOuSemAchar() {
        ActivityPrincipal principal = entrarComListas();
        // On the lists panel the action bar offers no search.
        ShadowLooper.idleMainLooper();
        assertEquals(null, principal.findViewById(R.id.nav_buscar));

        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();
        clicarMenu(principal, R.id.nav_buscar);
        buscar(principal, "");
        assertEquals("Sem informação para pesquisa", ShadowToast.getTextOfLatestToast());
        // A parcel of the list not started yet is not en route; neither is a code nobody has.
        buscar(principal, "PED-1001");
        assertEquals("Encomenda não encontrada", ShadowToast.getTextOfLatestToast());
        buscar(principal, "XYZ");
        assertEquals("Encomenda não encontrada", ShadowToast.getTextOfLatestToast());
        assertEquals(2, lista(principal).getAdapter().getItemCount());
    }

    @Test
    public void chaveDaNotaSoAchaVolumesDoPainel() {
        // List 5001 already started: its parcels are en route with 5002's.
        synchronized (backend.getDados()) {
            backend.getDados().getAsJsonArray("listas").get(0).getAsJsonObject().addProperty("DtInicioViagem", "02/06/2025 09:00:00");
        }
        ActivityPrincipal principal = entrarComListas();
        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();
        clicarMenu(principal, R.id.nav_buscar);
        // The invoice key of parcel 70031, whose trip list has not started: it is not en route.
        buscar(principal, "35250600000000000101550010000007011000000031");
        assertEquals("Encomenda não encontrada", ShadowToast.getTextOfLatestToast());
        // Both volumes of 70011 carry its invoice key: the parcel is listed once.
        buscar(principal, "35250600000000000101550010000005011000000011");
        assertEquals(1, lista(principal).getAdapter().getItemCount());
        assertEquals("Carla Mendes", nomeNoCartao(principal, 0));
    }

    /** Taps the action-bar item as it stands in the toolbar. */
    private static void clicarMenu(Activity principal, int id) {
        ShadowLooper.idleMainLooper();
        View item = principal.findViewById(id);
        assertNotNull("item do menu", item);
        item.performClick();
    }

    private static void buscar(Activity principal, String codigo) {
        digitarEBuscar(principal.findViewById(R.id.edt_codigo_busca), codigo);
    }
}
