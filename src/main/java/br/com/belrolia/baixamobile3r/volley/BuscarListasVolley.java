/*
 * Fetches the driver's lists with a POST that carries a reload flag, the session data, the
 * installation token and the app version. The constructor sets up the session and installation
 * helpers, stores the flag and delegate, and then calls requestAPI right away. requestAPI builds
 * the form map through param(), adds the shared headers and the long retry policy, and queues the
 * request on the MySingleton queue. A parsed RetornoVolley goes to delegate.sucesso, and a
 * VolleyError is mapped to a Portuguese message for delegate.erro.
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

public class BuscarListasVolley {

    private final Context context;
    private final DadosInstalacao dadosInstalacao;
    private final SessionManager sessionManager;
    private final DelegateApiAsyncResponse delegate;
    /**
     * Holds the caller's reload choice and is read only when param() builds the request.
     */
    private final boolean isRecarrecar;

    public BuscarListasVolley(Context context, boolean isRecarregar, DelegateApiAsyncResponse delegate) {
        this.sessionManager = new SessionManager(context);
        this.delegate = delegate;
        this.isRecarrecar = isRecarregar;
        this.context = context;
        this.dadosInstalacao = new DadosInstalacao(context);

        // Called after all four fields are set; otherwise dadosInstalacao would be null when
        // param() reads the token.
        requestAPI();
    }

    private Map<String, String> param() {
        Map<String, String> params = new HashMap<>();

        params.put("IdMotorista", sessionManager.getId());
        params.put("TipoContratante", String.valueOf(sessionManager.getTipoContratante()));
        // The boolean is sent as the digit "1" for true and "0" for false, not as the words true
        // or false.
        params.put("Recarregar", isRecarrecar ? "1" : "0");
        params.put("TokenInstalacao", dadosInstalacao.getToken());
        params.put("VersaoApp", dadosInstalacao.getVersao());

        return params;
    }

    public void requestAPI() {

        Map<String, String> headers = ApiUtil.getHeader();
        final Map<String, String> params = param();

        GsonRequest<RetornoVolley> postRequest;
        // The two-step declaration has the same effect as the single-line form in the other
        // request classes.
        postRequest = new GsonRequest<>(Request.Method.POST, EnumAPI.BUSCAR_LISTAS.getValue(), RetornoVolley.class, headers, params,
                null, successListener(), errorListener());

        postRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutLongo("BuscarListasVolley"));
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
                String message = "Erro ao buscar as listas";
                // NoConnectionError extends NetworkError, so having no connection also falls into
                // this branch.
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
