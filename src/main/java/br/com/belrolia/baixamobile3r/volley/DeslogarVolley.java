/*
 * Posts a Log object as JSON to the DESLOGAR endpoint and ignores the result. Building an instance
 * is enough to send it: the constructor stores the context and the log, then calls requestAPI.
 * That method serializes the log with Gson and queues a GsonRequest on the MySingleton queue.
 * There is no delegate and both listeners are empty, so the caller learns nothing about success or
 * failure.
 */
package br.com.belrolia.baixamobile3r.volley;

import android.content.Context;

import br.com.belrolia.baixamobile3r.class_auxiliar.Log;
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

public class DeslogarVolley {

    private final Context context;
    private final Log log;

    public DeslogarVolley(Context context, Log log) {
        this.context = context;
        this.log = log;
        requestAPI();
    }

    /**
     * Converter o objeto Log em JSON
     *
     * @return JSON String
     */
    private String paramJson() {
        // Serializes the log as it stands when requestAPI runs.
        return new Gson().toJson(log);
    }

    /**
     * Metodo que realiza a requisicao para a API REST Realiza o post e não retorna um RetornoVolley
     * <i>Requisicao POST</i>
     * <list>
     * Não recebe na resposta um objeto RetornoVolley
     * </list>
     */
    public void requestAPI() {
        Map<String, String> header = ApiUtil.getHeader();
        String param = paramJson();
        // Returning here drops the request with no signal to the caller, since there is no
        // delegate.
        if (param.isEmpty()) return;

        GsonRequest<RetornoVolley> myRequest = new GsonRequest<>(
                Request.Method.POST,
                EnumAPI.DESLOGAR.getValue(),
                RetornoVolley.class,
                header,
                null,
                param,
                successListener(),
                errorListener());

        // Zero-timeout policy from VolleyTimeout, tagged DeslogarVolley.
        myRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutZero("DeslogarVolley"));
        MySingleton.getInstance(context).addToRequestQueue(myRequest);
    }

    /**
     * The listener receives the parsed RetornoVolley and discards it.
     */
    private Response.Listener<RetornoVolley> successListener() {
        return new Response.Listener<RetornoVolley>() {
            @Override
            public void onResponse(RetornoVolley response) {
                //Sem tratamento de sucesso
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            // Every branch of the type checks is empty, so each failure type, and a null error
            // too, ends here with no effect.
            @Override
            public void onErrorResponse(VolleyError error) {
                //Sem tratamento de erro
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof TimeoutError) {
                }
            }
        };
    }

}
