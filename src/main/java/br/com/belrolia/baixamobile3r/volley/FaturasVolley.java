/*
 * Fetches data from the FATURAS_MOTORISTA endpoint for the session's IdMotorista and
 * TipoContratante. The constructor builds a SessionManager from the context, stores the delegate
 * and calls requestAPI straight away. That method posts the two-entry map through the MySingleton
 * queue with the normal retry policy. The parsed RetornoVolley goes to delegate.sucesso. Failures
 * go to delegate.erro with a message, chosen by Volley error type, that is never null.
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

public class FaturasVolley {

    private final Context context;
    private DelegateApiAsyncResponse delegate;
    private final SessionManager sessionManager;

    public FaturasVolley(Context context, DelegateApiAsyncResponse response) {
        this.context = context;
        // Created before requestAPI runs, because param reads the session during construction.
        this.sessionManager = new SessionManager(context);
        this.delegate = response;
        requestAPI();
    }

    /**
     * Reads the session on every call, so a later requestAPI call posts the id and type the
     * session holds at that moment.
     */
    private Map<String, String> param() {

        Map<String, String> param = new HashMap<>();
        param.put("IdMotorista", sessionManager.getId());
        param.put("TipoContratante", String.valueOf(sessionManager.getTipoContratante()));
        return param;
    }

    /**
     * Metodo que realiza a requisicao para a API REST Realiza o post e retorna um RetornoVolley
     * <i>Requisicao POST</i>
     * <list>
     * Recebe na resposta um objeto RetornoVolley
     * </list>
     */
    public void requestAPI() {
        // The map goes in the params slot and the body string is null, as in the other map-posting
        // classes.
        Map<String, String> header = ApiUtil.getHeader();
        Map<String, String> param = param();

        GsonRequest<RetornoVolley> myRequest = new GsonRequest<>(
                Request.Method.POST,
                EnumAPI.FATURAS_MOTORISTA.getValue(),
                RetornoVolley.class,
                header,
                param,
                null,
                successListener(),
                errorListener());

        // Normal retry policy from VolleyTimeout, tagged FaturasVolley.
        myRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutNormal("FaturasVolley"));
        MySingleton.getInstance(context).addToRequestQueue(myRequest);
    }

    private Response.Listener<RetornoVolley> successListener() {
        return new Response.Listener<RetornoVolley>() {
            @Override
            public void onResponse(RetornoVolley response) {
                // The response reaches the delegate without any check of its contents.
                delegate.sucesso(response);
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any other error type passes on the VolleyError's own message, or keeps the
                // generic one when it has none.
                String msg = "Erro ao buscar as faturas";

                // The types are tested in the order network, server, timeout; Volley's
                // NoConnectionError extends NetworkError, so it gets the no-connection message.
                if (error instanceof NetworkError) {
                    msg = "Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    msg = "Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    msg = "Tempo de conexão com o servidor expirou";
                } else if (error != null && error.getMessage() != null) {
                    msg = error.getMessage();
                }

                delegate.erro(msg);
            }
        };
    }

}
