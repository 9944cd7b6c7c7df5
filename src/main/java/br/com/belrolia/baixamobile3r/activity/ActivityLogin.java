/*
 * Drives the sign-in and password-recovery screen. Each action checks the e-mail field (and the
 * password for sign-in), builds a Usuario request, and shows a LoadingDialog. It then hands the
 * request to a Volley call whose delegate closes that dialog first in both sucesso and erro. A
 * successful login that carries a user writes the session through salvarSessao and replaces this
 * screen with ActivityPrincipal. A reply flagged as a failure, or a transport error, shows an
 * error dialog with the returned message.
 */
package br.com.belrolia.baixamobile3r.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.dialogs.AlertDialogUtil;
import br.com.belrolia.baixamobile3r.dialogs.LoadingDialog;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.volley.LoginVolley;
import br.com.belrolia.baixamobile3r.volley.RecuperarVolley;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

import es.dmoral.toasty.Toasty;

/**
 * Logs the driver in against LOGIN and stores in the session what the other screens read back,
 * then opens ActivityPrincipal. Also asks RECUPERAR to recover a forgotten password.
 */
public class ActivityLogin extends AppCompatActivity {

    /**
     * Both fields hold this same activity; the dialog helpers take the Activity, while toasts and
     * the session take the Context.
     */
    private Context context;
    private Activity activity;
    private SessionManager sessionManager;

    private EditText edtEmail;
    private EditText edtSenha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        activity = this;
        context = this;
        sessionManager = new SessionManager(context);

        init();
    }

    private void init() {
        edtEmail = findViewById(R.id.edt_login_email);
        edtSenha = findViewById(R.id.edt_login_senha);
        Button btnEntrar = findViewById(R.id.btn_login_entrar);
        TextView txtEsqueciSenha = findViewById(R.id.txt_login_esqueci_senha);

        btnEntrar.setOnClickListener(v -> clickEntrar());
        txtEsqueciSenha.setOnClickListener(v -> clickEsqueciSenha());
    }

    private void clickEntrar() {
        // The e-mail is trimmed but the password is not, so spaces typed in the password are kept.
        String email = edtEmail.getText().toString().trim();
        String senha = edtSenha.getText().toString();

        // Either field empty stops here, before any network call.
        if (email.isEmpty() || senha.isEmpty()) {
            Toasty.warning(context, getString(R.string.msg_mandatory_field_empty), Toast.LENGTH_LONG).show();
            return;
        }

        Usuario usuario = new Usuario();
        usuario.setEmail(email);
        usuario.setPassword(senha);

        // Shown before the request goes out; both callbacks close it.
        LoadingDialog.showProgress(activity, "Entrando...");
        new LoginVolley(context, usuario, new DelegateApiAsyncResponse() {
            @Override
            public void sucesso(RetornoVolley retorno) {
                LoadingDialog.closeProgress();
                // The success flag alone is not enough: a reply without a user also takes the
                // error branch.
                if (retorno.isSucesso() && retorno.getUsuario() != null) {
                    // The typed password's hash is kept, since the splash compares VALIDA_LOGIN's with it.
                    salvarSessao(retorno.getUsuario(), email, senha);

                    startActivity(new Intent(context, ActivityPrincipal.class));
                    // Finishing removes the login screen from the back stack.
                    finish();
                } else {
                    new AlertDialogUtil().alertErro(activity, "Login", retorno.getMensagem(), null);
                }
            }

            @Override
            public void erro(String mensagem) {
                LoadingDialog.closeProgress();
                new AlertDialogUtil().alertErro(activity, "Login", mensagem, null);
            }
        });
    }

    private void salvarSessao(Usuario usuario, String email, String senha) {
        // The numeric id is kept as text; for example, 42 is stored as "42".
        sessionManager.setId(String.valueOf(usuario.getId()));
        sessionManager.setNome(usuario.getNome());
        // The session keeps the e-mail as typed and trimmed here, not a value from the reply.
        sessionManager.setEmail(email);
        sessionManager.setSenha(senha);
        sessionManager.setTipoContratante(usuario.getTipoContratante());
        sessionManager.setNomeContratante(usuario.getNomeContratante());
        sessionManager.setIdContratante(usuario.getIdContratante());
        // ActivityPrincipal lowers this flag on its first start.
        sessionManager.setPrimeiroLogin(1);
    }

    private void clickEsqueciSenha() {
        // The recovery request uses the e-mail field's text as the login.
        String login = edtEmail.getText().toString().trim();

        if (login.isEmpty()) {
            Toasty.warning(context, getString(R.string.msg_mandatory_field_empty), Toast.LENGTH_LONG).show();
            return;
        }

        Usuario usuario = new Usuario();
        // Only Login is set; Email and Password stay null in this request.
        usuario.setLogin(login);

        LoadingDialog.showProgress(activity, "Enviando...");
        new RecuperarVolley(context, usuario, new DelegateApiAsyncResponse() {
            @Override
            public void sucesso(RetornoVolley retorno) {
                LoadingDialog.closeProgress();
                // The server's message is shown either way; only the dialog style depends on the
                // flag.
                if (retorno.isSucesso()) {
                    new AlertDialogUtil().alertSucesso(activity, "Recuperar Senha", retorno.getMensagem(), null);
                } else {
                    new AlertDialogUtil().alertErro(activity, "Recuperar Senha", retorno.getMensagem(), null);
                }
            }

            @Override
            public void erro(String mensagem) {
                LoadingDialog.closeProgress();
                new AlertDialogUtil().alertErro(activity, "Recuperar Senha", mensagem, null);
            }
        });
    }
}
