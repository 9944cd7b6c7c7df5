/*
 * Sends one lotação history row to the server and reports the result to a delegate. The
 * constructor builds the request right away when Connectivity.isConnect returns null; the JSON
 * body comes from LotacaoFacade.obterJsonBaixaStatusLotacao and the request goes into the app-wide
 * Volley queue. A success answer reaches processFinish with the shipments the server returned and
 * the row's status; a negative answer, or any network error, reaches processCanceled.
 */
package br.com.belrolia.baixamobile3r.lotacao;

import android.content.Context;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.RetornoAPI;
import br.com.belrolia.baixamobile3r.enum_app.EnumAPI;
import br.com.belrolia.baixamobile3r.enum_app.EnumEncomendaStatus;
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

public class LotacaoVolley {
	
	private RequestQueue queue;
    private Context context;
    private DelegateLotacaoAsyncResponse delegate;
    private SessionManager sessionManager;
    /**
     * Derived from the history row's status id and handed back in processFinish, so the caller
     * knows which status the confirmed shipments belong to.
     */
    private EnumEncomendaStatus status;
    private HistoricoEncomendaLotacao encomenda;
    private LotacaoFacade lotacaoFacade;

    public LotacaoVolley(Context pContext, HistoricoEncomendaLotacao pEncomenda, DelegateLotacaoAsyncResponse delegate)
    {

        this.context = pContext;
        this.delegate = delegate;
        this.queue = VolleySingleton.getInstance(pContext).getRequestQueue();
        this.sessionManager = new SessionManager(this.context);
        this.encomenda = pEncomenda;
        this.lotacaoFacade = new LotacaoFacade(this.context);
        this.status = EnumEncomendaStatus.getByKey(pEncomenda.getIdStatus());

        // When isConnect returns anything other than null, no request is made and the delegate is
        // never called.
        if (Connectivity.isConnect(this.context, this.sessionManager, "Status lotação") == null) {
            requestAPI();
        }

    }

    /**
     * Authentication header pair, both values taken from EnumAPI.
     */
    private Map<String, String> header()
    {
        Map<String, String> params = new HashMap<>();
        params.put("CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue());
        params.put("SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue());
        return params;
    }

    public void requestAPI()
    {

        Map<String, String> headers = header();
        // The body is built when the request is created, from the history and shipment data stored
        // at that moment.
        String json = this.lotacaoFacade.obterJsonBaixaStatusLotacao(this.encomenda);
        String url = EnumAPI.BAIXA_LOTACAO_LOTE.getValue();
                        
        GsonRequest<RetornoAPI> mGsonRequest = new GsonRequest<RetornoAPI>(Request.Method.POST, url, RetornoAPI.class, headers, null, json,
                successListener(), errorListener());

        mGsonRequest.setRetryPolicy(VolleyTimeout.recuperarTimeout("LotacaoVolley"));

        queue.add(mGsonRequest);
    }

    /**
     * isRetornoOK passes the returned shipments and this row's status to processFinish;
     * isRetornoNOK shows the server message and calls processCanceled(true); an answer that is
     * neither calls nothing. Any exception, including one thrown inside processFinish, is only
     * printed.
     */
    private Response.Listener<RetornoAPI> successListener() {
        return new Response.Listener<RetornoAPI>()
        {
            @Override
            public void onResponse(RetornoAPI response)
            {

                try {
                    if (response.isRetornoOK()) {
                        delegate.processFinish(true, response.getEncomendas(), status);
                    } else if (response.isRetornoNOK()) {
                        Toast.makeText(context, response.getMensagem(), Toast.LENGTH_LONG).show();
                        delegate.processCanceled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Network, server and timeout errors each get their own Toast, other error types none, and
     * processCanceled(false) is called for every error.
     */
    private Response.ErrorListener errorListener()
    {
        return new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                String msg = null;
                if (error instanceof NetworkError) {
                    msg = "(Lotação) Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    msg = "(Lotação) Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    msg = "(Lotação) Tempo de conexão com o servidor expirou";
                }
                if (msg != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
                delegate.processCanceled(false);
            }
        };

    }
}
