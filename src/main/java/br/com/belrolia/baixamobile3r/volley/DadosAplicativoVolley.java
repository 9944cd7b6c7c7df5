/*
 * Sends the DadosAplicativo object given to the constructor to the SALVAR_DADOS_APLICATIVO
 * endpoint as Gson JSON. The constructor stores the object and the delegate, then calls requestAPI
 * at once, which builds the request and queues it on the MySingleton queue. The result returns
 * only through the delegate's sucesso or erro. Unlike the classes that post a map, the JSON string
 * fills the body slot of GsonRequest and the params slot is null.
 */
package br.com.belrolia.baixamobile3r.volley;

import android.content.Context;

import br.com.belrolia.baixamobile3r.class_auxiliar.DadosAplicativo;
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

public class DadosAplicativoVolley {

    private Context context;
    private final DadosAplicativo dadosAplicativo;
    private final DelegateApiAsyncResponse response;

    public DadosAplicativoVolley(Context context, DadosAplicativo dadosAplicativo, DelegateApiAsyncResponse response) {
        this.dadosAplicativo = dadosAplicativo;
        this.response = response;
        this.context = context;
        requestAPI();
    }

    /**
     * Converter o objeto dados aplicativo em JSON
     *
     * @return JSON String
     */
    private String paramJson() {
        // The JSON is produced when requestAPI runs, so changes made to dadosAplicativo after that
        // call are not part of the request already queued.
        return new Gson().toJson(this.dadosAplicativo);
    }

    /**
     * Metodo que realiza a requisicao para a API REST Realiza o post e retorna um RetornoVolley
     * <i>Requisicao POST</i>
     * <list>
     * Recebe na resposta um objeto RetornoVolley
     * </list>
     */
    public void requestAPI() {
        // The only class here that takes its headers from getHeaderNoSQL instead of getHeader.
        Map<String, String> header = ApiUtil.getHeaderNoSQL();
        String param = paramJson();
        // When this returns, nothing is queued and the delegate gets neither sucesso nor erro.
        if (param.isEmpty()) return;

        GsonRequest<RetornoVolley> myRequest = new GsonRequest<>(
                Request.Method.POST,
                EnumAPI.SALVAR_DADOS_APLICATIVO.getValue(),
                RetornoVolley.class,
                header,
                null,
                param,
                successListener(),
                errorListener());

        // Uses the zero-timeout policy from VolleyTimeout, like the log, logout and photo
        // requests.
        myRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutZero("DadosAplicativoVolley"));
        MySingleton.getInstance(context).addToRequestQueue(myRequest);
    }

    private Response.Listener<RetornoVolley> successListener() {
        return new Response.Listener<RetornoVolley>() {
            @Override
            public void onResponse(RetornoVolley retornoVolley) {
                response.sucesso(retornoVolley);
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Remains null for any other error type, and for a null error, so erro can receive
                // null.
                String msg = null;

                if (error instanceof NetworkError) {
                    msg = "Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    msg = "Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    msg = "Tempo de conexão com o servidor expirou";
                }
                response.erro(msg);
            }
        };
    }

}
