/*
 * Sends one POST asking the server to update a single parcel, identified by its id, on behalf of
 * the driver in the current session, and passes the outcome to a DelegateApiAsyncResponse.
 * Creating the object is what starts the call. The constructor stores its inputs and runs
 * requestAPI. requestAPI builds the form fields through param(), adds the shared API headers and
 * the long retry policy, and enqueues the request on the queue held by MySingleton. A parsed
 * RetornoVolley goes to delegate.sucesso, and any VolleyError becomes a short Portuguese message
 * for delegate.erro.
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

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class AtualizarEncomendaVolley {

    private final Context context;
    private final SessionManager sessionManager;
    private final DelegateApiAsyncResponse delegate;
    /**
     * Sent as the decimal text of the id, so 1234 goes out as "1234".
     */
    private final long IdEncomenda;

    public AtualizarEncomendaVolley(Context context, long IdEncomenda, DelegateApiAsyncResponse delegate) {
        this.sessionManager = new SessionManager(context);
        this.delegate = delegate;
        this.IdEncomenda = IdEncomenda;
        this.context = context;

        // Runs only after every field is set, because param() reads them; called earlier,
        // sessionManager would still be null and IdEncomenda would read as 0.
        requestAPI();
    }

    /**
     * The driver id and contractor type are read from the session each time this runs, not when
     * the object is built.
     */
    private Map<String, String> param() {
        Map<String, String> params = new HashMap<>();

        params.put("IdMotorista", sessionManager.getId());
        params.put("TipoContratante", String.valueOf(sessionManager.getTipoContratante()));
        params.put("IdEncomenda", String.valueOf(IdEncomenda));

        return params;
    }

    public void requestAPI() {

        Map<String, String> headers = ApiUtil.getHeader();
        final Map<String, String> params = param();

        GsonRequest<RetornoVolley> postRequest = new GsonRequest<>(Request.Method.POST, EnumAPI.ATUALIZAR_ENCOMENDA.getValue(), RetornoVolley.class, headers, params,
                null, successListener(), errorListener());

        postRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutLongo("AtualizarEncomendaVolley"));
        // Each call enqueues a fresh request, and the constructor has already made one, so a
        // further requestAPI call sends the update again and both results reach the delegate.
        MySingleton.getInstance(context).addToRequestQueue(postRequest);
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
                // Any VolleyError other than these three types keeps the generic message.
                // NoConnectionError is a NetworkError, so it gets the first message.
                String message = "Erro ao atualizar a encomenda";
                // The three checked types are separate subclasses of VolleyError, so swapping the
                // order of these tests gives the same message for every error.
                if (error instanceof NetworkError) {
                    message = "Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    message = "Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    message = "Tempo de conexão com o servidor expirou";
                }

                delegate.erro(message);
            }
        };
    }

}
