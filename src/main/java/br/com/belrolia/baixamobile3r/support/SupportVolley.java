/*
 * Sends one Support to the SUPPORT endpoint as a JSON POST with two authentication headers,
 * through the app's shared Volley queue. Constructing the object sends the request at once,
 * because the constructor ends by calling requestAPI. Results reach the delegate:
 * processFinish(true) on a response, or processCanceled(false) after an error toast or when
 * processFinish itself throws.
 */
package br.com.belrolia.baixamobile3r.support;

import android.content.Context;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.enums.EnumAPI;
import br.com.belrolia.baixamobile3r.util.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.util.GsonRequest;
import br.com.belrolia.baixamobile3r.util.MySingleton;
import br.com.belrolia.baixamobile3r.util.VolleyTimeout;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SupportVolley {

    private Context context;
    private DelegateAsyncResponse delegate;
    private RequestQueue queue;
    private Support support;

    SupportVolley(Context context, Support support, DelegateAsyncResponse delegate) {

        this.context = context;
        this.delegate = delegate;
        // Queue comes from the MySingleton instance for this context, not from a queue created per
        // request.
        this.queue = MySingleton.getInstance(context).getRequestQueue();
        this.support = support;
        // Called last so the context, delegate, queue and support fields are set before the
        // request is built.
        requestAPI();
    }

    private Map<String, String> header() {
        Map<String, String> headers = new HashMap<String, String>();
        // Both header values are read from EnumAPI constants.
        headers.put("CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue());
        headers.put("SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue());
        return headers;
    }

    private String paramJson() {
        Gson gson = new Gson();
        // A default Gson writes every Support field by its own name, including the suporteAnexo
        // list of maps.
        return gson.toJson(support);
    }

    public void requestAPI() {

        Map<String, String> headers = header();
        // The JSON body is built here at construction time, so later changes to the Support or its
        // attach list do not alter this request. The response is parsed as Support.
        GsonRequest requestPost = new GsonRequest<Support>
                (Request.Method.POST, EnumAPI.SUPPORT.getValue(), Support.class,
                        headers, null, paramJson(),
                        successListener(), errorListener());

        // Retry and timeout come from VolleyTimeout's normal policy, tagged "SupportVolley".
        requestPost.setRetryPolicy(VolleyTimeout.recuperarTimeoutNormal("SupportVolley"));
        queue.add(requestPost);

    }

    private Response.Listener<Support> successListener() {
        return new Response.Listener<Support>() {
            @Override
            public void onResponse(Support response) {
                try {
                    // If the delegate's processFinish throws, the same delegate then also receives
                    // processCanceled(false).
                    delegate.processFinish(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    delegate.processCanceled(false);
                }
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network, server and timeout errors get a specific message. Any other VolleyError
                // keeps the generic one.
                String msg = "(Suporte) Erro ao enviar a solicitação de suporte";
                if (volleyError instanceof NetworkError) {
                    msg = "(Suporte) Sem conexão com a internet";
                }
                if (volleyError instanceof ServerError) {
                    msg = "(Suporte) Erro ao conectar com o servidor";
                }
                if (volleyError instanceof TimeoutError) {
                    msg = "(Suporte) Tempo de conexão com o servidor expirou";
                }
                // The toast uses the context given to the constructor; the delegate is then told
                // with usuarioCancelou set to false.
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                delegate.processCanceled(false);

            }
        };
    }

}
