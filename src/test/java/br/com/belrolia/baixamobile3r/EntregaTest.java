/*
 * Tests ActivityEntrega in three cases: a single delivery started from the details dialog, a
 * refusal while required fields are missing, and two grouped pickups registered at once. Each
 * registration fills in the receiver and photographs the receipt. It then taps register and waits
 * for the back end to record the sent drop-offs, then checks their fields. The tall screen
 * qualifier lets tocar find any card among the laid-out children of the list.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityEntrega;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.dao.EncomendaDao;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Deliver or collect one parcel, and collect a group of parcels at once. */
@Config(qualifiers = "w411dp-h2000dp") // tall enough for every card of a panel to be laid out
public class EntregaTest extends TesteBase {

    @Test
    public void entregaRegistradaEEnviada() throws Exception {
        ActivityPrincipal principal = abrirPainelComListas();
        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();
        tocar(principal, "Gabriela Reis");
        ultimoDialogo().findViewById(R.id.btn_dt_enc_entregar).performClick();
        // abrir returns the controller rather than the activity, since fotografarComprovante is
        // handed the controller.
        ActivityController<ActivityEntrega> entrega = abrir(principal, ActivityEntrega.class);

        fotografarComprovante(entrega);
        // The CPF is typed as bare digits; the sent record is expected to carry it formatted, so
        // 33344455566 becomes 333.444.555-66.
        preencherRecebedor(entrega.get(), 1, "Gabriela Reis", "33344455566");
        registrar(entrega.get());
        // Sending is asynchronous, so the test waits until the back end holds the single record.
        esperar("baixa enviada", () -> baixas(1).size() == 1);

        JsonObject baixa = baixas(1).get(0);
        assertEquals(70022, baixa.get("IdEncomenda").getAsLong());
        assertEquals("Gabriela Reis", baixa.get("NmRecebedor").getAsString());
        assertEquals("333.444.555-66", baixa.get("NrDocumento").getAsString());
        assertEquals(7, baixa.get("IdStatus").getAsInt()); // Entregue
        assertEquals(1, baixa.getAsJsonArray("Fotos").size());
        assertTrue(entrega.get().isFinishing());
        // After sending, the local copy of the parcel is expected to be marked as finished.
        assertTrue(new EncomendaDao(context).buscarEncomenda(70022).isFgFinalizador());
    }

    @Test
    public void camposFaltandoSaoListados() throws Exception {
        ActivityPrincipal principal = abrirPainelComListas();
        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();
        tocar(principal, "Gabriela Reis");
        ultimoDialogo().findViewById(R.id.btn_dt_enc_entregar).performClick();
        ActivityEntrega entrega = abrirProxima(principal, ActivityEntrega.class);

        // With nothing filled in, the first missing field reported is the receiver type, and its
        // error view is shown.
        entrega.findViewById(R.id.btn_registrar_entrega).performClick();
        assertEquals("Tipo Responsável", mensagem());
        assertEquals(View.VISIBLE, entrega.findViewById(R.id.entrega_recebedor_erro).getVisibility());

        // Receiver and document given, but no photo of the receipt.
        preencherRecebedor(entrega, 1, "Gabriela Reis", "33344455566");
        // Lets two seconds pass on the main looper so delayed work from the previous tap runs
        // before the next tap.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        entrega.findViewById(R.id.btn_registrar_entrega).performClick();
        assertEquals("Foto do Comprovante", mensagem());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A refused registration must send nothing and leave the screen open.
        assertTrue(backend.getRegistros("NotificarBaixa").isEmpty());
        assertFalse(entrega.isFinishing());
    }

    @Test
    public void agrupadasColetadasDeUmaVez() throws Exception {
        // Two pickups at one address on the started list 5002 form a group.
        synchronized (backend.getDados()) {
            // Index 1 of the lists is 5002, and its first parcel is deep-copied as a template so
            // the original entry is left unchanged.
            JsonArray encomendas = backend.getDados().getAsJsonArray("listas").get(1).getAsJsonObject().getAsJsonArray("Encomendas");
            for (long id : new long[]{70023, 70024}) {
                JsonObject coleta = encomendas.get(0).getAsJsonObject().deepCopy();
                coleta.addProperty("IdEncomenda", id);
                coleta.addProperty("NrPedido", "PED-" + id);
                coleta.addProperty("IdServico", 4);
                coleta.addProperty("DescricaoServico", "Coleta Reversa");
                coleta.addProperty("NomeDestinatario", "Loja Sacramento");
                coleta.addProperty("EnderecoDestinatario", "Rua Sacramento");
                // Sequencia follows from the id: 70023 gives 3 and 70024 gives 4.
                coleta.addProperty("Sequencia", id - 70020);
                JsonObject volume = coleta.getAsJsonArray("Volumes").get(0).getAsJsonObject();
                // Each copy gets its own volume, for example id 700231 with AWB "AWB70023001" for
                // parcel 70023.
                volume.addProperty("IdVolume", id * 10 + 1);
                volume.addProperty("IdEncomenda", id);
                volume.addProperty("AWB", "AWB" + id + "001");
                encomendas.add(coleta);
            }
        }
        ActivityPrincipal principal = abrirPainelComListas();
        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();
        // The two pickups at one address appear as a single group card, which is matched by its
        // partial text.
        tocar(principal, "Agrupadas: 2");
        esperar("painel das agrupadas", () -> lista(principal).getAdapter().getItemCount() == 2);

        // Not yet checked against the parcels: refused.
        principal.findViewById(R.id.btn_principal_baixa_agrupada).performClick();
        // Until each parcel of the group is checked off, the group drop-off is refused with the
        // count of pending ones.
        assertEquals("Existem 2 encomendas pendentes de conferencia.", mensagem());
        ultimoDialogo().findViewById(R.id.btn_alertdialog_erro).performClick();

        for (int i = 0; i < 2; i++) {
            // Ticks the check box on both cards of the group panel.
            lista(principal).getChildAt(i).findViewById(R.id.cardview_ckb_conf_agrupadas).performClick();
        }
        principal.findViewById(R.id.btn_principal_baixa_agrupada).performClick();
        ActivityController<ActivityEntrega> entrega = abrir(principal, ActivityEntrega.class);
        fotografarComprovante(entrega);
        preencherRecebedor(entrega.get(), 1, "Rui Sacramento", "44455566677");
        registrar(entrega.get());
        esperar("coletas enviadas", () -> baixas(1).size() == 2);

        // The ids are sorted so the comparison does not depend on the order in which the records
        // arrive.
        List<Long> ids = baixas(1).stream().map(b -> b.get("IdEncomenda").getAsLong()).sorted().collect(Collectors.toList());
        assertEquals(List.of(70023L, 70024L), ids);
        for (JsonObject baixa : baixas(1)) {
            assertEquals(12, baixa.get("IdStatus").getAsInt()); // Coletado
            assertEquals("Rui Sacramento", baixa.get("NmRecebedor").getAsString());
        }
    }

    // ---- steps

    /** Taps the card of the main screen that shows the given text. */
    private static void tocar(ActivityPrincipal principal, String textoDoCard) {
        // Idling first lets pending layout finish, so the children read below are the current
        // cards.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lista = lista(principal);
        for (int i = 0; i < lista.getChildCount(); i++) {
            // The match uses contains, so part of a card's text is enough; the first matching card
            // is tapped.
            if (texto(lista.getChildAt(i)).contains(textoDoCard)) {
                lista.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The failure message includes the list's text to show which cards were on screen.
        throw new AssertionError("Nenhum card com " + textoDoCard + ": " + texto(lista));
    }

    private static void preencherRecebedor(ActivityEntrega entrega, int tipo, String nome, String cpf) {
        ((Spinner) entrega.findViewById(R.id.entrega_tipo_recebedor)).setSelection(tipo);
        // Idling after each spinner selection lets its callbacks run before the next field is
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) entrega.findViewById(R.id.entrega_nome_recebedor)).setText(nome);
        ((Spinner) entrega.findViewById(R.id.entrega_tipo_documento)).setSelection(1); // CPF
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) entrega.findViewById(R.id.entrega_cpf)).setText(cpf);
    }

    /** The register button shows its progress and starts the work a second later. */
    private static void registrar(ActivityEntrega entrega) {
        // Lets pending delayed work run out before the tap, as in the refusal test.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        entrega.findViewById(R.id.btn_registrar_entrega).performClick();
        // The work starts a second after the tap, so the looper is advanced by that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
