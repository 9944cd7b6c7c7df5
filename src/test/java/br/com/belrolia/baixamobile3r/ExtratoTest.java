package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import br.com.belrolia.baixamobile3r.activity.ActivityExtrato;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.dao.ExtratoDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The statement of the drawer asks EXTRATO_MOTORISTA for a period and shows its totals and rows. */
public class ExtratoTest extends TesteBase {

    @Test
    public void periodoMostraTotaisELinhas() {
        ActivityExtrato extrato = abrirExtrato();
        escolherData(extrato, R.id.extrato_data_ini_editText, 2025, 5, 28);
        escolherData(extrato, R.id.extrato_data_fim_editText, 2025, 5, 30);
        extrato.findViewById(R.id.extrato_imgBtn_periodo).performClick();

        ListView linhas = extrato.findViewById(R.id.extrato_listView);
        esperar("extrato", () -> linhas.getVisibility() == View.VISIBLE);
        // Ana's three lists of 28 to 30 May; Bruno's list of the 29th is not hers.
        assertEquals(3, linhas.getAdapter().getCount());
        assertEquals("TOTAL DE LISTAS - 3", texto(extrato, R.id.extrato_text_lista_total));
        assertEquals("26", texto(extrato, R.id.extrato_text_qtde_total));
        assertEquals("23", texto(extrato, R.id.extrato_text_sucesso_total_qtde));
        assertEquals("3", texto(extrato, R.id.extrato_text_ocorrencia_total_qtde));
        // 23 and 3 of 26 give 88% and 11%; the odd one lifts the finished share so the two add up to 100.
        assertEquals("89%", texto(extrato, R.id.extrato_text_sucesso_total));
        assertEquals("11%", texto(extrato, R.id.extrato_text_ocorrencia_total));
        assertEquals(String.format("%.2f", 100.5), texto(extrato, R.id.extrato_text_peso_total));
        assertEquals(String.format("%.2f", 1.55), texto(extrato, R.id.extrato_text_m3_total));
        // FgMostraValorPagamento is active for Ana's company.
        assertEquals(String.format("R$%.2f", 214.5), texto(extrato, R.id.extrato_text_valor_total));

        View linha = linhas.getAdapter().getView(1, null, linhas);
        assertEquals("4995", ((TextView) linha.findViewById(R.id.extrato_numero_lista)).getText().toString());
        assertEquals("80%", ((TextView) linha.findViewById(R.id.extrato_qtde_finalizadas)).getText().toString());
        assertEquals(3, new ExtratoDao(context).buscarTodos().size());
    }

    @Test
    public void periodoSemLinhasOuInvertidoSoAvisa() {
        ActivityExtrato extrato = abrirExtrato();
        ListView linhas = extrato.findViewById(R.id.extrato_listView);

        // Today (the dates the screen opens with) has no statement rows.
        extrato.findViewById(R.id.extrato_imgBtn_periodo).performClick();
        esperar("aviso", () -> "Nenhum registro encontrado no período".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, linhas.getVisibility());
        assertNull(new ExtratoDao(context).buscarTodos());

        escolherData(extrato, R.id.extrato_data_ini_editText, 2025, 5, 30);
        escolherData(extrato, R.id.extrato_data_fim_editText, 2025, 5, 28);
        extrato.findViewById(R.id.extrato_imgBtn_periodo).performClick();
        assertEquals("A Data inicial esta maior do que a Data final.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, linhas.getVisibility());
    }

    /** Logs in, waits for the settings the main screen fetches, and taps the drawer's statement item. */
    private ActivityExtrato abrirExtrato() {
        ActivityPrincipal principal = entrar();
        esperar("configurações", () -> new ConfiguracoesBusiness(context).getProdutosTMS() != null);
        NavigationView menu = principal.findViewById(R.id.nav_view);
        principal.onNavigationItemSelected(menu.getMenu().findItem(R.id.nav_extrato));
        return abrirProxima(principal, ActivityExtrato.class);
    }

    /** Taps a date field and picks the day in the date picker it opens. */
    private static void escolherData(ActivityExtrato extrato, int campo, int ano, int mes, int dia) {
        extrato.findViewById(campo).performClick();
        DatePickerDialog picker = (DatePickerDialog) ultimoDialogo();
        picker.updateDate(ano, mes - 1, dia);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
