/*
 * Sends a new password to the change-password endpoint as one POST and reports the outcome through
 * a DelegateAsyncResponse. Building an instance is the whole call: the constructor stores its
 * inputs, takes the shared Volley queue and fires the request at once. requestAPI joins the fixed
 * auth headers with form parameters from param. If the connectivity check fails, a toast is shown
 * and nothing is queued, so no delegate method runs. Otherwise server replies go to
 * successListener and Volley failures to errorListener.
 */
package br.com.belrolia.baixamobile3r.changepasswd;

import android.content.Context;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.RetornoAPI;
import br.com.belrolia.baixamobile3r.enum_app.EnumAPI;
import br.com.belrolia.baixamobile3r.util.Connectivity;
import br.com.belrolia.baixamobile3r.util.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.util.GsonRequest;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.VolleySingleton;
import br.com.belrolia.baixamobile3r.util.VolleyTimeout;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswdVolley {

    private RequestQueue queue;
    private Context context;
    private DelegateAsyncResponse delegate;
    private String newPasswd;

    public ChangePasswdVolley(Context c, String pwd, DelegateAsyncResponse d) {
        this.context = c;
        this.delegate = d;
        this.newPasswd = pwd;
        this.queue = VolleySingleton.getInstance(c).getRequestQueue();

        // This call must come after every field is set, since param reads context and newPasswd
        // and requestAPI adds to queue.
        requestAPI();
    }

    /**
     * Both header values come from EnumAPI constants, so they are the same for every request.
     */
    private Map<String, String> header() {

        Map<String, String> headers = new HashMap<>();

        headers.put("CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue());
        headers.put("SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue());

        return headers;
    }

    private Map<String, String> param() {

        Map<String, String> params = new HashMap<>();

        SessionManager sessionManager = new SessionManager(context);

        // A non-null message means the check failed; returning null tells requestAPI to skip the
        // request entirely.
        String mensagem = Connectivity.isConnect(context, sessionManager, "trocar senha");

        if (mensagem != null) {
            Toast.makeText(context, mensagem, Toast.LENGTH_LONG).show();

            return null;
        }

        // IdMotorista is read from the session under key id, and Senha is the password exactly as
        // passed to the constructor.
        params.put("IdMotorista", sessionManager.getValue("id"));
        params.put("Senha", this.newPasswd);

        return params;
    }

    public void requestAPI() {

        Map<String, String> headers = header();
        Map<String, String> params = param();

        if (params != null) {
            GsonRequest<RetornoAPI> request = new GsonRequest<>(
                    Request.Method.POST,
                    EnumAPI.CHANGE_PASSWD.getValue(),
                    RetornoAPI.class,
                    headers,
                    params,
                    null,
                    successListener(),
                    errorListener());

            // Retry and timeout settings are looked up by the name of this class.
            request.setRetryPolicy(VolleyTimeout.recuperarTimeout("ChangePasswdVolley"));

            queue.add(request);
        }
    }

    private Response.Listener<RetornoAPI> successListener() {
        return new Response.Listener<RetornoAPI>() {
            @Override
            public void onResponse(RetornoAPI response) {

                // isRetornoOK is tested first, then isRetornoNOK; a reply where neither holds
                // reaches no delegate method.
                if (response.isRetornoOK()) {
                    delegate.processFinish(true);
                } else if (response.isRetornoNOK()) {

                    Toast.makeText(context, response.getMensagem(), Toast.LENGTH_LONG).show();
                    // The true flag marks a rejection reported by the server, unlike the false
                    // flag sent by errorListener for transport failures.
                    delegate.processCanceled(true);
                }
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only network, server and timeout errors set a message; any other VolleyError
                // subtype leaves msgErro null.
                String msgErro = null;

                if (error instanceof NetworkError) {
                    msgErro = "(Troca Senha) Sem conexão com a internet";

                } else if (error instanceof ServerError) {
                    msgErro = "(Troca Senha) Erro ao conectar com o servidor";

                } else if (error instanceof TimeoutError) {
                    msgErro = "(Troca Senha) Tempo de conexão com o servidor expirou";
                }

                Toast.makeText(context, msgErro, Toast.LENGTH_LONG).show();
                delegate.processCanceled(false);
            }
        };
    }
}
