/*
 * Fetches one parcel by id for the logged-in driver through a POST, and adds the installation
 * token and app version to the request. The constructor creates the session and installation
 * helpers, stores the parcel id and delegate, and then calls requestAPI. requestAPI gets the
 * fields from param(), adds the shared headers and the long retry policy, and places the request
 * on the MySingleton queue. A parsed RetornoVolley is handed to delegate.sucesso, and a failure is
 * turned into a Portuguese message for delegate.erro.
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

public class BuscarEncomendaIndividualVolley {

    private final Context context;
    private final SessionManager sessionManager;
    private final DadosInstalacao dadosInstalacao;
    private final DelegateApiAsyncResponse delegate;
    private final long IdEncomenda;

    public BuscarEncomendaIndividualVolley(Context context, long IdEncomenda, DelegateApiAsyncResponse delegate) {
        this.sessionManager = new SessionManager(context);
        this.delegate = delegate;
        this.IdEncomenda = IdEncomenda;
        this.context = context;
        // Must be assigned before the requestAPI call below, because param() reads the token and
        // version from it.
        this.dadosInstalacao = new DadosInstalacao(context);

        requestAPI();
    }

    private Map<String, String> param() {
        Map<String, String> params = new HashMap<>();

        // The session fields come first and the parcel and installation fields follow. Each key is
        // distinct, so none overwrites another in the HashMap.
        params.put("IdMotorista", sessionManager.getId());
        params.put("TipoContratante", String.valueOf(sessionManager.getTipoContratante()));
        params.put("IdEncomenda", String.valueOf(IdEncomenda));
        // The token and app version are read from DadosInstalacao at request time and sent as
        // returned, without conversion.
        params.put("TokenInstalacao", dadosInstalacao.getToken());
        params.put("VersaoApp", dadosInstalacao.getVersao());

        return params;
    }

    public void requestAPI() {

        Map<String, String> headers = ApiUtil.getHeader();
        final Map<String, String> params = param();

        GsonRequest<RetornoVolley> postRequest = new GsonRequest<>(Request.Method.POST, EnumAPI.BUSCAR_ENCOMENDA_INDIVIDUAL.getValue(), RetornoVolley.class, headers, params,
                null, successListener(), errorListener());

        // The long policy is used here, as in the list lookups, while the sequence update and
        // password change use the normal one.
        postRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutLongo("BuscarEncomendaIndividualVolley"));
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
                // Any other VolleyError type keeps the generic message.
                String message = "Erro ao buscar a encomenda";
                // NoConnectionError is a subclass of NetworkError, so it also produces the
                // no-connection message.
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
