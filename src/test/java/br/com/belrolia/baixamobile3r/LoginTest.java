/*
 * Exercises the login screen against the test backend. A good login stores the driver's session
 * and opens the main screen. An empty field, a wrong password or an unknown login leaves a toast
 * or an error dialog and no session. Password recovery is checked through the dialog text and the
 * Recuperar requests the backend recorded. abrirLogin builds a fresh login screen with both fields
 * filled for each scenario.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import br.com.belrolia.baixamobile3r.activity.ActivityLogin;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.util.SessionManager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, recover the password. */
public class LoginTest extends TesteBase {

    @Test
    public void entrarGuardaSessaoEAbrePainel() {
        ActivityLogin login = abrirLogin("ana@exemplo.com", "ana123");
        login.findViewById(R.id.btn_login_entrar).performClick();
        // The login screen finishes itself once the server's answer is handled, so its finishing
        // marks the end of the request.
        esperar("login", login::isFinishing);

        SessionManager sessao = new SessionManager(context);
        assertEquals("101", sessao.getId());
        assertEquals("Ana Souza", sessao.getNome());
        assertEquals("ana@exemplo.com", sessao.getEmail());
        // The stored password is not the typed text. senhaConfere checks a typed password against
        // it, and a version one character shorter fails.
        assertNotEquals("ana123", sessao.getSenha());
        assertTrue(sessao.senhaConfere("ana123"));
        assertFalse(sessao.senhaConfere("ana12"));
        assertEquals(1, sessao.getTipoContratante());
        assertEquals("Transportes Exemplo", sessao.getNomeContratante());
        assertEquals(7, sessao.getIdContratante());
        // Right after this login, the first-login value reads 1.
        assertEquals(1, sessao.getPrimeiroLogin());
        abrirProxima(login, ActivityPrincipal.class);
    }

    @Test
    public void campoVazioOuSenhaErradaMostraMensagem() {
        ActivityLogin login = abrirLogin("ana@exemplo.com", "");
        login.findViewById(R.id.btn_login_entrar).performClick();
        // An empty password is rejected before any request is made: there is only a toast and no
        // dialog.
        assertEquals(context.getString(R.string.msg_mandatory_field_empty), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) login.findViewById(R.id.edt_login_senha)).setText("errada");
        login.findViewById(R.id.btn_login_entrar).performClick();
        // The wrong password goes to the server, so the error dialog is awaited rather than
        // checked at once.
        esperar("mensagem de erro", () -> texto(ultimoDialogo(), R.id.txt_alertdialog_erro_msg) != null);
        assertEquals("Usuário ou senha inválido", texto(ultimoDialogo(), R.id.txt_alertdialog_erro_msg));
        assertFalse(login.isFinishing());
        // A failed login leaves the screen open and stores no session id.
        assertNull(new SessionManager(context).getId());
    }

    @Test
    public void recuperarSenhaMostraMensagemDoServidor() {
        // The login field holds a bare user name, and the server's reply names the address the
        // instructions went to.
        ActivityLogin login = abrirLogin("ana", "");
        login.findViewById(R.id.txt_login_esqueci_senha).performClick();
        esperar("resposta", () -> texto(ultimoDialogo(), R.id.txt_alertdialog_sucesso_msg) != null);

        assertEquals("As instruções para recuperar a senha foram enviadas para ana@exemplo.com",
                texto(ultimoDialogo(), R.id.txt_alertdialog_sucesso_msg));
        // The backend recorded the request with the user name exactly as typed.
        assertEquals("ana", ((JsonObject) backend.getRegistros("Recuperar").get(0)).get("Login").getAsString());
    }

    @Test
    public void recuperarSemLoginOuComLoginDesconhecido() {
        ActivityLogin login = abrirLogin("", "");
        login.findViewById(R.id.txt_login_esqueci_senha).performClick();
        // An empty login is rejected locally with a toast.
        assertEquals(context.getString(R.string.msg_mandatory_field_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edt_login_email)).setText("carla");
        login.findViewById(R.id.txt_login_esqueci_senha).performClick();
        esperar("resposta", () -> texto(ultimoDialogo(), R.id.txt_alertdialog_erro_msg) != null);
        assertEquals("Usuário não encontrado: carla", texto(ultimoDialogo(), R.id.txt_alertdialog_erro_msg));
        // The backend keeps no Recuperar record for a login it does not know.
        assertTrue(backend.getRegistros("Recuperar").isEmpty());
    }

    private ActivityLogin abrirLogin(String email, String senha) {
        // setup() takes the screen through create, start and resume, so its views exist before the
        // fields are filled.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_login_senha)).setText(senha);
        return login;
    }
}
