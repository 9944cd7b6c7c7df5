/*
 * Exercises the change-password dialog opened from the drawer. abrirDialogo selects the drawer
 * item, then waits first for the fragment tagged DialogChangePasswd and then for its dialog to
 * show, since both appear only on later looper passes. salvar fills in the current and new
 * passwords and taps save. A correct current password sends a TrocarSenha record and leads to the
 * login screen; a wrong one is rejected with nothing sent.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import br.com.belrolia.baixamobile3r.activity.ActivityLogin;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Change password from the drawer. */
public class SenhaTest extends TesteBase {

    private Dialog abrirDialogo(ActivityPrincipal principal) {
        NavigationView nav = principal.findViewById(R.id.nav_view);
        principal.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_change_passwd));
        esperar("diálogo de senha", () -> principal.getSupportFragmentManager().findFragmentByTag("DialogChangePasswd") != null);
        // The fragment is looked up again outside the lambda, because the wait only proved that it
        // exists.
        DialogFragment fragmento = (DialogFragment) principal.getSupportFragmentManager().findFragmentByTag("DialogChangePasswd");
        // getDialog stays null until the fragment has created its dialog, hence the null check
        // before isShowing.
        esperar("diálogo visível", () -> fragmento.getDialog() != null && fragmento.getDialog().isShowing());
        return fragmento.getDialog();
    }

    /** The main screen also starts the permission requests; only the login screen counts here. */
    private static boolean abriuLogin(ActivityPrincipal principal) {
        Intent intent;
        // Drains every started activity in turn, so the queue is empty afterwards; false means
        // none of them was the login screen.
        while ((intent = shadowOf(principal).getNextStartedActivity()) != null) {
            // Intents with no component are skipped rather than read.
            if (intent.getComponent() != null && ActivityLogin.class.getName().equals(intent.getComponent().getClassName())) return true;
        }
        return false;
    }

    private static void salvar(Dialog dialogo, String atual, String nova) {
        ((EditText) dialogo.findViewById(R.id.etPasswd)).setText(atual);
        ((EditText) dialogo.findViewById(R.id.etNewPasswd)).setText(nova);
        dialogo.findViewById(R.id.btSaveNewPasswd).performClick();
    }

    @Test
    public void trocaSenhaEVoltaAoLogin() {
        ActivityPrincipal principal = entrar();
        Dialog dialogo = abrirDialogo(principal);

        // "ana123" must match the stored current password for the change to reach the server.
        salvar(dialogo, "ana123", "nova456");
        // The change completes asynchronously, and the success toast marks its end.
        esperar("senha trocada", () -> "Senha Alterada com Sucesso.".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject registro = backend.getRegistros("TrocarSenha").get(0).getAsJsonObject();
        assertEquals("nova456", registro.get("Senha").getAsString());
        assertEquals("101", registro.get("IdMotorista").getAsString());
        abrirProxima(principal, ActivityLogin.class);
        assertFalse(dialogo.isShowing());
    }

    @Test
    public void senhaAtualErradaNaoEnvia() {
        ActivityPrincipal principal = entrar();
        Dialog dialogo = abrirDialogo(principal);

        salvar(dialogo, "errada", "nova456");
        // One idle is enough here: the rejection needs no server answer, as the empty TrocarSenha
        // log confirms.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("A senha atual não confere com a informada.", ShadowToast.getTextOfLatestToast());
        // The current-password field is cleared for retyping while the dialog stays open.
        assertEquals("", ((EditText) dialogo.findViewById(R.id.etPasswd)).getText().toString());
        assertTrue(dialogo.isShowing());
        assertTrue(backend.getRegistros("TrocarSenha").isEmpty());
        assertFalse(abriuLogin(principal));
    }
}
