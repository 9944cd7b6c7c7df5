/*
 * Fetches the version record from the EnumAPI.VERSAO endpoint with Volley and reports the outcome
 * to a DelegateVersaoAsyncResponse. The constructor does all the work: it first asks Connectivity
 * for a message, and only when that is null does it build a GET GsonRequest carrying two
 * authentication headers and add it to the shared queue. The success listener passes the resulting
 * Versao to sucesso. The error listener turns the Volley error type into a message for insucesso.
 */
package br.com.belrolia.baixamobile3r.controle_versao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.enums.EnumAPI;
import br.com.belrolia.baixamobile3r.util.Connectivity;
import br.com.belrolia.baixamobile3r.util.GsonRequest;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.MySingleton;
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

public class VersaoVolley {

    private Context context;
    private RequestQueue queue;
    private DelegateVersaoAsyncResponse response;
    private SessionManager sessionManager;


    public VersaoVolley(Context context, DelegateVersaoAsyncResponse response) {
        this.context = context;
        queue = MySingleton.getInstance(context).getRequestQueue();
        this.response = response;
        sessionManager = new SessionManager(context);


        // A non-null result is passed unchanged to insucesso and no request is sent. That callback
        // then runs inside the constructor, before the caller holds the new object.
        String msg = Connectivity.isConnect(context, sessionManager, "versao");
        if (msg == null) {
            requestAPI();
        } else {
            response.insucesso(msg);
        }
    }

    private Map<String, String> header() {
        Map<String, String> headerParam = new HashMap<>();
        headerParam.put("CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue());
        headerParam.put("SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue());
        return headerParam;
    }

    public void requestAPI() {
        Map<String, String> headerParam = header();

        GsonRequest request = new GsonRequest<>(Request.Method.GET, EnumAPI.VERSAO.getValue(),
                Versao.class, headerParam, null,null, successListener(), errorListener());

        request.setRetryPolicy(VolleyTimeout.recuperarTimeoutNormal("VersaoVolley"));
        queue.add(request);
    }

    private Response.Listener<Versao> successListener() {

        return new Response.Listener<Versao>() {
            @Override
            public void onResponse(Versao versao) {
                // Exceptions thrown by the delegate are caught and only printed, so they never
                // propagate back into Volley's response delivery.
                try {
                    response.sucesso(versao);
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener errorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError extends NetworkError, so it takes the first branch. Other
                // VolleyError subclasses, such as AuthFailureError or ParseError, match no branch
                // and reach insucesso as null.
                String msg = null;
                if (error instanceof NetworkError) {
                    msg = "(Versao) Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    msg = "(Versao) Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    msg = "(Versao) Tempo de conexão com o servidor expirou";
                }
                response.insucesso(msg);
            }
        };
    }

}
