/*
 * Opens the invoices screen from the drawer and checks its list and its filters. It also checks
 * that the menu is refused when FgMostraValorPagamento is inactive. Both tests wait until the main
 * screen has stored that configuration locally before tapping the menu. The list fills
 * asynchronously, so rows are counted only once an adapter is set. A filter is applied by ticking
 * a box and tapping Filtrar, and texto reads the first row.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import br.com.belrolia.baixamobile3r.activity.ActivityFatura;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The invoices of the drawer, from FATURAS_MOTORISTA, filtered by paid / to pay / to invoice. */
public class FaturaTest extends TesteBase {

    @Test
    public void faturasListadasEFiltradas() {
        ActivityPrincipal principal = entrar();
        // The menu tap is made only after this configuration has reached local storage.
        esperar("configurações", () -> new ConfiguracoesBusiness(context).getConfiguracao("FgMostraValorPagamento") != null);
        tocarFaturas(principal);
        ActivityFatura fatura = abrirProxima(principal, ActivityFatura.class);

        ListView lista = fatura.findViewById(R.id.fatura_listView);
        // The adapter stays null until the invoices are loaded.
        esperar("faturas", () -> lista.getAdapter() != null);
        // Ana's three invoices; Bruno's is not listed.
        assertEquals(3, lista.getAdapter().getCount());

        // The paid filter leaves only invoice 300, shown as paid.
        filtrar(fatura, R.id.fatura_filtro_pago);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("300", texto(lista, R.id.fatura_numero));
        assertEquals("Sim", texto(lista, R.id.fatura_pago));

        filtrar(fatura, R.id.fatura_filtro_apagar);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("301", texto(lista, R.id.fatura_numero));
        assertEquals("Não", texto(lista, R.id.fatura_pago));

        filtrar(fatura, R.id.fatura_filtro_afaturar);
        assertEquals(1, lista.getAdapter().getCount());
        // An invoice not yet issued has no number, so the row shows the waiting label and its
        // period instead.
        assertEquals("Aguardando emissão de fatura", texto(lista, R.id.fatura_numero_lb));
        assertEquals("01/06/2025 a 15/06/2025", texto(lista, R.id.fatura_periodo));

        filtrar(fatura, R.id.fatura_filtro_todos);
        // The all filter brings back the three invoices.
        assertEquals(3, lista.getAdapter().getCount());
    }

    @Test
    public void semValorDePagamentoOMenuNaoAbre() {
        // Turned off on the server before login, so the settings the app fetches already have it
        // inactive.
        mudarConfiguracaoNoServidor("FgMostraValorPagamento", c -> c.addProperty("Ativo", false));
        ActivityPrincipal principal = entrar();
        esperar("configurações", () -> new ConfiguracoesBusiness(context).getConfiguracao("FgMostraValorPagamento") != null);
        // Clears earlier starts so the null check below sees only what the menu tap starts.
        shadowOf(principal).clearNextStartedActivities();
        tocarFaturas(principal);

        assertEquals("Você não tem acesso a este menu", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(principal).getNextStartedActivity());
    }

    private static void tocarFaturas(ActivityPrincipal principal) {
        NavigationView menu = principal.findViewById(R.id.nav_view);
        // Calls the drawer's selection handler directly with the invoices item.
        principal.onNavigationItemSelected(menu.getMenu().findItem(R.id.nav_faturas));
    }

    /** Ticks a filter box and taps Filtrar. */
    private static void filtrar(ActivityFatura fatura, int caixa) {
        // Clicking the box toggles it; the filter is applied only when Filtrar is tapped.
        fatura.findViewById(caixa).performClick();
        fatura.findViewById(R.id.btn_fatura_filtrar).performClick();
    }

    /** A text of the first row. */
    private static String texto(ListView lista, int id) {
        // Inflates row 0 with no convertView, so it reflects what the adapter binds for the first
        // filtered invoice.
        View linha = lista.getAdapter().getView(0, null, lista);
        return ((TextView) linha.findViewById(id)).getText().toString();
    }
}
