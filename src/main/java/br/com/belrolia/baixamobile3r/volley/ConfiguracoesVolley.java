/*
 * Asks the server for configuration data as soon as an instance is built. The constructor stores
 * the delegate, creates the session and installation helpers from the context, then calls
 * requestAPI. That method posts a parameter map drawn from those helpers to the
 * BUSCAR_CONFIGURACOES endpoint through the shared MySingleton queue. The caller hears back only
 * through the delegate: sucesso with the parsed RetornoVolley, or erro with a message chosen by
 * Volley error type. Each new instance sends one request, and each further requestAPI call queues
 * another.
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

public class ConfiguracoesVolley {

    private final Context context;
    private final DelegateApiAsyncResponse delegate;
    private final SessionManager sessionManager;
    private final DadosInstalacao dadosInstalacao;

    public ConfiguracoesVolley(Context context, DelegateApiAsyncResponse response) {
        this.context = context;
        // Both helpers must exist before requestAPI runs, because param reads them during
        // construction; calling requestAPI above these lines would reach null fields.
        this.sessionManager = new SessionManager(context);
        this.delegate = response;
        this.dadosInstalacao = new DadosInstalacao(context);
        requestAPI();
    }

    /**
     * Builds a new map on every call, so each request carries the session's id and TipoContratante
     * and the installation's token and version as they are at that moment.
     */
    private Map<String, String> param() {
        Map<String, String> param = new HashMap<>();
        param.put("IdMotorista", sessionManager.getId());
        param.put("TipoContratante", String.valueOf(sessionManager.getTipoContratante()));
        param.put("TokenInstalacao", this.dadosInstalacao.getToken());
        param.put("VersaoApp", this.dadosInstalacao.getVersao());
        return param;
    }

    /**
     * Metodo que realiza a requisicao para a API REST Realiza o post e retorna um RetornoVolley
     * <i>Requisicao POST</i>
     * <list>
     * Recebe na resposta um objeto RetornoVolley
     * </list>
     */
    public void requestAPI() {
        // The map goes in the params slot of GsonRequest and the body string is null, the reverse
        // of the classes that post JSON.
        Map<String, String> header = ApiUtil.getHeader();
        Map<String, String> param = param();

        GsonRequest myRequest = new GsonRequest<>(
                Request.Method.POST,
                EnumAPI.BUSCAR_CONFIGURACOES.getValue(),
                RetornoVolley.class,
                header,
                param,
                null,
                successListener(),
                errorListener());

        // The retry policy is the normal one from VolleyTimeout, tagged BuscarConfiguracoesVolley
        // rather than with the class name.
        myRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutNormal("BuscarConfiguracoesVolley"));
        MySingleton.getInstance(context).addToRequestQueue(myRequest);
    }

    private Response.Listener<RetornoVolley> successListener() {
        return new Response.Listener<RetornoVolley>() {
            @Override
            public void onResponse(RetornoVolley response) {
                // The response is passed on without any check of its contents.
                delegate.sucesso(response);
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stays null for any error outside the three checked types, a null error included,
                // so delegate.erro must accept a null message.
                String msg = null;

                if (error instanceof NetworkError) {
                    msg = "Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    msg = "Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    msg = "Tempo de conexão com o servidor expirou";
                }

                delegate.erro(msg);
            }
        };
    }

}
