/*
 * Shows a dialog where the user enters the current and a new password, then starts the change
 * through ChangePasswdVolley. The click handler checks that the current password is not blank and
 * equals the value stored in SessionManager under password, then that the new one is not blank.
 * Only then does it open a progress indicator and send. The fragment is its own delegate:
 * processFinish saves the new password, closes progress and dismisses, while processCanceled only
 * closes progress so the dialog stays open for another try.
 */
package br.com.belrolia.baixamobile3r.changepasswd;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.util.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.util.Loading;
import br.com.belrolia.baixamobile3r.util.SessionManager;

public class DialogChangePasswd extends DialogFragment implements DelegateAsyncResponse {

    public static final String TAG = "DialogChangePasswd";
    public SessionManager sessionManager;
    /**
     * Holds the new password from sending until processFinish writes it to the session.
     */
    public String novaSenha;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View v = inflater.inflate(R.layout.dialog_change_passwd, null);

        sessionManager = new SessionManager(getContext());
        final EditText etNewPasswd = v.findViewById(R.id.etNewPasswd);
        final EditText etPasswd = v.findViewById(R.id.etPasswd);
        TextView btSavePasswd = v.findViewById(R.id.btSaveNewPasswd);
        btSavePasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The typed current password is trimmed before both the blank check and the
                // comparison, so surrounding spaces never cause a mismatch.
                if (etPasswd.getText().toString().trim().isEmpty()) {

                    Toast.makeText(getContext(), "Infrome a senha atual.", Toast.LENGTH_SHORT).show();
                    etPasswd.setText("");
                    etPasswd.requestFocus();

                } else if (!etPasswd.getText().toString().trim().equals(sessionManager.getValue("password"))) {

                    Toast.makeText(getContext(), "A senha atual não confere com a informada.", Toast.LENGTH_SHORT).show();
                    etPasswd.setText("");
                    etPasswd.requestFocus();

                } else if (!etNewPasswd.getText().toString().trim().isEmpty()) {

                    // The request starts only when Loading.showProgress returns true.
                    if (Loading.showProgress(getContext(), "Enviando...", true)) {

                        // The new password is saved and sent untrimmed, although its blank check
                        // used trimmed text; for example, " ab " is sent with both spaces.
                        novaSenha = etNewPasswd.getText().toString();
                        new ChangePasswdVolley(getContext(), etNewPasswd.getText().toString(), DialogChangePasswd.this);
                    }
                } else {

                    Toast.makeText(getContext(), "Infrome a nova senha.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setView(v);

        return builder.create();
    }

    @Override
    public void processFinish(boolean finish) {

        Toast.makeText(getContext(), "Senha Alterada com Sucesso.", Toast.LENGTH_SHORT).show();
        // Storing novaSenha makes later current-password checks in this dialog compare against the
        // new value.
        sessionManager.setValue("password", novaSenha);
        Loading.closeProgress();
        this.dismiss();
    }

    @Override
    public void processCanceled(boolean canceled) {
        // Falha na requisicao
        Loading.closeProgress();
    }
}
