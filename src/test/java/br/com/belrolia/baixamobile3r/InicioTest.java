/*
 * Checks where the splash leads on start-up, under different sessions, server data and network
 * states. lancar builds the splash from a launcher intent, advances its timer, waits for it to
 * finish and returns the class name of the activity it started. Each test first arranges a stored
 * session with entrarPeloLancador, which runs the launcher once to login and logs in. It then
 * changes the back end's data, stops the back end, cuts the network or stores an older version
 * code before calling lancar again.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import br.com.belrolia.baixamobile3r.activity.ActivityLogin;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.activity.ActivitySplash;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.dao.ListaDao;
import br.com.belrolia.baixamobile3r.util.SessionManager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start. */
public class InicioTest extends TesteBase {

    @Test
    public void lancadorSemSessaoVaiParaLogin() {
        // setPackage limits the resolution to this app, so the check proves that the manifest's
        // launcher entry is the splash.
        Intent lancador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(lancador, 0);
        assertEquals(ActivitySplash.class.getName(), info.activityInfo.name);

        assertEquals(ActivityLogin.class.getName(), lancar());
    }

    @Test
    public void senhaGuardadaAindaValidaAbrePainel() {
        entrarPeloLancador();
        assertEquals(ActivityPrincipal.class.getName(), lancar());
    }

    @Test
    public void senhaTrocadaNoServidorVoltaAoLogin() {
        entrarPeloLancador();
        // The back end's data is read and changed under its own lock, as everywhere in these
        // tests. After this change the password stored at login no longer matches the server's.
        synchronized (backend.getDados()) {
            JsonObject ana = backend.getDados().getAsJsonArray("motoristas").get(0).getAsJsonObject();
            ana.addProperty("Senha", "nova456");
        }
        assertEquals(ActivityLogin.class.getName(), lancar());
    }

    @Test
    public void semInternetEntraComASessaoGuardada() {
        entrarPeloLancador();
        // With the back end down as well, only the offline branch leads to the main screen.
        backend.parar();
        ConnectivityManager conexao = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the app.
        shadowOf(conexao).setActiveNetworkInfo(null);
        assertEquals(ActivityPrincipal.class.getName(), lancar());
    }

    @Test
    public void novaVersaoApagaBancoESessao() {
        entrarPeloLancador();
        Lista lista = new Lista();
        lista.setIdDocumentoOperacional(5001);
        // A stored list row lets the version reset be seen as an emptied table.
        new ListaDao(context).create(lista);
        // As installed by an earlier version of the app.
        new SessionManager(context).setCodigoVersao(0);

        // A stored version code older than the current one sends the start to login. It also
        // clears the session email, stores version code 1 and empties the lists table.
        assertEquals(ActivityLogin.class.getName(), lancar());
        assertNull(new SessionManager(context).getEmail());
        assertEquals(1, new SessionManager(context).getCodigoVersao());
        assertTrue(new ListaDao(context).buscarAll().isEmpty());
    }

    /** Opens the launcher activity, lets its timer and VALIDA_LOGIN run, and gives the activity it went on to. */
    private String lancar() {
        Intent lancador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, lancador).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        esperar("fim do splash", splash::isFinishing);
        // If the splash started nothing, getNextStartedActivity gives null and this line throws
        // NullPointerException.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /** First start: the launcher leads to login, where Ana logs in. */
    private void entrarPeloLancador() {
        assertEquals(ActivityLogin.class.getName(), lancar());
        // Finishing the main screen that entrar returns keeps it from remaining open while lancar
        // starts the splash again.
        entrar().finish();
    }
}
