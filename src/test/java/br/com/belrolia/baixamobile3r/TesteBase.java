package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityEntrega;
import br.com.belrolia.baixamobile3r.activity.ActivityFoto;
import br.com.belrolia.baixamobile3r.activity.ActivityLogin;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.activity.ActivitySplash;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Foto;
import br.com.belrolia.baixamobile3r.dao.FotoDao;
import br.com.belrolia.baixamobile3r.delegate.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.task.ControleTask;
import br.com.belrolia.baixamobile3r.util.SignalrUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import backend.Backend;

/**
 * Starts the back-end replacement (stubs/backend) before each test, so that the app's settings point
 * at it before any app class reads them, and gives the steps that many job tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

    protected Backend backend;
    protected Context context;

    @Before
    public void iniciarBackend() throws Exception {
        backend = Backend.iniciar();
        // Each test is a new app process; Robolectric keeps the app's statics, so the hub connection
        // of an earlier test (with its handlers) is dropped here.
        SignalrUtil.hubConnection = null;
        context = RuntimeEnvironment.getApplication();
        // Robolectric's MediaPlayer knows no media until it is told; the beeps play through it.
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo());
        // A phone always holds the sticky battery broadcast, which the app-data report reads.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // FileProvider keeps the storage folders of the first test in a static cache; each test has new ones.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void pararBackend() {
        ControleTask.DesativarTarefas(context);
        backend.parar();
    }

    /** Runs the main looper until the condition holds: Volley and the timers answer on it. */
    protected static void esperar(String oQue, BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 15000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                fail("Esperou demais: " + oQue);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Builds and starts the activity that the given one started last. */
    protected static <T extends Activity> T abrirProxima(Activity de, Class<T> tipo) {
        return abrir(de, tipo).get();
    }

    /** Like abrirProxima, keeping the controller so that the screen can be resumed later. */
    protected static <T extends Activity> ActivityController<T> abrir(Activity de, Class<T> tipo) {
        Intent intent = shadowOf(de).getNextStartedActivity();
        assertEquals(tipo.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tipo, intent).setup();
    }

    /** The last request for a result with the given action (Robolectric also lists plain starts there). */
    protected static ShadowActivity.IntentForResult pedidoDeResultado(Activity activity, String acao) {
        ShadowActivity.IntentForResult pedido;
        do {
            pedido = shadowOf(activity).getNextStartedActivityForResult();
        } while (pedido != null && !acao.equals(pedido.intent.getAction()));
        return pedido;
    }

    /** Logs in through the login screen, as a driver does, and opens the main screen it leads to. */
    protected ActivityPrincipal entrar(String email, String senha) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_login_senha)).setText(senha);
        login.findViewById(R.id.btn_login_entrar).performClick();
        esperar("login", login::isFinishing);
        return abrirProxima(login, ActivityPrincipal.class);
    }

    protected ActivityPrincipal entrar() {
        return entrar("ana@exemplo.com", "ana123");
    }

    /** Logs in as Ana and loads her lists with the main screen's button, until their cards are on screen. */
    protected ActivityPrincipal entrarComListas() {
        ActivityPrincipal principal = entrar();
        // Drops the permission request the screen starts with; it stays unanswered.
        shadowOf(principal).clearNextStartedActivities();
        // The reload button drops presses within 2 s of the clock's start (boot, on a device).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        principal.findViewById(R.id.img_principal_carregar_listas).performClick();
        esperar("listas na tela", () -> lista(principal).getChildCount() > 0);
        return principal;
    }

    /** entrarComListas, then waits for the settings (stored all at once) and opens the en-route panel. */
    protected ActivityPrincipal entrarEmRota() {
        ActivityPrincipal principal = entrarComListas();
        ConfiguracoesBusiness configuracoes = new ConfiguracoesBusiness(context);
        esperar("configurações", () -> configuracoes.getConfiguracao("FgControlaCaminhoDestinatario") != null);
        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();
        ShadowLooper.idleMainLooper();
        return principal;
    }

    /** From the launcher, camera allowed: the splash prepares the database, Ana logs in and loads her lists. */
    protected ActivityPrincipal abrirPainelComListas() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(ActivitySplash.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ActivityPrincipal principal = entrar();
        principal.findViewById(R.id.img_principal_carregar_listas).performClick();
        esperar("listas carregadas", () -> lista(principal).getChildCount() > 0);
        return principal;
    }

    /** Receipt photo from the camera (a JPEG the test writes where the camera was told to), uploaded, then back. */
    protected void fotografarComprovante(ActivityController<ActivityEntrega> entrega) throws Exception {
        entrega.get().findViewById(R.id.btnFotoComprovante).performClick();
        ActivityFoto foto = abrirProxima(entrega.get(), ActivityFoto.class);
        baterFoto(foto);

        Foto tirada = (Foto) ((ListView) foto.findViewById(R.id.listView_foto)).getAdapter().getItem(0);
        esperar("foto no servidor", () -> new FotoDao(context).buscarFotoId(tirada.get_idFoto()).getEnviadoAzure() == 1);
        foto.findViewById(R.id.btn_sair_foto_lista).performClick();
        entrega.pause().resume();
    }

    /** Sends the pending notifications and waits for the success callback, which comes after the last answer. */
    protected static void enviarBaixas(NotificacaoBaixaBusiness baixas) {
        boolean[] enviado = {false};
        baixas.integrarNotificacaoBaixaOnLine(new DelegateAsyncResponse() {
            @Override
            public void sucesso() {
                enviado[0] = true;
            }

            @Override
            public void erro(String erro) {
            }
        });
        esperar("baixas enviadas", () -> enviado[0]);
    }

    /** Changes the back end's setting of the given flag, before the app fetches it. */
    protected void mudarConfiguracaoNoServidor(String flag, Consumer<JsonObject> mudanca) {
        synchronized (backend.getDados()) {
            for (JsonElement c : backend.getDados().getAsJsonArray("configuracoes")) {
                if (c.getAsJsonObject().get("Flag").getAsString().equals(flag)) {
                    mudanca.accept(c.getAsJsonObject());
                }
            }
        }
    }

    /** Takes a photo with the camera: the test writes a JPEG where the camera was told to. */
    protected void baterFoto(ActivityFoto tela) throws Exception {
        tela.findViewById(R.id.btn_bater_foto).performClick();
        ShadowActivity.IntentForResult camera = pedidoDeResultado(tela, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri saida = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        gravarJpeg(new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), saida.getLastPathSegment()));
        shadowOf(tela).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Types the code and taps the search icon at the right end of the field. */
    protected static void digitarEBuscar(EditText campo, String codigo) {
        campo.setText(codigo);
        long agora = SystemClock.uptimeMillis();
        MotionEvent toque = MotionEvent.obtain(agora, agora, MotionEvent.ACTION_UP, campo.getRight() - 1, 1, 0);
        campo.dispatchTouchEvent(toque);
        toque.recycle();
    }

    /** Writes a small JPEG, as a camera or gallery would. */
    protected static void gravarJpeg(File arquivo) throws Exception {
        BufferedImage imagem = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        imagem.getGraphics().fillRect(8, 8, 30, 20);
        ImageIO.write(imagem, "jpg", arquivo);
    }

    /** The main screen's list of cards. */
    protected static RecyclerView lista(Activity principal) {
        return principal.findViewById(R.id.recycler_view_principal);
    }

    /** Name on the card at the given position of the main screen, once the looper has run. */
    protected static String nomeNoCartao(Activity principal, int posicao) {
        ShadowLooper.idleMainLooper();
        return ((TextView) lista(principal).getChildAt(posicao).findViewById(R.id.cardview_txt_nome)).getText().toString();
    }

    /** All the texts under a view, each followed by " | ". */
    protected static String texto(View v) {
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

    /** Text of a view of the screen. */
    protected static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Text of a view of a shown dialog, or null. */
    protected static String texto(Dialog dialogo, int id) {
        TextView view = dialogo == null || !dialogo.isShowing() ? null : dialogo.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Message of the error dialog on screen. */
    protected static String mensagem() {
        return ((TextView) ultimoDialogo().findViewById(R.id.txt_alertdialog_erro_msg)).getText().toString();
    }

    protected static Dialog ultimoDialogo() {
        return ShadowDialog.getLatestDialog();
    }

    /** NOTIFICAR_BAIXA requests of the given kind (EnumTipoBaixa key) that the back end received. */
    protected List<JsonObject> baixas(int tipoBaixa) {
        return backend.getRegistros("NotificarBaixa").stream().map(JsonElement::getAsJsonObject)
                .filter(b -> b.has("IdTipoBaixa") && b.get("IdTipoBaixa").getAsInt() == tipoBaixa).collect(Collectors.toList());
    }
}
