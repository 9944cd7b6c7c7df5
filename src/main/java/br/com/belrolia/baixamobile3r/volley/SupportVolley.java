/*
 * Sends a Support object as a JSON body in a POST to the SUPPORT endpoint and forwards the parsed
 * RetornoVolley or an error text to a DelegateApiAsyncResponse. The constructor sets the final
 * fields and then calls requestAPI, so creating an instance sends the request through the
 * MySingleton queue with the Normal retry policy. It follows the same JSON-body layout as
 * NotificacaoBaixaVolley.
 */
package br.com.belrolia.baixamobile3r.volley;

import android.content.Context;

import br.com.belrolia.baixamobile3r.class_auxiliar.Support;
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

public class SupportVolley {

    private final DelegateApiAsyncResponse delegate;
    private final Context context;
    private final Support support;

    public SupportVolley(Context context,
                         Support support,
                         DelegateApiAsyncResponse delegate) {
        this.delegate = delegate;
        this.context = context;
        this.support = support;
        // Runs after the fields are assigned because paramJson() serializes support.
        requestAPI();
    }

    private String paramJson(){
        // Default Gson output writes the non-transient fields of support and leaves out null
        // fields; a null support serializes to the text null.
        return new Gson().toJson(support);
    }

    public void requestAPI(){
        Map<String, String> headersMap = ApiUtil.getHeader();
        // The map slot is null and the JSON string fills the next one.
        GsonRequest<RetornoVolley> gsonRequest = new GsonRequest<>(Request.Method.POST,
                EnumAPI.SUPPORT.getValue(),
                RetornoVolley.class,
                headersMap,
                null,
                paramJson(),
                successListener(),
                errorListener());
        gsonRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutNormal("SupportVolley"));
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
                // Default for errors outside the three tested types. Unlike
                // NotificacaoBaixaVolley, Volley's message is not used, so an authentication or
                // parse failure shows this text.
                String msgErro = "Erro ao enviar a solicitação de suporte";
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
