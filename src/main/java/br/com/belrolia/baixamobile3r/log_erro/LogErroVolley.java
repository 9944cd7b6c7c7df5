/*
 * Posts a LogErro as JSON to the error-log endpoint with Volley and reports the outcome to a
 * DelegateHistoricoAsyncResponse. The constructor triggers the send: it takes the request queue
 * from MySingleton and calls requestAPI only when Connectivity.isConnect returns null. Otherwise
 * the constructor makes no request and the delegate hears nothing. The request carries two
 * authentication headers and the Gson-serialized body. A parsed RetornoVolley goes to
 * delegate.sucesso, while Volley errors are mapped to a message, shown as a Toast and passed to
 * delegate.erro.
 */
package br.com.belrolia.baixamobile3r.log_erro;

import android.content.Context;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.volley.RetornoVolley;
import br.com.belrolia.baixamobile3r.enums.EnumAPI;
import br.com.belrolia.baixamobile3r.historico_baixa.DelegateHistoricoAsyncResponse;
import br.com.belrolia.baixamobile3r.util.Connectivity;
import br.com.belrolia.baixamobile3r.util.GsonRequest;
import br.com.belrolia.baixamobile3r.util.SessionManager;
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

public class LogErroVolley {

    private RequestQueue queue;
    private Context context;
    private DelegateHistoricoAsyncResponse delegate = null;
    private SessionManager sessionManager;
    private LogErro logErro;

    /**
     * All fields must be assigned before the connectivity check, because requestAPI reads queue,
     * logErro and delegate.
     */
    public LogErroVolley(Context context, LogErro logErro, DelegateHistoricoAsyncResponse asyncResponse) {
        this.context = context;
        this.queue = MySingleton.getInstance(context).getRequestQueue();
        this.sessionManager = new SessionManager(context);
        this.delegate = asyncResponse;
        this.logErro = logErro;

        // isConnect returns an error message or null. A non-null message means nothing is sent and
        // no callback is made.
        String erro = Connectivity.isConnect(context, sessionManager, "Log de Erro");
        if (erro == null) {
            requestAPI();
        }
    }

    /**
     * Both credentials come from EnumAPI constants and are sent as the request headers
     * CodigoAutenticacao and SenhaAutenticacao.
     */
    private Map<String, String> header() {
        Map<String, String> params = new HashMap<>();
        params.put("CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue());
        params.put("SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue());
        return params;
    }

    /**
     * Gson uses field names as keys, so the body looks like {"IdMotorista":7,"Encomendas":[...]}.
     * With Gson's default settings, null fields such as unset ids are left out.
     */
    private String paramJson() {
        Gson gson = new Gson();
        return gson.toJson(logErro);
    }

    public void requestAPI() {
        Map<String, String> params = this.header();
        String requestJsonParams = this.paramJson();

        if (requestJsonParams.isEmpty()) {
            delegate.erro("Sem informação para envio");
        }

        // The response body is parsed into RetornoVolley before successListener runs.
        GsonRequest<RetornoVolley> request = new GsonRequest<>(
                Request.Method.POST,  EnumAPI.LOG_ERRO.getValue(),
                RetornoVolley.class, params, null, requestJsonParams,
                this.successListener(), this.errorListener());
        // Timeout and retry behaviour come from VolleyTimeout's normal profile.
        request.setRetryPolicy(VolleyTimeout.recuperarTimeoutNormal("IniciarViagemVolley"));
        queue.add(request);
    }

    private Response.Listener<RetornoVolley> successListener() {
        return new Response.Listener<RetornoVolley>() {
            @Override
            public void onResponse(RetornoVolley retornoAPI) {
                // An exception thrown inside delegate.sucesso is caught here and reported through
                // delegate.erro with its message instead of reaching Volley.
                try {
                    delegate.sucesso(retornoAPI);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    delegate.erro(ex.getMessage());
                }
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String mensagem;

                // The checks run in order. NoConnectionError extends NetworkError in Volley, so it
                // gets the no-connection text, while other types such as AuthFailureError or
                // ParseError get a null message.
                if (error instanceof NetworkError) {
                    mensagem = "(Log de Erro) Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    mensagem = "(Log de Erro) Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    mensagem = "(Log de Erro) Tempo de conexão com o servidor expirou";
                } else {
                    mensagem = null;
                }

                Toast.makeText(context, mensagem, Toast.LENGTH_LONG).show();

                delegate.erro(mensagem);
            }
        };
    }

}
