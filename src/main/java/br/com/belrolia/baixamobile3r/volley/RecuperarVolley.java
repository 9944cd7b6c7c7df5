/*
 * Sends the user's login as the single form parameter of a POST to the RECUPERAR endpoint and
 * reports back through a DelegateApiAsyncResponse. The constructor stores the final fields and
 * calls requestAPI at once, which queues the GsonRequest through MySingleton with the Normal retry
 * policy. Unlike its siblings, the success path guards the delegate call and redirects an
 * exception thrown there to erro.
 */
package br.com.belrolia.baixamobile3r.volley;

import android.content.Context;

import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.enums.EnumAPI;
import br.com.belrolia.baixamobile3r.util.ApiUtil;
import br.com.belrolia.baixamobile3r.util.GsonRequest;
import br.com.belrolia.baixamobile3r.util.MySingleton;
import br.com.belrolia.baixamobile3r.util.VolleyTimeout;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class RecuperarVolley {

    private final Context context;
    private final Usuario usuario;
    private final DelegateApiAsyncResponse delegate;

    public RecuperarVolley(Context context,
                           Usuario usuario,
                           DelegateApiAsyncResponse delegate) {
        this.delegate = delegate;
        this.context = context;
        this.usuario = usuario;
        // param() calls usuario.getLogin(), so a null usuario would throw here, inside the
        // constructor.
        requestAPI();
    }

    private Map<String, String> param(){
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("Login", usuario.getLogin());
        return requestMap;
    }

    public void requestAPI(){
        Map<String, String> headerMap = ApiUtil.getHeader();
        Map<String, String> requestMap = param();
        GsonRequest<RetornoVolley> gsonRequest = new GsonRequest<>(Request.Method.POST,
                EnumAPI.RECUPERAR.getValue(),
                RetornoVolley.class,
                headerMap,
                requestMap,
                null,
                successListener(),
                errorListener());
        gsonRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutNormal("RecuperarVolley"));
        MySingleton.getInstance(context).addToRequestQueue(gsonRequest);
    }

    private Response.Listener<RetornoVolley> successListener(){
        return new Response.Listener<RetornoVolley>() {
            @Override
            public void onResponse(RetornoVolley response) {
                // If sucesso throws, for example while the caller reads a field the reply left
                // null, the exception's message goes to erro instead of leaving the listener. That
                // message can itself be null.
                try {
                    delegate.sucesso(response);
                } catch(Exception e){
                    delegate.erro(e.getMessage());
                }
            }
        };
    }

    private Response.ErrorListener errorListener(){
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Default for any error outside the three tested types, such as an authentication
                // or parse failure; unlike NotificacaoBaixaVolley, Volley's own message is never
                // used.
                String msgErro = "Erro ao processar a solicitação";
                if (error instanceof NetworkError) {
                    msgErro = "Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    msgErro = "Erro ao conectar com o servidor";
                } else if(error instanceof TimeoutError) {
                    msgErro = "Tempo de conexão com o servidor expirou";
                }
                delegate.erro(msgErro);
            }
        };
    }

}
