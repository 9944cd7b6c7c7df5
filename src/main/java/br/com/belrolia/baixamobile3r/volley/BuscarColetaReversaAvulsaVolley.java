/*
 * Looks up a standalone reverse pickup by POSTing an operational document id, a query type and a
 * code supplied by the caller, together with the driver's session data. The constructor stores
 * these inputs and calls requestAPI straight away. requestAPI builds the form map in param(), adds
 * the shared headers and the long retry policy, and queues the request through MySingleton. A
 * parsed RetornoVolley goes to delegate.sucesso, and a VolleyError becomes a Portuguese message
 * for delegate.erro. A new instance is needed for each lookup.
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

public class BuscarColetaReversaAvulsaVolley {

    private final Context context;
    private final SessionManager sessionManager;
    private final DelegateApiAsyncResponse delegate;
    /**
     * These three fields are assigned only in the constructor and only read in param(), so each
     * request carries the values given at construction.
     */
    private long idDocumentoOperacional;
    private int tipoConsulta;
    private String codigoInfomado;

    public BuscarColetaReversaAvulsaVolley(Context context, long idDocumentoOperacional, int tipoConsulta, String codigoInformado, DelegateApiAsyncResponse delegate) {
        this.sessionManager = new SessionManager(context);
        this.delegate = delegate;
        this.context = context;
        this.idDocumentoOperacional = idDocumentoOperacional;
        this.tipoConsulta = tipoConsulta;
        this.codigoInfomado = codigoInformado;

        // Called last, so param() sees all three lookup fields already set and none defaults to 0
        // or null.
        requestAPI();
    }

    private Map<String, String> param() {
        Map<String, String> params = new HashMap<>();

        params.put("IdMotorista", sessionManager.getId());
        params.put("TipoContratante", String.valueOf(sessionManager.getTipoContratante()));

        params.put("IdDocumentoOperacional", String.valueOf(idDocumentoOperacional));
        // The class does not limit which values are valid; any int is sent as its decimal text,
        // for example 3 as "3".
        params.put("TipoConsulta", String.valueOf(tipoConsulta));
        // Unlike the numeric fields, the code is put in without conversion, so it is sent exactly
        // as passed, including empty text.
        params.put("CodigoInformado", codigoInfomado);

        return params;
    }

    public void requestAPI() {

        Map<String, String> headers = ApiUtil.getHeader();
        final Map<String, String> params = param();

        GsonRequest<RetornoVolley> postRequest = new GsonRequest<>(Request.Method.POST, EnumAPI.BUSCAR_COLETA_REVERSA_AVULSA.getValue(), RetornoVolley.class, headers, params,
                null, successListener(), errorListener());

        postRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutLongo("BuscarColetaReversaAvulsaVolley"));
        // Enqueuing returns at once; the result comes back later through one of the listeners
        // below.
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
                // Error types other than the three checked keep the generic message.
                String message = "Erro ao buscar a coleta reversa avulsa";
                // A ParseError, raised when Volley cannot turn the response into RetornoVolley,
                // matches none of these tests and keeps the generic lookup message.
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
