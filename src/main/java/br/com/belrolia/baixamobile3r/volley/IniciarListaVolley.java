/*
 * Posts the IniciarLista object given to the constructor as a Gson JSON body to the INICIAR_LISTA
 * endpoint, and reports the result through the delegate. The constructor calls requestAPI right
 * away. That method serializes the object, adds the headers from ApiUtil.getHeader and queues the
 * request on the MySingleton queue under the long retry policy. Success passes the RetornoVolley
 * to delegate.sucesso. Failure passes a message chosen by error type to delegate.erro.
 */
package br.com.belrolia.baixamobile3r.volley;

import android.content.Context;

import br.com.belrolia.baixamobile3r.class_auxiliar.IniciarLista;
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

public class IniciarListaVolley {

    private final DelegateApiAsyncResponse delegate;
    private final Context context;
    /**
     * Serialized each time requestAPI runs, the constructor's call being the first, so its state
     * at that moment is what gets sent.
     */
    private final IniciarLista iniciarLista;

    public IniciarListaVolley(Context context, IniciarLista iniciarLista, DelegateApiAsyncResponse delegate) {
        this.delegate = delegate;
        this.context = context;
        this.iniciarLista = iniciarLista;
        requestAPI();
    }

    /**
     * Converter o objeto iniciarLista em JSON
     * @return JSON String
     */
    private String paramJson(){
        // Gson writes the object's fields at call time; a null iniciarLista becomes the text null
        // rather than an empty string.
        return new Gson().toJson(this.iniciarLista);
    }

    /**
     * Metodo que realiza a requisicao para a API REST Realiza o post e retorna um RetornoVolley
     * <i>Requisicao POST</i>
     * <list>
     *     Recebe na resposta um objeto RetornoVolley
     * </list>
     */
    public void requestAPI() {

        Map<String, String> header = ApiUtil.getHeader();

        // Param
        String param = paramJson();

        // No empty-string check guards this request, unlike the log, logout and app-data classes;
        // the JSON fills the body slot and the params map is null.
        GsonRequest<RetornoVolley> myRequest = new GsonRequest<>(
                Request.Method.POST,
                EnumAPI.INICIAR_LISTA.getValue(),
                RetornoVolley.class,
                header,
                null,
                param,
                successListener(),
                errorListener());

        // The only class here that uses the long retry policy from VolleyTimeout.
        myRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutLongo("IniciarListaVolley"));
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

                // Any error type outside the three checked keeps the generic message.
                String msg = "Erro ao iniciar a lista";

                // A null error also keeps the generic message, because instanceof is false for
                // null.
                if (error instanceof NetworkError) {
                    msg = "Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    msg = "Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    msg = "Tempo de conexão com o servidor expirou";
                }

                delegate.erro(msg);
            }
        };
    }
}
