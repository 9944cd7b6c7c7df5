/*
 * Posts the driver id and contractor type held by SessionManager to the VALIDA_LOGIN endpoint as
 * form parameters. The constructor sets the fields, creates the SessionManager and calls
 * requestAPI, so the request is sent as soon as the object exists. A parsed RetornoVolley goes to
 * delegate.sucesso, and a failure goes to delegate.erro as text.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class ValidaLoginVolley {

    private final Context context;
    private final SessionManager sessionManager;
    private final DelegateApiAsyncResponse delegate;

    public ValidaLoginVolley(Context context, DelegateApiAsyncResponse delegate) {
        this.delegate = delegate;
        this.context = context;
        // Created before requestAPI because param() reads from it.
        sessionManager = new SessionManager(context);
        requestAPI();
    }

    private Map<String, String> param(){
        Map<String, String> requestMap = new HashMap<>();
        // getId() yields a String, since NotificacaoReversaVolley puts it into the same map type
        // directly. Here String.valueOf turns a null id into the text null, where that class would
        // put null itself.
        requestMap.put("IdMotorista", String.valueOf(sessionManager.getId()));
        requestMap.put("TipoContratante", String.valueOf(sessionManager.getTipoContratante()));
        return requestMap;
    }

    public void requestAPI(){
        Map<String, String> headerMap = ApiUtil.getHeader();
        Map<String, String> requestMap = param();
        // Parameters go in the map slot and the string slot is null, as in LoginVolley.
        GsonRequest<RetornoVolley> gsonRequest = new GsonRequest<>(Request.Method.POST,
                EnumAPI.VALIDA_LOGIN.getValue(),
                RetornoVolley.class,
                headerMap,
                requestMap,
                null,
                successListener(),
                errorListener());
        // Normal retry policy, the same as RecuperarVolley and SupportVolley.
        gsonRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutNormal("ValidaLoginVolley"));
        MySingleton.getInstance(context).addToRequestQueue(gsonRequest);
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
            public void onErrorResponse(VolleyError error) {
                // Every failure is passed on as Volley's own message, or a generic one when it has
                // none, without the fixed texts the other classes use.
                delegate.erro(error.getMessage() != null ? error.getMessage() : "Erro ao validar o login");
            }
        };
    }

}
