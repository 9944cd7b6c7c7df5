/*
 * Sends a POST that carries the session's "id" as IdMotorista and two fixed authentication
 * headers. It then compares the string reply with the session's stored "password" value and
 * reports the outcome through a DelegateAsyncResponse. All the work starts in the constructor: a
 * connectivity check either cancels at once or calls requestAPI, and the two Volley listeners turn
 * the reply or the failure into delegate calls.
 */
package br.com.belrolia.baixamobile3r.login;

import android.content.Context;

import br.com.belrolia.baixamobile3r.enums.EnumAPI;
import br.com.belrolia.baixamobile3r.util.Connectivity;
import br.com.belrolia.baixamobile3r.util.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.util.GsonRequest;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.MySingleton;
import br.com.belrolia.baixamobile3r.util.VolleyTimeout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class ValidaLoginVolley {

    /**
     * Supplies both the "id" sent in the request and the "password" value that the reply is
     * checked against.
     */
    private SessionManager sessionManager;
    private DelegateAsyncResponse delegate;
    private Context context;
    private RequestQueue queue;

    public ValidaLoginVolley(Context context, DelegateAsyncResponse delegate) {
        this.context = context;
        this.delegate = delegate;

        queue = MySingleton.getInstance(this.context).getRequestQueue();

        sessionManager = new SessionManager(this.context);

        // A non-null result from isConnect stops here with processCanceled(true) and sends no
        // request; failures after sending use processCanceled(false), so the flag tells the two
        // cases apart.
        if (Connectivity.isConnect(this.context, sessionManager, " ValidarLogin!") != null) {
            this.delegate.processCanceled(true);
        } else {
            requestAPI();
        }

    }

    private Map<String, String> header() {
        Map<String, String> header = new HashMap<>();
        header.put("CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue());
        header.put("SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue());

        return header;
    }

    private Map<String, String> param() {
        Map<String, String> param = new HashMap<>();
        // This is the only body parameter, and its value is read from the session each time
        // requestAPI runs.
        param.put("IdMotorista", String.valueOf(sessionManager.getValue("id")));

        return param;
    }

    public void requestAPI() {
        Map<String, String> header = header();
        Map<String, String> param = param();

        GsonRequest<String> request = new GsonRequest<>(Request.Method.POST,
                EnumAPI.VALIDA_LOGIN.getValue(),
                String.class, header, param,
                null, successListener(), errorListener());
        // Retry behaviour comes from VolleyTimeout.recuperarTimeoutNormal rather than from
        // Volley's defaults.
        request.setRetryPolicy(VolleyTimeout.recuperarTimeoutNormal("ValidaLoginVolley"));

        queue.add(request);
    }

    private Response.Listener<String> successListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that differs from the stored value gives processFinish(true), and an
                    // equal one gives processFinish(false); for example, stored "x1" and reply
                    // "x2" gives true. A null reply throws here and, like any exception thrown
                    // from the delegate, ends in processCanceled(false).
                    if (!response.equals(sessionManager.getValue("password"))) {
                        delegate.processFinish(true);
                    } else {
                        delegate.processFinish(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    delegate.processCanceled(false);
                }
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, such as a timeout or an error status, maps to the same
                // processCanceled(false), and no detail is passed on.
                delegate.processCanceled(false);
            }
        };
    }
}
