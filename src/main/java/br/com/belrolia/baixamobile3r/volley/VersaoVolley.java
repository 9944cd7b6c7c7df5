/*
 * Asks the server for version information and reports the outcome to a delegate. The constructor
 * stores the context and delegate, then immediately calls requestAPI. requestAPI issues a GET with
 * no parameters or body to the VERSAO endpoint, using the ApiUtil headers and the normal retry
 * policy. It queues the request through MySingleton. A parsed RetornoVolley goes to
 * delegate.sucesso, and a failure goes to delegate.erro as a message.
 */
package br.com.belrolia.baixamobile3r.volley;

import android.content.Context;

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

import java.util.Map;

public class VersaoVolley {

    private final Context context;
    private final DelegateApiAsyncResponse delegate;


    public VersaoVolley(Context context,
                        DelegateApiAsyncResponse delegate) {

        this.context = context;
        this.delegate = delegate;
        // Both fields must be set before this call, because the listeners built in requestAPI read
        // delegate and requestAPI reads context. Each new instance therefore sends one request.
        requestAPI();
}


    public void requestAPI() {

        Map<String, String> header = ApiUtil.getHeader();

        GsonRequest<RetornoVolley> errorService = new GsonRequest<>(
                Method.GET,
                EnumAPI.VERSAO.getValue(),
                RetornoVolley.class,
                header,
                null, // GET PARAMS
                null, // POST PARAM
                successListener(),
                errorListener());

        // The normal timeout is used rather than the long one, with this class name as its label.
        errorService.setRetryPolicy(VolleyTimeout.recuperarTimeoutNormal("VersaoVolley"));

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
                // The message starts as null, not as a default text. Any error other than the
                // three checked types, such as AuthFailureError or ParseError, reaches
                // delegate.erro as null. A NoConnectionError is a NetworkError and takes the first
                // branch.
                String mensagemErro = null;

                if (error instanceof NetworkError) {
                    mensagemErro = "Sem conex\u00e3o com a internet";
                } else if (error instanceof ServerError) {
                    mensagemErro = "Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError){
                    mensagemErro = "Tempo de conex\u00e3o com o servidor expirou";
                }

                delegate.erro(mensagemErro);
            }
        };
    }

}
