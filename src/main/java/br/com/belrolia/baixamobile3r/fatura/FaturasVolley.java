/*
 * Fetches the driver's invoices from the API with one Volley POST and reports the outcome to a
 * DelegateFaturasAsync. The work starts in the constructor: it checks connectivity, then either
 * queues the request or reports the connection error at once. The request carries two
 * authentication headers and the driver id from the session, and GsonRequest parses the response
 * into FaturasMotorista. The listeners call suecesso only when StatusRetorno is "OK" and insucesso
 * in every other case.
 */
package br.com.belrolia.baixamobile3r.fatura;

import android.content.Context;

import br.com.belrolia.baixamobile3r.enum_app.EnumAPI;
import br.com.belrolia.baixamobile3r.util.Connectivity;
import br.com.belrolia.baixamobile3r.util.GsonRequest;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.VolleySingleton;
import br.com.belrolia.baixamobile3r.util.VolleyTimeout;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class FaturasVolley {

    private Context context;
    /**
     * Queue taken from VolleySingleton, so this request goes through the same queue as the app's
     * other Volley requests.
     */
    private RequestQueue queue;
    private SessionManager sessionManager;
    private DelegateFaturasAsync delegateFaturasAsync;

    public FaturasVolley(Context context, DelegateFaturasAsync delegateFaturasAsync) {
        this.context = context;
        queue = VolleySingleton.getInstance(context).getRequestQueue();
        sessionManager = new SessionManager(context);
        this.delegateFaturasAsync = delegateFaturasAsync;

        // A null result means the request may be sent. Any other value is the error text passed to
        // insucesso; in that case no request is queued and the delegate is called before the
        // constructor returns.
        String msgErroConnect = Connectivity.isConnect(context, sessionManager, "abrir o extrato de faturas");
        if (msgErroConnect == null) {
            // chamada da API de faturas do motorista
            requestAPI();
        } else {
            // exibir mensagem de erro
            delegateFaturasAsync.insucesso(msgErroConnect);
        }

    }

    private Map<String, String> header() {

        //Adiciona cabeçalho
        Map<String, String> headers = new HashMap<String, String>();
        // Both authentication values come from EnumAPI and are sent with every invoice request.
        headers.put("CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue());
        headers.put("SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue());

        return headers;
    }

    private Map<String, String> param() {

        //Adiciona parametros
        Map<String, String> params = new HashMap<String, String>();
        // The driver id is read from the session under the key "id" and sent as the request
        // parameter IdMotorista.
        params.put("IdMotorista", sessionManager.getValue("id"));

        return params;
    }

    public void requestAPI() {

        // Header
        Map<String, String> headers = header();
        // Param
        Map<String, String> params = param();

        GsonRequest<FaturasMotorista> gsonRequest = new GsonRequest<FaturasMotorista>(Request.Method.POST, EnumAPI.FATURAS_MOTORISTA.getValue(), FaturasMotorista.class, headers, params, null, successListener(), errorListener());
        // Timeout and retries are looked up by the name "FaturasVolley" rather than set here.
        gsonRequest.setRetryPolicy(VolleyTimeout.recuperarTimeout("FaturasVolley"));
        queue.add(gsonRequest);

    }
    private Response.Listener<FaturasMotorista> successListener() {
        return new Response.Listener<FaturasMotorista>() {
            @Override
            public void onResponse(FaturasMotorista response) {
                try {

                    // A null StatusRetorno makes equals throw, and the catch below turns that into
                    // insucesso; any status other than "OK" passes the server's reply text to
                    // insucesso. Exceptions thrown inside the delegate's own suecesso are caught
                    // the same way.
                    if (response.StatusRetorno.equals("OK")) {
                        delegateFaturasAsync.suecesso(response);
                    } else {
                        delegateFaturasAsync.insucesso(response.getResposta());
                    }

                } catch (Exception erro) {
                    // getMessage can return null, so the delegate may receive a null message.
                    delegateFaturasAsync.insucesso(erro.getMessage());
                }
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Volley error types are mapped to fixed messages; other errors use their own
                // message, and a null error leaves msgErro null when it is passed on.
                String msgErro = null;
                // tratar o erro
                if (error instanceof NetworkError) {
                    msgErro = "(Faturas Motorista) Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    msgErro = "(Faturas Motorista) Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    msgErro = "(Faturas Motorista) Tempo de conexão com o servidor expirou";
                } else if (error != null) {
                    msgErro = "(Faturas Motorista) " + error.getMessage();
                }

                delegateFaturasAsync.insucesso(msgErro);
            }
        };
    }


}
