/*
 * Sends a request to validate the start of a list and reports the outcome to a delegate. The
 * constructor stores its dependencies and at once calls requestAPI. requestAPI serializes the
 * IniciarLista to JSON with Gson and POSTs it to the VALIDAR_INICIO_LISTA endpoint with the
 * ApiUtil headers and the long retry policy. It queues the request on the queue obtained from
 * MySingleton. A response parsed as RetornoVolley goes to delegate.sucesso, and a failure becomes
 * a Portuguese message passed to delegate.erro.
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
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.Map;

public class ValidarInicioListaVolley {

    private final DelegateApiAsyncResponse delegate;
    private final IniciarLista iniciarLista;
    private final Context context;


    public ValidarInicioListaVolley(Context context,
                                    IniciarLista iniciarLista,
                                    DelegateApiAsyncResponse delegate) {
        this.delegate = delegate;
        this.context = context;
        this.iniciarLista = iniciarLista;
        // The fields are assigned before this call because paramJson reads iniciarLista and both
        // listeners read delegate. Constructing an instance is enough to send one request, and
        // each further call to requestAPI sends another.
        requestAPI();
}

    private String paramJson() {
        // Gson with default settings writes every non-null field of the IniciarLista into the body
        // and omits null fields.
        Gson gson = new Gson();
        return gson.toJson(iniciarLista);
    }

    public void requestAPI() {

        Map<String, String> header = ApiUtil.getHeader();

        GsonRequest<RetornoVolley> errorService = new GsonRequest<>(
                Method.POST,
                EnumAPI.VALIDAR_INICIO_LISTA.getValue(),
                RetornoVolley.class,
                header,
                null, // GET PARAMS
                paramJson(), // POST PARAM
                successListener(),
                errorListener());

        // The long timeout variant is used here, labelled with this class name, where the version
        // check uses the normal one.
        errorService.setRetryPolicy(VolleyTimeout.recuperarTimeoutLongo("ValidarInicioListaVolley"));

        MySingleton.getInstance(context).addToRequestQueue(errorService);

    }

    private Response.Listener<RetornoVolley> successListener() {
        return new Response.Listener<RetornoVolley>() {
            @Override
            public void onResponse(RetornoVolley retornoVolley) {
                delegate.sucesso(retornoVolley);
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a NetworkError, so it takes the first branch. Other types,
                // such as AuthFailureError or ParseError, keep the generic message.
                String mensagemErro = "Erro ao validar o in\u00edcio da lista";

                if (error instanceof NetworkError) {
                    mensagemErro = "Sem conex\u00e3o com a internet";
                } else if (error instanceof ServerError) {
                    mensagemErro = "Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    mensagemErro = "Tempo de conex\u00e3o com o servidor expirou";
                }

                // The default text is only ever replaced by another literal, so the delegate
                // always receives a non-null message from this listener.
                delegate.erro(mensagemErro);
            }
        };
    }

}
