/*
 * Robolectric tests of the list actions dialog, opened from a list card's actions link, and of the
 * stand-alone pickup dialog it can open. Each test may first change the backend's list data. It
 * then enters the main screen, opens the actions for list 5001 with abrirAcoes and works with
 * whichever dialog ultimoDialogo returns. Results are read from the activities the main screen
 * starts, from toasts, from the local store through ListasBusiness and from the panel saved in the
 * session. The pickup tests need listaDeColetaIniciada first, since the pickup button is hidden on
 * a list not started.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityEntrega;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.enums.EnumPainel;
import br.com.belrolia.baixamobile3r.util.SessionManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** List actions (DialogAcoes) and the stand-alone pickup (DialogColetaAvulsa). */
public class AcoesListaTest extends TesteBase {

    /**
     * A lookup by order code opens ActivityEntrega for parcel 70061, marked with reversaAvulsa 1,
     * and closes the dialog. The parcel is stored under list 5001 with one volume, so the list's
     * count goes from 3 to 4.
     */
    @Test
    public void coletaAvulsaBuscaPedidoEAbreEntrega() {
        listaDeColetaIniciada(5001);
        ActivityPrincipal principal = entrarComListas();

        abrirAcoes(principal, 5001);
        ultimoDialogo().findViewById(R.id.btn_layout_dialog_acoes_add_coleta_avulsa).performClick();
        Dialog coleta = ultimoDialogo();
        ((EditText) coleta.findViewById(R.id.edt_codigo_busca_coleta_avulsa)).setText("ped-9001");
        coleta.findViewById(R.id.btn_consultar_coleta_avulsa).performClick();

        // peek leaves the started intent in place, so abrirProxima can still take it.
        esperar("tela de entrega", () -> shadowOf(principal).peekNextStartedActivity() != null);
        ActivityEntrega entrega = abrirProxima(principal, ActivityEntrega.class);
        assertEquals(70061L, entrega.getIntent().getLongExtra("idEncomenda", 0));
        assertEquals(1, entrega.getIntent().getIntExtra("reversaAvulsa", 0));
        assertFalse(coleta.isShowing());
        // The pickup is now a parcel of list 5001, stored with its volume and counted in the list.
        ListasBusiness listas = new ListasBusiness(context);
        Encomenda avulsa = listas.getEncomenda(70061);
        assertEquals(5001L, avulsa.getIdDocumentoOperacional());
        assertEquals(1, listas.getVolumes(70061).size());
        assertEquals(4, listas.getLista(5001).getQtdeEncomendas());
    }

    /**
     * Camera path: the scan button closes the dialog and starts the scanner for a result aimed at
     * the main screen, which then shows a new dialog holding the scanned code.
     */
    @Test
    public void codigoLidoPelaCameraVoltaAoDialogoPelaTelaPrincipal() {
        listaDeColetaIniciada(5001);
        ActivityPrincipal principal = entrarComListas();
        abrirAcoes(principal, 5001);
        ultimoDialogo().findViewById(R.id.btn_layout_dialog_acoes_add_coleta_avulsa).performClick();
        Dialog coleta = ultimoDialogo();

        coleta.findViewById(R.id.btn_barcode_coleta_avulsa).performClick();
        assertFalse(coleta.isShowing());
        // The scanner answers the main screen, which reopens the dialog with the code filled in.
        ShadowActivity.IntentForResult leitor = shadowOf(principal).getNextStartedActivityForResult();
        // IntentIntegrator only parses results that come back with its own REQUEST_CODE, so this
        // code is what lets the main screen read the scan.
        assertEquals(IntentIntegrator.REQUEST_CODE, leitor.requestCode);
        // Robolectric records a for-result start in the plain started list too; taking it off here
        // leaves the later peek to see only the delivery screen.
        shadowOf(principal).getNextStartedActivity();
        // SCAN_RESULT is the extra IntentIntegrator reads as the scanned contents.
        shadowOf(principal).receiveResult(leitor.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "PED-9001"));
        Dialog reaberto = ultimoDialogo();
        // The reopened dialog is a new object, not the closed one shown again.
        assertTrue(reaberto != coleta && reaberto.isShowing());
        assertEquals("PED-9001", ((EditText) reaberto.findViewById(R.id.edt_codigo_busca_coleta_avulsa)).getText().toString());

        reaberto.findViewById(R.id.btn_consultar_coleta_avulsa).performClick();
        esperar("tela de entrega", () -> shadowOf(principal).peekNextStartedActivity() != null);
        assertEquals(70061L, abrirProxima(principal, ActivityEntrega.class).getIntent().getLongExtra("idEncomenda", 0));
    }

    /**
     * The empty-code toast is read right after the click with no waiting, so that check happens
     * before any request is sent. The unknown code then leaves the dialog open, starts nothing and
     * keeps the list at 3 parcels.
     */
    @Test
    public void coletaAvulsaSemCodigoOuComPedidoDesconhecido() {
        listaDeColetaIniciada(5001);
        ActivityPrincipal principal = entrarComListas();
        abrirAcoes(principal, 5001);
        ultimoDialogo().findViewById(R.id.btn_layout_dialog_acoes_add_coleta_avulsa).performClick();
        Dialog coleta = ultimoDialogo();

        coleta.findViewById(R.id.btn_consultar_coleta_avulsa).performClick();
        assertEquals("Informe o código de busca no campo pesquisa.", ShadowToast.getTextOfLatestToast());

        ((EditText) coleta.findViewById(R.id.edt_codigo_busca_coleta_avulsa)).setText("PED-0000");
        coleta.findViewById(R.id.btn_consultar_coleta_avulsa).performClick();
        esperar("resposta", () -> "Pedido PED-0000 não encontrado".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog stays up for another try, nothing is opened and the list is unchanged.
        assertTrue(coleta.isShowing());
        assertNull(shadowOf(principal).peekNextStartedActivity());
        assertEquals(3, new ListasBusiness(context).getLista(5001).getQtdeEncomendas());
    }

    /**
     * Viewing a list's parcels works on a list not started. It saves the VISUALIZAR panel in the
     * session, closes the dialog and fills the main list with the 3 parcels of list 5001.
     */
    @Test
    public void verEncomendasDeListaNaoIniciada() {
        ActivityPrincipal principal = entrarComListas();
        abrirAcoes(principal, 5001);
        Dialog acoes = ultimoDialogo();
        // Stand-alone pickup is offered only on a started pickup list; 5001 is a delivery list not started.
        assertEquals(View.GONE, acoes.findViewById(R.id.btn_layout_dialog_acoes_add_coleta_avulsa).getVisibility());

        acoes.findViewById(R.id.btn_layout_dialog_acoes_ver_encomenda).performClick();
        // A new SessionManager reads the saved session, so the condition holds only once the panel
        // has been stored.
        esperar("encomendas da lista", () -> new SessionManager(context).getPainelSelecionado() == EnumPainel.VISUALIZAR);
        assertFalse(acoes.isShowing());
        // Pending main-thread work runs first, so the header and adapter are read after the screen
        // has redrawn.
        ShadowLooper.idleMainLooper();
        assertEquals(EnumPainel.VISUALIZAR.getDescricao(), ((TextView) principal.findViewById(R.id.txt_nome_lista_view)).getText().toString());
        assertEquals(3, lista(principal).getAdapter().getItemCount());
    }

    /**
     * Sets IdServico 4 and a trip start date, in the app's dd/MM/yyyy HH:mm:ss text form, on the
     * list with the given id in the backend's data. Each test calls it before entering.
     */
    private void listaDeColetaIniciada(long id) {
        synchronized (backend.getDados()) {
            for (JsonElement e : backend.getDados().getAsJsonArray("listas")) {
                JsonObject lista = e.getAsJsonObject();
                if (lista.get("IdDocumentoOperacional").getAsLong() == id) {
                    lista.addProperty("IdServico", 4);
                    lista.addProperty("DtInicioViagem", "02/06/2025 09:00:00");
                }
            }
        }
    }

    /**
     * Finds the card whose list number text equals the id and taps its actions link; only laid-out
     * cards are searched, and a missing one fails the test.
     */
    private static void abrirAcoes(ActivityPrincipal principal, long idLista) {
        RecyclerView lista = lista(principal);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View cartao = lista.getChildAt(i);
            if (String.valueOf(idLista).equals(((TextView) cartao.findViewById(R.id.cardview_txt_numero_lista)).getText().toString())) {
                cartao.findViewById(R.id.cardview_txt_acoes_lista).performClick();
                return;
            }
        }
        throw new AssertionError("lista " + idLista + " fora da tela");
    }
}
