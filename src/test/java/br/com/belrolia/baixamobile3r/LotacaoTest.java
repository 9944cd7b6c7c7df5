package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import br.com.belrolia.baixamobile3r.activity.ActivityLotacao;
import br.com.belrolia.baixamobile3r.activity.ActivityOcorrencia;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.activity.ActivitySplash;
import br.com.belrolia.baixamobile3r.class_dao.Foto;
import br.com.belrolia.baixamobile3r.dao.FotoDao;
import br.com.belrolia.baixamobile3r.dao.ListaDao;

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
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** Job 18: trip (5003), return (5004) and shipper-pickup (5005) lists in ActivityLotacao. */
@Config(qualifiers = "w411dp-h2000dp") // tall enough for every card of a panel to be laid out
public class LotacaoTest extends TesteBase {

    private static final String SCAN = "com.google.zxing.client.android.SCAN";

    /** FileProvider keeps the storage folders of the first test in a static cache; each test has new ones. */
    @Before
    public void esquecerPastasDoTesteAnterior() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void viagemAvancaParaOProximoStatus() {
        ActivityPrincipal principal = abrirPainelComListas();
        ActivityLotacao lotacao = abrirAcoes(principal, "5003").get();
        assertTrue(texto(lotacao.getWindow().getDecorView()).contains("Filial Ribeirão Preto"));

        escolherAcao(lotacao, 1); // "Informar Início de Viagem"
        lotacao.findViewById(R.id.btn_enviar_registro_lotacao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Status alterado para Início de Viagem", ShadowToast.getTextOfLatestToast());
        assertEquals(254, (int) new ListaDao(context).buscarListaLotacao(5003).getIdStatus());
        escolherAcao(lotacao, 1);
        assertTrue(texto(lotacao.getWindow().getDecorView()).contains("Informar Chegada no Destino"));

        // Stored as unsynced, then sent by the background task (NOTIFICACAO_BAIXA) that the main screen turns on for it.
        esperar("status enviado", () -> baixas(3).size() == 1);
        assertEquals(254, baixas(3).get(0).get("IdStatus").getAsInt());
        assertEquals(70031, baixas(3).get(0).get("IdEncomenda").getAsLong());
    }

    @Test
    public void coletaLidaPorInteiroSegueParaAColeta() throws Exception {
        iniciarListasNoServidor();
        ActivityPrincipal principal = abrirPainelComListas();
        ActivityLotacao lotacao = abrirAcoes(principal, "5005").get();
        escolherAcao(lotacao, 1); // "Iniciar leitura dos volumes"

        // The scanner stays open, read after read, until every volume is read; an unknown code adds nothing.
        lotacao.findViewById(R.id.imgBtn_lotacao_barcode).performClick();
        ler(lotacao, "XYZ-000");
        assertEquals("0", ((TextView) lotacao.findViewById(R.id.txt_lotacao_qtde_lidos)).getText().toString());
        ler(lotacao, "AWB70051001");
        assertTrue(texto(lotacao.getWindow().getDecorView()).contains("1 de 2"));
        ler(lotacao, "AWB70051002");
        assertTrue(texto(lotacao.getWindow().getDecorView()).contains("2 de 2"));
        assertNull("scanner reaberto com tudo lido", pedidoDeResultado(lotacao, SCAN));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        lotacao.findViewById(R.id.btn_enviar_registro_lotacao).performClick();
        ActivityController<ActivityEntrega> entrega = abrir(lotacao, ActivityEntrega.class);
        fotografarComprovante(entrega);
        ((Spinner) entrega.get().findViewById(R.id.entrega_tipo_recebedor)).setSelection(1); // the one lotação receiver type
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) entrega.get().findViewById(R.id.entrega_nome_recebedor)).setText("Otávio Prado");
        ((Spinner) entrega.get().findViewById(R.id.entrega_tipo_documento)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) entrega.get().findViewById(R.id.entrega_cpf)).setText("55566677788");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        entrega.get().findViewById(R.id.btn_registrar_entrega).performClick();

        esperar("coleta enviada", () -> baixas(7).size() == 1);
        JsonObject coleta = baixas(7).get(0);
        assertEquals(5005, coleta.get("IdDocumentoOperacional").getAsLong());
        assertEquals(12, coleta.get("IdStatus").getAsInt()); // Coletado
        assertEquals("Otávio Prado", coleta.get("NmRecebedor").getAsString());
        assertEquals(2, coleta.getAsJsonArray("Volumes").size());
    }

    @Test
    public void volumesIncompletosSeguemQuandoOMotoristaConfirma() {
        iniciarListasNoServidor();
        ActivityPrincipal principal = abrirPainelComListas();
        ActivityLotacao lotacao = abrirAcoes(principal, "5005").get();
        escolherAcao(lotacao, 1);
        lotacao.findViewById(R.id.swt_lotacao_avulso).performClick();

        lotacao.findViewById(R.id.imgBtn_lotacao_barcode).performClick();
        ler(lotacao, "AWB70051001"); // one of two volumes of 70051
        ler(lotacao, "CX-77");       // a loose box, read in full
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        lotacao.findViewById(R.id.btn_enviar_registro_lotacao).performClick();
        assertEquals("Os volumes incompletos não serão enviados, Deseja continuar?", ((TextView) ultimoDialogo().findViewById(R.id.txt_alertdialog_questao_msg)).getText().toString());

        ultimoDialogo().findViewById(R.id.btn_alertdialog_sim_questao).performClick();
        abrir(lotacao, ActivityEntrega.class);
        assertTrue(lotacao.isFinishing());
    }

    @Test
    public void devolucaoComOcorrenciaTotal() {
        iniciarListasNoServidor();
        ActivityPrincipal principal = abrirPainelComListas();
        ActivityLotacao lotacao = abrirAcoes(principal, "5004").get();
        escolherAcao(lotacao, 3); // "Ocorrência Total": every volume, straight to the occurrence screen

        ActivityOcorrencia ocorrencia = abrir(lotacao, ActivityOcorrencia.class).get();
        ((Spinner) ocorrencia.findViewById(R.id.ocorrencia_tipo_ocorrencia)).setSelection(1); // "Recusado pelo destinatário", the one return occurrence
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ocorrencia.findViewById(R.id.btn_registrar_ocorrencia).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        esperar("ocorrência enviada", () -> baixas(5).size() == 1);
        JsonObject baixa = baixas(5).get(0);
        assertEquals(70041, baixa.get("IdEncomenda").getAsLong());
        assertEquals(13, baixa.get("IdOcorrencia").getAsInt());
        assertTrue(ocorrencia.isFinishing());
    }

    @Test
    public void listaQueNaoEDeLotacaoAvisaEFecha() {
        abrirPainelComListas();
        // 5001 is a delivery list: ActivityLotacao finds no trip, return or pickup list under that id.
        ActivityLotacao lotacao = Robolectric.buildActivity(ActivityLotacao.class,
                new Intent(context, ActivityLotacao.class).putExtra("idDocumentoOperacional", 5001L)).setup().get();
        assertEquals("Lista não encontrada ou indisponível para esta operação", ((TextView) ultimoDialogo().findViewById(R.id.txt_alertdialog_erro_msg)).getText().toString());

        ultimoDialogo().findViewById(R.id.btn_alertdialog_erro).performClick();
        assertTrue(lotacao.isFinishing());
    }

    // ---- steps

    /** Lists 5004 and 5005 as already started by the driver (starting a list is job 6). */
    private void iniciarListasNoServidor() {
        synchronized (backend.getDados()) {
            for (JsonElement lista : backend.getDados().getAsJsonArray("listas")) {
                long id = lista.getAsJsonObject().get("IdDocumentoOperacional").getAsLong();
                if (id == 5004 || id == 5005) {
                    lista.getAsJsonObject().addProperty("DtInicioViagem", "02/06/2025 07:00:00");
                }
            }
        }
    }

    /** From the launcher: the splash prepares the database, Ana logs in and loads her lists. */
    private ActivityPrincipal abrirPainelComListas() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(ActivitySplash.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ActivityPrincipal principal = entrar();
        principal.findViewById(R.id.img_principal_carregar_listas).performClick();
        esperar("listas carregadas", () -> ((RecyclerView) principal.findViewById(R.id.recycler_view_principal)).getChildCount() > 0);
        return principal;
    }

    /** The "Abrir ações" link of the list's card. */
    private static ActivityController<ActivityLotacao> abrirAcoes(ActivityPrincipal principal, String idLista) {
        RecyclerView listas = principal.findViewById(R.id.recycler_view_principal);
        for (int i = 0; i < listas.getChildCount(); i++) {
            if (texto(listas.getChildAt(i)).startsWith(idLista)) {
                listas.getChildAt(i).findViewById(R.id.cardview_txt_inicia_finaliza_lista).performClick();
            }
        }
        return abrir(principal, ActivityLotacao.class);
    }

    private static void escolherAcao(ActivityLotacao lotacao, int posicao) {
        ((Spinner) lotacao.findViewById(R.id.lotacao_spinner_acao)).setSelection(posicao);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the open scanner with a code. */
    private static void ler(ActivityLotacao lotacao, String codigo) {
        ShadowActivity.IntentForResult scanner = pedidoDeResultado(lotacao, SCAN);
        shadowOf(lotacao).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", codigo));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like abrirProxima, keeping the controller so that the screen can be resumed later. */
    private static <T extends Activity> ActivityController<T> abrir(Activity de, Class<T> tipo) {
        Intent intent = shadowOf(de).getNextStartedActivity();
        assertEquals(tipo.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tipo, intent).setup();
    }

    /** The last request for a result with the given action (Robolectric also lists plain starts there). */
    private static ShadowActivity.IntentForResult pedidoDeResultado(Activity activity, String acao) {
        ShadowActivity.IntentForResult pedido;
        do {
            pedido = shadowOf(activity).getNextStartedActivityForResult();
        } while (pedido != null && !acao.equals(pedido.intent.getAction()));
        return pedido;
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

        Foto tirada = (Foto) ((ListView) foto.findViewById(R.id.listView_foto)).getAdapter().getItem(0);
        esperar("foto no servidor", () -> new FotoDao(context).buscarFotoId(tirada.get_idFoto()).getEnviadoAzure() == 1);
        foto.findViewById(R.id.btn_sair_foto_lista).performClick();
        entrega.pause().resume();
    }

    /** NOTIFICAR_BAIXA requests of the given kind (EnumTipoBaixa key) that the back end received. */
    private List<JsonObject> baixas(int tipoBaixa) {
        return backend.getRegistros("NotificarBaixa").stream().map(JsonElement::getAsJsonObject)
                .filter(b -> b.has("IdTipoBaixa") && b.get("IdTipoBaixa").getAsInt() == tipoBaixa).collect(Collectors.toList());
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
