/*
 * Tests the volume-reading screen that the details dialog opens instead of the delivery screen.
 * abrirLeitura first changes the server's settings and list data, then logs in with the en-route
 * panel open and asks to deliver the first card's parcel. Volumes are read either through the
 * scanner, where lerNaCamera answers the IntentIntegrator request, or by typing, where digitar
 * searches the field's text. The screen's counter text "Volumes lidos x de y" is the main check.
 * Reading every volume must finish the screen and start ActivityEntrega, while empty, foreign or
 * repeated codes must not advance the count.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.activity.ActivityEntrega;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.entrega.LerVolumesActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Read the volumes (LerVolumesActivity, from the details when FgValidaVolumeBaixa is on). */
// A phone screen tall enough to show the parcels en route.
@Config(qualifiers = "w411dp-h891dp")
public class LerVolumesTest extends TesteBase {

    @Test
    public void todosOsVolumesLidosLevamAEntrega() {
        LerVolumesActivity leitura = abrirLeitura();
        // The chosen parcel has two volumes, and none is counted yet.
        assertEquals("Volumes lidos 0 de 2", contagem(leitura));

        leitura.findViewById(R.id.baixaBotaoBuscaVolume).performClick();
        // The search button opens the scanner, and lerNaCamera answers it with the first volume's
        // code.
        lerNaCamera(leitura, "AWB70011001");
        assertEquals("Volumes lidos 1 de 2", contagem(leitura));
        // The scanner reopens by itself; the invoice key, shared by both volumes, gives the one left.
        lerNaCamera(leitura, "35250600000000000101550010000005011000000011");

        // The second read completes the set, so the screen finishes and starts ActivityEntrega for
        // parcel 70011. The extra's default of -1 shows that reversaAvulsa is actually set to 0.
        assertTrue(leitura.isFinishing());
        Intent entrega = shadowOf(leitura).getNextStartedActivity();
        assertEquals(ActivityEntrega.class.getName(), entrega.getComponent().getClassName());
        assertEquals(70011L, entrega.getLongExtra("idEncomenda", 0));
        assertEquals(0, entrega.getIntExtra("reversaAvulsa", -1));
    }

    @Test
    public void codigoVazioDeOutraEncomendaOuRepetido() {
        LerVolumesActivity leitura = abrirLeitura();

        // An empty search is refused with a toast and counts nothing.
        digitar(leitura, "");
        assertEquals("Nenhuma informação para pesquisa", ShadowToast.getTextOfLatestToast());
        // A code belonging to parcel 70012 leaves the count at 0 and stays in the field.
        digitar(leitura, "AWB70012001");
        assertEquals("Volumes lidos 0 de 2", contagem(leitura));
        assertEquals("AWB70012001", ((EditText) leitura.findViewById(R.id.baixaInputTextBuscarVolume)).getText().toString());
        // The same volume read twice is counted once.
        digitar(leitura, "AWB70011001");
        digitar(leitura, "AWB70011001");
        assertEquals("Volumes lidos 1 de 2", contagem(leitura));
        // Typed codes never open the scanner, and nothing moves on before every volume is read.
        assertNull(shadowOf(leitura).getNextStartedActivity());
    }

    /** List 5001 started, volume check on, no one-at-a-time rule; Carla's parcel (2 volumes) to deliver. */
    private LerVolumesActivity abrirLeitura() {
        mudarConfiguracaoNoServidor("FgValidaVolumeBaixa", c -> c.addProperty("Ativo", true));
        mudarConfiguracaoNoServidor("FgControlaCaminhoDestinatario", c -> c.addProperty("Ativo", false));
        synchronized (backend.getDados()) {
            for (JsonElement e : backend.getDados().getAsJsonArray("listas")) {
                JsonObject lista = e.getAsJsonObject();
                // Giving list 5001 a start time and marking 5002 finalized leaves only 5001's
                // parcels among those en route. The card check below confirms which parcel comes
                // first.
                if (lista.get("IdDocumentoOperacional").getAsLong() == 5001) {
                    lista.addProperty("DtInicioViagem", "02/06/2025 09:00:00");
                } else if (lista.get("IdDocumentoOperacional").getAsLong() == 5002) {
                    lista.addProperty("FgFinalizada", true);
                }
            }
        }
        ActivityPrincipal principal = entrarEmRota();

        // The first card must be the two-volume parcel; this assertion guards the order the rest
        // of the test relies on.
        View cartao = lista(principal).getChildAt(0);
        assertEquals("Carla Mendes", ((TextView) cartao.findViewById(R.id.cardview_txt_nome)).getText().toString());
        cartao.performClick();
        ultimoDialogo().findViewById(R.id.btn_dt_enc_entregar).performClick();
        return abrirProxima(principal, LerVolumesActivity.class);
    }

    /** Answers the scanner the screen opened last with the given code. */
    private static void lerNaCamera(Activity leitura, String codigo) {
        ShadowActivity.IntentForResult leitor = shadowOf(leitura).getNextStartedActivityForResult();
        // The scanner must have been started with IntentIntegrator's request code.
        assertEquals(IntentIntegrator.REQUEST_CODE, leitor.requestCode);
        // The scanner start is also recorded as a plain started activity. Taking it off here lets
        // getNextStartedActivity in the tests see ActivityEntrega, or null, rather than the
        // scanner.
        shadowOf(leitura).getNextStartedActivity();
        shadowOf(leitura).receiveResult(leitor.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", codigo));
    }

    private static void digitar(Activity leitura, String codigo) {
        digitarEBuscar(leitura.findViewById(R.id.baixaInputTextBuscarVolume), codigo);
    }

    private static String contagem(Activity leitura) {
        return ((TextView) leitura.findViewById(R.id.baixaTextQtdeVolumes)).getText().toString();
    }
}
