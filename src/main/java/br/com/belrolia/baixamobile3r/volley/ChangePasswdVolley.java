/*
 * Asks the server to change the driver's password with a single POST carrying the driver id,
 * contractor type and the new password. The constructor keeps the context, password and delegate,
 * then calls requestAPI immediately. requestAPI gets the fields from param(), which creates its
 * own SessionManager, adds the shared headers and the normal retry policy, and enqueues the
 * request on the MySingleton queue. A parsed RetornoVolley is passed to delegate.sucesso, and any
 * VolleyError becomes a Portuguese message for delegate.erro.
 */
package br.com.belrolia.baixamobile3r.volley;

import android.content.Context;

import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.enums.EnumAPI;
import br.com.belrolia.baixamobile3r.util.ApiUtil;
import br.com.belrolia.baixamobile3r.util.GsonRequest;
import br.com.belrolia.baixamobile3r.util.MySingleton;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.VolleyTimeout;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswdVolley {

    private final Context context;
    private final DelegateApiAsyncResponse delegate;
    /**
     * Assigned only in the constructor and sent as the Senha field without any conversion.
     */
    private String newPasswd;

    public ChangePasswdVolley(Context context, String newPasswd, DelegateApiAsyncResponse delegate) {
        this.context = context;
        this.delegate = delegate;
        this.newPasswd = newPasswd;

        // Runs after newPasswd is set, so the password field is filled in when param() builds the
        // map.
        requestAPI();
    }

    private Map<String, String> param() {
        Map<String, String> params = new HashMap<>();

        // Unlike the other request classes, no SessionManager is kept as a field; a new one is
        // created each time the fields are built, from the stored context.
        SessionManager sessionManager = new SessionManager(context);
        params.put("IdMotorista", sessionManager.getId());
        params.put("TipoContratante", String.valueOf(sessionManager.getTipoContratante()));
        params.put("Senha", newPasswd);

        return params;
    }

    public void requestAPI() {
        Map<String, String> headers = ApiUtil.getHeader();
        final Map<String, String> params = param();

        if (null != params) {
            GsonRequest<RetornoVolley> postRequest = new GsonRequest<>(Request.Method.POST, EnumAPI.CHANGE_PASSWD.getValue(), RetornoVolley.class, headers, params,
                    null, successListener(), errorListener());

            // The password change uses the normal timeout policy rather than the long one.
            postRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutNormal("ChangePasswdVolley"));
            MySingleton.getInstance(context).addToRequestQueue(postRequest);
        }
    }

    private Response.Listener<RetornoVolley> successListener() {
        return new Response.Listener<RetornoVolley>() {
            @Override
            public void onResponse(RetornoVolley response) {
                delegate.sucesso(response);
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error types other than the three checked keep the generic message.
                String message = "Erro ao alterar a senha";
                // NoConnectionError is a NetworkError, so an offline device gets this message,
                // while an AuthFailureError matches none of the tests and keeps the generic one.
                if (error instanceof NetworkError) {
                    message = "Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    message = "Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    message = "Tempo de conexão com o servidor expirou";
                }

                delegate.erro(message);
            }
        };
    }

}
