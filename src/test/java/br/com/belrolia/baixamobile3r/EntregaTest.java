package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityEntrega;
import br.com.belrolia.baixamobile3r.activity.ActivityFoto;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.activity.ActivitySplash;
import br.com.belrolia.baixamobile3r.class_dao.Foto;
import br.com.belrolia.baixamobile3r.dao.EncomendaDao;
import br.com.belrolia.baixamobile3r.dao.FotoDao;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** Jobs 14 and 15: deliver or collect one parcel, and collect a group of parcels at once. */
@Config(qualifiers = "w411dp-h2000dp") // tall enough for every card of a panel to be laid out
public class EntregaTest extends TesteBase {

    /** FileProvider keeps the storage folders of the first test in a static cache; each test has new ones. */
    @Before
    public void esquecerPastasDoTesteAnterior() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void entregaRegistradaEEnviada() throws Exception {
        ActivityPrincipal principal = abrirPainelComListas();
        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();
        tocar(principal, "Gabriela Reis");
        ultimoDialogo().findViewById(R.id.btn_dt_enc_entregar).performClick();
        ActivityController<ActivityEntrega> entrega = abrir(principal, ActivityEntrega.class);

        fotografarComprovante(entrega);
        preencherRecebedor(entrega.get(), 1, "Gabriela Reis", "33344455566");
        registrar(entrega.get());
        esperar("baixa enviada", () -> baixas(1).size() == 1);

        JsonObject baixa = baixas(1).get(0);
        assertEquals(70022, baixa.get("IdEncomenda").getAsLong());
        assertEquals("Gabriela Reis", baixa.get("NmRecebedor").getAsString());
        assertEquals("333.444.555-66", baixa.get("NrDocumento").getAsString());
        assertEquals(7, baixa.get("IdStatus").getAsInt()); // Entregue
        assertEquals(1, baixa.getAsJsonArray("Fotos").size());
        assertTrue(entrega.get().isFinishing());
        assertTrue(new EncomendaDao(context).buscarEncomenda(70022).isFgFinalizador());
    }

    @Test
    public void camposFaltandoSaoListados() throws Exception {
        ActivityPrincipal principal = abrirPainelComListas();
        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();
        tocar(principal, "Gabriela Reis");
        ultimoDialogo().findViewById(R.id.btn_dt_enc_entregar).performClick();
        ActivityEntrega entrega = abrir(principal, ActivityEntrega.class).get();

        entrega.findViewById(R.id.btn_registrar_entrega).performClick();
        assertEquals("Tipo Responsável", mensagem());
        assertEquals(View.VISIBLE, entrega.findViewById(R.id.entrega_recebedor_erro).getVisibility());

        // Receiver and document given, but no photo of the receipt.
        preencherRecebedor(entrega, 1, "Gabriela Reis", "33344455566");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        entrega.findViewById(R.id.btn_registrar_entrega).performClick();
        assertEquals("Foto do Comprovante", mensagem());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(backend.getRegistros("NotificarBaixa").isEmpty());
        assertFalse(entrega.isFinishing());
    }

    @Test
    public void agrupadasColetadasDeUmaVez() throws Exception {
        // Two pickups at one address on the started list 5002 form a group.
        synchronized (backend.getDados()) {
            JsonArray encomendas = backend.getDados().getAsJsonArray("listas").get(1).getAsJsonObject().getAsJsonArray("Encomendas");
            for (long id : new long[]{70023, 70024}) {
                JsonObject coleta = encomendas.get(0).getAsJsonObject().deepCopy();
                coleta.addProperty("IdEncomenda", id);
                coleta.addProperty("NrPedido", "PED-" + id);
                coleta.addProperty("IdServico", 4);
                coleta.addProperty("DescricaoServico", "Coleta Reversa");
                coleta.addProperty("NomeDestinatario", "Loja Sacramento");
                coleta.addProperty("EnderecoDestinatario", "Rua Sacramento");
                coleta.addProperty("Sequencia", id - 70020);
                JsonObject volume = coleta.getAsJsonArray("Volumes").get(0).getAsJsonObject();
                volume.addProperty("IdVolume", id * 10 + 1);
                volume.addProperty("IdEncomenda", id);
                volume.addProperty("AWB", "AWB" + id + "001");
                encomendas.add(coleta);
            }
        }
        ActivityPrincipal principal = abrirPainelComListas();
        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();
        tocar(principal, "Agrupadas: 2");
        esperar("painel das agrupadas", () -> lista(principal).getAdapter().getItemCount() == 2);

        // Not yet checked against the parcels: refused.
        principal.findViewById(R.id.btn_principal_baixa_agrupada).performClick();
        assertEquals("Existem 2 encomendas pendentes de conferencia.", mensagem());
        ultimoDialogo().findViewById(R.id.btn_alertdialog_erro).performClick();

        for (int i = 0; i < 2; i++) {
            lista(principal).getChildAt(i).findViewById(R.id.cardview_ckb_conf_agrupadas).performClick();
        }
        principal.findViewById(R.id.btn_principal_baixa_agrupada).performClick();
        ActivityController<ActivityEntrega> entrega = abrir(principal, ActivityEntrega.class);
        fotografarComprovante(entrega);
        preencherRecebedor(entrega.get(), 1, "Rui Sacramento", "44455566677");
        registrar(entrega.get());
        esperar("coletas enviadas", () -> baixas(1).size() == 2);

        List<Long> ids = baixas(1).stream().map(b -> b.get("IdEncomenda").getAsLong()).sorted().collect(Collectors.toList());
        assertEquals(List.of(70023L, 70024L), ids);
        for (JsonObject baixa : baixas(1)) {
            assertEquals(12, baixa.get("IdStatus").getAsInt()); // Coletado
            assertEquals("Rui Sacramento", baixa.get("NmRecebedor").getAsString());
        }
    }

    // ---- steps

    /** From the launcher: the splash prepares the database, Ana logs in and loads her lists. */
    private ActivityPrincipal abrirPainelComListas() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(ActivitySplash.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ActivityPrincipal principal = entrar();
        principal.findViewById(R.id.img_principal_carregar_listas).performClick();
        esperar("listas carregadas", () -> lista(principal).getChildCount() > 0);
        return principal;
    }

    private static RecyclerView lista(ActivityPrincipal principal) {
        return principal.findViewById(R.id.recycler_view_principal);
    }

    /** Taps the card of the main screen that shows the given text. */
    private static void tocar(ActivityPrincipal principal, String textoDoCard) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lista = lista(principal);
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (texto(lista.getChildAt(i)).contains(textoDoCard)) {
                lista.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("Nenhum card com " + textoDoCard + ": " + texto(lista));
    }

    /** Like abrirProxima, keeping the controller so that the screen can be resumed later. */
    private static <T extends Activity> ActivityController<T> abrir(Activity de, Class<T> tipo) {
        android.content.Intent intent = shadowOf(de).getNextStartedActivity();
        assertEquals(tipo.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tipo, intent).setup();
    }

    /** Receipt photo from the camera (a JPEG the test writes where the camera was told to), uploaded, then back. */
    private void fotografarComprovante(ActivityController<ActivityEntrega> entrega) throws Exception {
        entrega.get().findViewById(R.id.btnFotoComprovante).performClick();
        ActivityFoto foto = abrir(entrega.get(), ActivityFoto.class).get();
        foto.findViewById(R.id.btn_bater_foto).performClick();
        ShadowActivity.IntentForResult camera = pedidoDeResultado(foto, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri saida = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage imagem = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        imagem.getGraphics().fillRect(8, 8, 30, 20);
        ImageIO.write(imagem, "jpg", new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), saida.getLastPathSegment()));
        shadowOf(foto).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ListView fotos = foto.findViewById(R.id.listView_foto);
        Foto tirada = (Foto) fotos.getAdapter().getItem(0);
        esperar("foto no servidor", () -> new FotoDao(context).buscarFotoId(tirada.get_idFoto()).getEnviadoAzure() == 1);
        foto.findViewById(R.id.btn_sair_foto_lista).performClick();
        entrega.pause().resume();
    }

    /** The last request for a result with the given action (Robolectric also lists plain starts there). */
    private static ShadowActivity.IntentForResult pedidoDeResultado(Activity activity, String acao) {
        ShadowActivity.IntentForResult pedido;
        do {
            pedido = shadowOf(activity).getNextStartedActivityForResult();
        } while (pedido != null && !acao.equals(pedido.intent.getAction()));
        return pedido;
    }

    private static void preencherRecebedor(ActivityEntrega entrega, int tipo, String nome, String cpf) {
        ((Spinner) entrega.findViewById(R.id.entrega_tipo_recebedor)).setSelection(tipo);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) entrega.findViewById(R.id.entrega_nome_recebedor)).setText(nome);
        ((Spinner) entrega.findViewById(R.id.entrega_tipo_documento)).setSelection(1); // CPF
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) entrega.findViewById(R.id.entrega_cpf)).setText(cpf);
    }

    /** The register button shows its progress and starts the work a second later. */
    private static void registrar(ActivityEntrega entrega) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        entrega.findViewById(R.id.btn_registrar_entrega).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** NOTIFICAR_BAIXA requests of the given kind (EnumTipoBaixa key) that the back end received. */
    private List<JsonObject> baixas(int tipoBaixa) {
        return backend.getRegistros("NotificarBaixa").stream().map(JsonElement::getAsJsonObject)
                .filter(b -> b.has("IdTipoBaixa") && b.get("IdTipoBaixa").getAsInt() == tipoBaixa).collect(Collectors.toList());
    }

    /** Message of the error dialog on screen. */
    private static String mensagem() {
        return ((TextView) ultimoDialogo().findViewById(R.id.txt_alertdialog_erro_msg)).getText().toString();
    }

    private static String texto(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texto(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
