/*
 * Posts a NotificacaoBaixa object, serialized as a JSON body, and hands the parsed RetornoVolley
 * or an error text to a DelegateApiAsyncResponse. Constructing the class sends the request. The
 * constructor sets the final fields, then requestAPI builds the GsonRequest with paramJson() as
 * its string argument, applies the Zero retry policy and queues it through MySingleton.
 */
package br.com.belrolia.baixamobile3r.volley;

import android.content.Context;

import br.com.belrolia.baixamobile3r.class_dao.NotificacaoBaixa;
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
import com.google.gson.Gson;

import java.util.Map;

public class NotificacaoBaixaVolley {

    private final Context context;
    private final NotificacaoBaixa notificacaoBaixa;
    private final DelegateApiAsyncResponse delegate;

    public NotificacaoBaixaVolley(final Context context,
                                  NotificacaoBaixa notificacaoBaixa,
                                  DelegateApiAsyncResponse delegate) {
        this.delegate = delegate;
        this.notificacaoBaixa = notificacaoBaixa;
        this.context = context;
        // Must follow the field assignments, since paramJson() and the listeners read them.
        requestAPI();
    }

    private String paramJson(){
        // A new Gson with default settings writes every non-transient field of the object and
        // leaves out fields that are null.
        return new Gson().toJson(notificacaoBaixa);
    }

    public void requestAPI(){
        Map<String, String> headersMap = ApiUtil.getHeader();
        // The map argument is null and the JSON string goes in the next slot, the reverse of
        // LoginVolley's call.
        GsonRequest<RetornoVolley> gsonRequest = new GsonRequest<>(Request.Method.POST,
                EnumAPI.NOTIFICAR_BAIXA.getValue(),
                RetornoVolley.class,
                headersMap,
                null,
                paramJson(),
                successListener(),
                errorListener());
        gsonRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutZero("NotificacaoBaixaVolley"));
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
            @Override
            public void onErrorResponse(VolleyError error) {
                // Starts as this class's default so that every path passes a non-null text to
                // erro.
                String msgErro = "Erro ao enviar a notificação de baixa";
                if (error instanceof NetworkError){
                    msgErro = "Sem conexão com a internet";
                } else if (error instanceof ServerError){
                    msgErro = "Erro ao conectar com o servidor";
                } else if(error instanceof TimeoutError) {
                    msgErro = "Tempo de conexão com o servidor expirou";
                } else if(error != null && error.getMessage() != null){
                    msgErro = error.getMessage();
                }
                delegate.erro(msgErro);
            }
        };
    }


}
