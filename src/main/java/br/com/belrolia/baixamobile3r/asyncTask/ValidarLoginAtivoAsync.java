/*
 * Rechecks in the background whether the stored login is still valid. It does so only when
 * DateUtil.DataAtualMenorDataApontada(10, lastValidationDate) is true and the device is online. It
 * then stamps a new validation date and starts a ValidaLoginVolley request. If that request
 * succeeds and the returned password does not match the session, the callback broadcasts
 * "deslogar_principal".
 */
package br.com.belrolia.baixamobile3r.asyncTask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.util.ConnectivityUtil;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;
import br.com.belrolia.baixamobile3r.volley.ValidaLoginVolley;

import java.text.ParseException;

public class ValidarLoginAtivoAsync extends AsyncTask<Void, Void, Void> {
    private final Context context;

    /**
     * Created in the constructor and used both in doInBackground and inside the request callback.
     */
    private SessionManager sessionManager;

    public ValidarLoginAtivoAsync(Context context) {
        this.context = context;
        sessionManager = new SessionManager(context);
    }

    //////////////// Principal
    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if(DateUtil.DataAtualMenorDataApontada(10, sessionManager.getDataUltimaValidacaoLogin())){
                if(ConnectivityUtil.isConnect(context)) {
                    // The date is stamped before the request, so a failed request still counts as
                    // a validation for the next check.
                    sessionManager.setDataUltimaValidacaoLogin(DateUtil.getDataAtual());
                    new ValidaLoginVolley(context, new DelegateApiAsyncResponse() {
                        @Override
                        public void sucesso(RetornoVolley retorno) {
                            // Logout is broadcast only for a successful response with a mismatched
                            // password; errors and matching passwords change nothing.
                            if(retorno.isSucesso() && !sessionManager.senhaConfere(retorno.getSenha())){
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("deslogar_principal"));
                            }
                        }

                        @Override
                        public void erro(String mensagem) {

                        }
                    });
                }
            }
        } catch (ParseException e) {
            // A stored date that cannot be parsed only prints the stack trace, and no request is
            // made.
            e.printStackTrace();
        }

        // Nothing is passed to onPostExecute; any outcome arrives later through the request
        // callback.
        return null;
    }

    //////////////////// Pós
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    //////////////////// Cancelado
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
