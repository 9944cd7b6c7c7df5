/*
 * Sends one POST that changes the delivery sequence of a parcel, carrying both the sequence value
 * to set and the previous one, and reports the result through a DelegateApiAsyncResponse. The
 * constructor saves the parcel id, both sequence values and the delegate, then fires requestAPI at
 * once. requestAPI takes its form fields from param() and the shared headers, uses the normal
 * rather than the long retry policy, and enqueues the request on the MySingleton queue. Success
 * forwards the parsed RetornoVolley to delegate.sucesso; any failure becomes a Portuguese message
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

public class AtualizarSequenciaVolley {

    private final Context context;
    private final SessionManager sessionManager;
    private final DelegateApiAsyncResponse delegate;
    private final long IdEncomenda;
    /**
     * The pair is sent as two separate fields, so the server gets both the target and the previous
     * value in one request. The class does not compare or check them; equal or negative ints are
     * sent unchanged.
     */
    private final int IdSequenciaEntrega;
    private final int IdSequenciaEntregaAntiga;

    public AtualizarSequenciaVolley(Context context, long IdEncomenda, int IdSequenciaEntrega, int IdSequenciaEntregaAntiga, DelegateApiAsyncResponse delegate) {
        this.sessionManager = new SessionManager(context);
        this.delegate = delegate;
        this.IdEncomenda = IdEncomenda;
        this.IdSequenciaEntrega = IdSequenciaEntrega;
        this.IdSequenciaEntregaAntiga = IdSequenciaEntregaAntiga;
        this.context = context;

        // Kept last so that param() finds the ids and sessionManager already assigned.
        requestAPI();
    }

    private Map<String, String> param() {
        Map<String, String> params = new HashMap<>();

        params.put("IdMotorista", sessionManager.getId());
        params.put("TipoContratante", String.valueOf(sessionManager.getTipoContratante()));
        params.put("IdEncomenda", String.valueOf(IdEncomenda));
        // Converted with String.valueOf, so a sequence of 5 is sent as "5" and -1 as "-1".
        params.put("IdSequenciaEntrega", String.valueOf(IdSequenciaEntrega));
        params.put("IdSequenciaEntregaAntiga", String.valueOf(IdSequenciaEntregaAntiga));

        return params;
    }

    public void requestAPI() {

        Map<String, String> headers = ApiUtil.getHeader();
        final Map<String, String> params = param();

        GsonRequest<RetornoVolley> postRequest = new GsonRequest<>(Request.Method.POST, EnumAPI.ATUALIZAR_SEQUENCIA.getValue(), RetornoVolley.class, headers, params,
                null, successListener(), errorListener());

        // Unlike the parcel and list lookups, this call uses the normal timeout policy. The class
        // name passed in only labels that policy.
        postRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutNormal("AtualizarSequenciaVolley"));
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
                // Error types not matched below keep the generic message.
                String message = "Erro ao atualizar a sequência";
                // In Volley, NoConnectionError extends NetworkError, so a device with no
                // connection gets this message.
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
