package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.EditText;


import br.com.belrolia.baixamobile3r.activity.ActivityLogin;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.task.ControleTask;
import br.com.belrolia.baixamobile3r.util.SignalrUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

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
        Intent intent = shadowOf(de).getNextStartedActivity();
        assertEquals(tipo.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tipo, intent).setup().get();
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

    protected static Dialog ultimoDialogo() {
        return ShadowDialog.getLatestDialog();
    }
}
