/*
 * Posts the parameter map given by the caller to the ENVIA_FOTO endpoint and reports the outcome
 * to a delegate. The constructor stores its arguments, writes an attempt line to the Android log,
 * then calls requestAPI, so each instance sends one request through the MySingleton queue. Success
 * passes the RetornoVolley to delegate.sucesso. Failure passes a message to delegate.erro, taken
 * from the Volley error type or, for other types, from the error itself.
 */
package br.com.belrolia.baixamobile3r.volley;

import android.content.Context;
import android.util.Log;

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

import java.util.Map;

public class EnviaFotoVolley {

    private DelegateApiAsyncResponse delegate;
    private final Context context;
    /**
     * The caller's map is stored as given and passed to GsonRequest without being copied here.
     */
    private final Map<String, String> param;

    public EnviaFotoVolley(Context context, Map<String, String> param, DelegateApiAsyncResponse response) {
        this.delegate = response;
        this.context = context;
        this.param = param;
        // Logged at ERROR priority under the tag "Envio Imagem: " on every construction, whether
        // or not the request later succeeds.
        Log.println(Log.ERROR, "Envio Imagem: ", "tentativa");
        requestAPI();
    }


    /**
     * Metodo que realiza a requisicao para a API REST Realiza o post e retorna um RetornoVolley
     * <i>Requisicao POST</i>
     * <list>
     * Recebe na resposta um objeto RetornoVolley
     * </list>
     */
    public void requestAPI() {
        Map<String, String> header = ApiUtil.getHeader();

        // The map fills the params slot and the body string is null, as in the other map-posting
        // classes.
        GsonRequest<RetornoVolley> myRequest = new GsonRequest<>(
                Request.Method.POST,
                EnumAPI.ENVIA_FOTO.getValue(),
                RetornoVolley.class,
                header,
                param,
                null,
                successListener(),
                errorListener());

        // Zero-timeout policy from VolleyTimeout, tagged EnviaFotoVolley.
        myRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutZero("EnviaFotoVolley"));
        MySingleton.getInstance(context).addToRequestQueue(myRequest);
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
                // For an unchecked error type, the error's own getMessage is used, and that can
                // itself be null. A null error leaves msg null.
                String msg = null;

                if (error instanceof NetworkError) {
                    msg = "Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    msg = "Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    msg = "Tempo de conexão com o servidor expirou";
                } else if (error != null) {
                    msg = error.getMessage();
                }

                delegate.erro(msg);
            }
        };
    }

}
