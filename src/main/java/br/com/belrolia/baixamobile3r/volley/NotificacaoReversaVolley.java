/*
 * Posts the session's driver id and contractor type, together with a caller-given tipo, to the
 * NOTIFICACAO_REVERSA endpoint as form parameters. The constructor keeps the shared RequestQueue,
 * creates a SessionManager and then calls requestAPI, so each new instance sends one request. A
 * parsed RetornoVolley reaches the delegate through sucesso, and a failure reaches it through
 * erro.
 */
package br.com.belrolia.baixamobile3r.volley;

import android.content.Context;

import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.enums.EnumAPI;
import br.com.belrolia.baixamobile3r.util.ApiUtil;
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

/**
 * Takes the app-wide RequestQueue from MySingleton once in the constructor, where the sibling
 * classes go through MySingleton.addToRequestQueue on each send.
 */
public class NotificacaoReversaVolley {

    private final SessionManager sessionManager;
    private final RequestQueue request;
    private final DelegateApiAsyncResponse delegate;
    /**
     * Sent verbatim as the Tipo parameter; the class does not check it.
     */
    private final String tipo;

    public NotificacaoReversaVolley(Context context,
                                    String tipo,
                                    DelegateApiAsyncResponse delegate) {
        this.request = MySingleton.getInstance(context).getRequestQueue();
        this.sessionManager = new SessionManager(context);
        this.delegate = delegate;
        this.tipo = tipo;
        // Called after all fields are set, because param() reads sessionManager and tipo.
        requestAPI();
    }

    private Map<String, String> param(){
        Map<String, String> requestMap = new HashMap<>();
        // Values are read from the session each time param() runs, so a second call to requestAPI
        // uses whatever the session holds at that moment.
        requestMap.put("IdMotorista", sessionManager.getId());
        requestMap.put("TipoContratante", String.valueOf(sessionManager.getTipoContratante()));
        requestMap.put("Tipo", tipo);
        return requestMap;
    }

    public void requestAPI(){
        Map<String, String> headersMap = ApiUtil.getHeader();
        Map<String, String> requestMap = param();
        // Form parameters go in the map slot and the string slot is null, as in LoginVolley.
        GsonRequest<RetornoVolley> gsonRequest = new GsonRequest<>(Request.Method.POST,
                EnumAPI.NOTIFICACAO_REVERSA.getValue(),
                RetornoVolley.class,
                headersMap,
                requestMap,
                null,
                successListener(),
                errorListener());
        gsonRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutNormal("NotificacaoReversaVolley"));
        request.add(gsonRequest);
    }

    private Response.Listener<RetornoVolley> successListener(){
        return new Response.Listener<RetornoVolley>() {
            @Override
            public void onResponse(RetornoVolley response) {
                delegate.sucesso(response);
            }
        };
    }

    private Response.ErrorListener errorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stays null unless the error is one of the three tested types. Any other failure,
                // such as an authentication or parse error, reaches delegate.erro with null.
                String msgErro = null;
                if (error instanceof NetworkError){
                    msgErro = "Sem conexão com a internet";
                } else if (error instanceof ServerError){
                    msgErro = "Erro ao conectar com o servidor";
                } else if(error instanceof TimeoutError) {
                    msgErro = "Tempo de conexão com o servidor expirou";
                }
                delegate.erro(msgErro);
            }
        };
    }

}
