package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.activity.ActivityLogin;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Calendar;

/**
 * Forced logout. Each full reload of the main screen starts ValidarLoginAtivoAsync, which
 * asks VALIDA_LOGIN for the driver's password at most every 10 minutes after the last validation.
 */
public class SessaoTest extends TesteBase {

    @Test
    public void senhaTrocadaEmOutroLugarVoltaAoLogin() {
        ActivityPrincipal principal = entrar();
        trocarSenhaNoServidor();
        validadoHaMinutos(11);

        recarregarPainel();

        esperar("volta ao login", principal::isFinishing);
        assertEquals(ActivityLogin.class.getName(), shadowOf(principal).getNextStartedActivity().getComponent().getClassName());
        assertNull(new SessionManager(context).getId());
    }

    @Test
    public void mesmaSenhaOuValidadoHaPoucoContinuaNoPainel() {
        ActivityPrincipal principal = entrar();

        // Validated 11 minutes ago and the password is unchanged: asked again, stays.
        validadoHaMinutos(11);
        recarregarPainel();
        esperar("validação pedida", () -> backend.getRegistros("ValidarLogin").size() == 1);
        aguardar(500);
        assertFalse(principal.isFinishing());

        // The password changes but the last validation was 5 minutes ago: not asked yet.
        trocarSenhaNoServidor();
        validadoHaMinutos(5);
        recarregarPainel();
        aguardar(500);
        assertEquals(1, backend.getRegistros("ValidarLogin").size());
        assertFalse(principal.isFinishing());
        assertNotNull(new SessionManager(context).getId());
    }

    /** Idles the main looper for a while of real time, for answers that change nothing visible. */
    private static void aguardar(long ms) {
        long fim = System.currentTimeMillis() + ms;
        esperar("tempo", () -> System.currentTimeMillis() > fim);
    }

    private void trocarSenhaNoServidor() {
        synchronized (backend.getDados()) {
            JsonObject ana = backend.getDados().getAsJsonArray("motoristas").get(0).getAsJsonObject();
            ana.addProperty("Senha", "nova456");
        }
    }

    /** As if the last validation had been that many minutes ago. */
    private void validadoHaMinutos(int minutos) {
        Calendar quando = DateUtil.getCalendar();
        quando.add(Calendar.MINUTE, -minutos);
        new SessionManager(context).setDataUltimaValidacaoLogin(DateUtil.getSimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(quando.getTime()));
    }

    /** The reload other screens ask for when they change something. */
    private void recarregarPainel() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActivityPrincipal.REFLESH_PRINCIPAL));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
