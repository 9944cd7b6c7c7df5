/*
 * DialogFragment for changing the user's password. When it is created, it warns and dismisses
 * itself if NotificacaoBaixaBusiness reports pending notifications. The save button checks, in
 * order, that the current password is filled, that it matches the session through senhaConfere,
 * that the new password is filled, and that it differs from the current one. It then shows a
 * progress dialog and sends the new password with ChangePasswdVolley. The delegate closes the
 * progress and either opens ActivityLogin and dismisses, or shows the error text.
 */
package br.com.belrolia.baixamobile3r.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.activity.ActivityLogin;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.volley.ChangePasswdVolley;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

import es.dmoral.toasty.Toasty;

public class DialogChangePasswd extends DialogFragment {

    // Tag usada para debuggar
    public static final String TAG = "DialogChangePasswd";
    /**
     * Set from the new-password field, untrimmed, just before the request is built.
     */
    public String novaSenha;
    public SessionManager sessionManager;

    // Views
    private ImageView imgFechar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Usar a classe Builder para uma criação conveniente do dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Recuperar o layout do dialog
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_passwd, null);

        // Created here rather than in a constructor because getContext() is available only once
        // the fragment is attached.
        this.sessionManager = new SessionManager(getContext());

        final EditText etNewPasswd = (EditText) view.findViewById(R.id.etNewPasswd);
        final EditText etPasswd = (EditText) view.findViewById(R.id.etPasswd);
        TextView txtTitulo = (TextView) view.findViewById(R.id.txt_cabecalho_titulo);

        txtTitulo.setText("Alterar Senha");
        imgFechar = (ImageView) view.findViewById(R.id.img_cabecalho_fechar);
        imgFechar.setOnClickListener(view1 -> clickFechar());

        NotificacaoBaixaBusiness notificacaoBaixaBusiness = new NotificacaoBaixaBusiness(getContext());

        // A count above zero means encomendas still await synchronization, and the change is
        // blocked in that case.
        if(notificacaoBaixaBusiness.buscarNotificacoesPendentes() > 0)
        {
            Toasty.warning
                    (
                            getContext(),
                            "Exste encomendas pendente de sincronização. Não é possível alterar a senha.",
                            Toasty.LENGTH_LONG
                    ).show();

            this.dismiss();
        }

        Button btSaveNewPasswd = (Button) view.findViewById(R.id.btSaveNewPasswd);

        btSaveNewPasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and each one returns early, so the user sees only the first
                // problem. For example, a blank current password stops before any comparison.
                if(etPasswd.getText().toString().trim().isEmpty())
                {
                    Toasty.warning(getContext(), "Infrome a senha atual.", Toasty.LENGTH_SHORT).show();
                    // Clearing removes any spaces left in the field, so it is truly empty for the
                    // next try.
                    etPasswd.setText("");
                    etPasswd.requestFocus();

                    return;
                }

                // The trimmed text is what senhaConfere compares against the session's password.
                if(!sessionManager.senhaConfere(etPasswd.getText().toString().trim()))
                {
                    Toasty.error(getContext(), "A senha atual não confere com a informada.", Toasty.LENGTH_SHORT).show();
                    etPasswd.setText("");
                    etPasswd.requestFocus();

                    return;
                }

                // Trimmed, so a new password made only of spaces is refused here.
                if(etNewPasswd.getText().toString().trim().isEmpty())
                {
                   Toasty.error(getContext(), "Infrome a nova senha.", Toasty.LENGTH_SHORT).show();
                   etNewPasswd.requestFocus();

                   return;
                }

                // Rejects a new password that senhaConfere reports as equal to the current one.
                if(sessionManager.senhaConfere(etNewPasswd.getText().toString().trim()))
                {
                    Toasty.error(getContext(), "A senha atual é a masma que a senha informada.", Toasty.LENGTH_SHORT).show();
                    etNewPasswd.setText("");
                    etNewPasswd.requestFocus();

                    return;
                }

                try
                {
                    // Progress is shown before the request; both callbacks and the catch below
                    // close it again.
                    LoadingDialog.showProgress(getActivity(),  "Enviando...");
                    // Stored and sent without trim, unlike the checks above, so leading or
                    // trailing spaces become part of the new password.
                    novaSenha = etNewPasswd.getText().toString();

                    // Outcomes arrive only through this delegate, which handles the UI for each
                    // case.
                    ChangePasswdVolley changePasswdVolley = new ChangePasswdVolley(getContext(), etNewPasswd.getText().toString(), new DelegateApiAsyncResponse() {
                        @Override
                        public void sucesso(RetornoVolley volley)
                        {
                            Toasty.success(getContext(), "Senha Alterada com Sucesso.", Toasty.LENGTH_SHORT).show();
                            LoadingDialog.closeProgress();
                            // On success the login screen is started and this dialog is dismissed.
                            Intent intent = new Intent(getContext(), ActivityLogin.class);
                            startActivity(intent);
                            dismiss();
                        }

                        @Override
                        public void erro(String mensagem)
                        {
                            // On failure the dialog stays open with the fields as typed, so the
                            // user can try again.
                            Toasty.error(getContext(), mensagem, Toasty.LENGTH_SHORT).show();
                            LoadingDialog.closeProgress();
                        }
                    });
                }
                catch (Exception ex)
                {
                    // Exceptions thrown while building the request are logged and the progress is
                    // closed; no message reaches the user.
                    LogBusiness.stacktrace(getContext(), ex, DialogChangePasswd.class.getSimpleName(), "onClick", null);
                    LoadingDialog.closeProgress();
                }
            }
        });

        // Configurar o dialog, embutindo o layout do dialog
        builder.setView(view);

        // Crie um objeto Dialog e retorne-o
        return builder.create();
    }

    /**
     * Also closes any progress indicator, so closing mid-request does not leave it on screen.
     */
    private void clickFechar()
    {
        LoadingDialog.closeProgress();
        dismiss();
    }

}
