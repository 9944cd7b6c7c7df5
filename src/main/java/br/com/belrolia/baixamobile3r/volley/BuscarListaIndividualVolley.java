/*
 * Requests, by POST, one list identified by its operational document id for the current driver,
 * including the installation token and app version. Creating the object sends the request. The
 * constructor builds the session and installation helpers, keeps the id and delegate, and calls
 * requestAPI, which assembles the fields through param(), adds the shared headers and the long
 * retry policy, and enqueues the request via MySingleton. The parsed RetornoVolley reaches
 * delegate.sucesso, and any VolleyError is reduced to a Portuguese message passed to
 * delegate.erro.
 */
package br.com.belrolia.baixamobile3r.volley;

import android.content.Context;

import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.enums.EnumAPI;
import br.com.belrolia.baixamobile3r.util.ApiUtil;
import br.com.belrolia.baixamobile3r.util.DadosInstalacao;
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

public class BuscarListaIndividualVolley {

    private final Context context;
    private final SessionManager sessionManager;
    private final DadosInstalacao dadosInstalacao;
    private final DelegateApiAsyncResponse delegate;
    /**
     * Sent as the IdDocumentoOperacional field in decimal form, so 987 is sent as "987".
     */
    private final long IdDocumentoOperacional;

    public BuscarListaIndividualVolley(Context context, long IdDocumentoOperacional, DelegateApiAsyncResponse delegate) {
        this.sessionManager = new SessionManager(context);
        this.delegate = delegate;
        this.IdDocumentoOperacional = IdDocumentoOperacional;
        this.context = context;
        this.dadosInstalacao = new DadosInstalacao(context);

        // Runs after every field is assigned, since param() reads dadosInstalacao, sessionManager
        // and the document id.
        requestAPI();
    }

    private Map<String, String> param() {
        Map<String, String> params = new HashMap<>();

        // The driver id is put in as returned by SessionManager, with no conversion, while the
        // contractor type is turned into text.
        params.put("IdMotorista", sessionManager.getId());
        params.put("TipoContratante", String.valueOf(sessionManager.getTipoContratante()));
        params.put("IdDocumentoOperacional", String.valueOf(IdDocumentoOperacional));
        params.put("TokenInstalacao", dadosInstalacao.getToken());
        params.put("VersaoApp", dadosInstalacao.getVersao());

        return params;
    }

    public void requestAPI() {

        Map<String, String> headers = ApiUtil.getHeader();
        final Map<String, String> params = param();

        GsonRequest<RetornoVolley> postRequest = new GsonRequest<>(Request.Method.POST, EnumAPI.BUSCAR_LISTA_INDIVIDUAL.getValue(), RetornoVolley.class, headers, params,
                null, successListener(), errorListener());

        postRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutLongo("BuscarListaIndividualVolley"));
        // Every requestAPI call adds another request, so calling it after construction fetches the
        // list a second time and calls the delegate once more.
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
                // Error types not listed below keep the generic message.
                String message = "Erro ao buscar a lista";
                // The three checked types are separate subclasses of VolleyError, so at most one
                // branch can match, and their order does not change the result.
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
