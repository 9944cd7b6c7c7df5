package br.com.belrolia.baixamobile3r.tipo_produto_operacional;

import android.content.Context;
import android.widget.Toast;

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

public class TipoProdutoOperacionalVolley {
    private RequestQueue queue;
    private Context context;
    private SessionManager sessionManager;
    private TipoProdutoOperacionalBusiness business;
    private boolean forcado;

    public TipoProdutoOperacionalVolley(Context context, boolean forcado) {
        this.context = context;
        this.queue = VolleySingleton.getInstance(context).getRequestQueue();
        this.sessionManager = new SessionManager(context);
        this.business = new TipoProdutoOperacionalBusiness(context);
        this.forcado = forcado;

        // A non-null result means no request is sent; the message is not shown here and the object
        // does nothing further.
        String msg = Connectivity.isConnect(this.context, this.sessionManager, "tipo produto operacional");
        if(msg == null) {
            requestAPI();
        }
    }

    private Map<String, String> header() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue());
        params.put("SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue());

        return params;
    }

    private Map<String, String> param() {
        Map<String, String> params = new HashMap<String, String>();
        // Sends the session's 'id' value as the IdMotorista parameter.
        params.put("IdMotorista", sessionManager.getValue("id"));
        return params;
    }

    public void requestAPI() {
        Map<String, String> header = header();
        Map<String, String> param = param();

        // POST to the LISTA_PRODUTO_OPERACIONAL endpoint, with GsonRequest mapping the response
        // into ListaProdutoOperacional.
        GsonRequest request = new GsonRequest(Request.Method.POST, EnumAPI.LISTA_PRODUTO_OPERACIONAL.getValue(), ListaProdutoOperacional.class,
                                                        header, param, null, successListener(), errorListener());

        // Retry and timeout settings are looked up by this class's name.
        request.setRetryPolicy(VolleyTimeout.recuperarTimeout("TipoProdutoOperacionalVolley"));

        queue.add(request);
    }

    private Response.Listener<ListaProdutoOperacional> successListener() {
        return new Response.Listener<ListaProdutoOperacional>() {
            @Override
            public void onResponse(ListaProdutoOperacional listaProdutoOperacional) {
                try{
                    // Old rows are removed before saving, so entries dropped on the server also
                    // disappear locally. If the loop below fails, the table keeps the placeholder
                    // and whatever was saved before the failure.
                    business.deleteAll();

                    // Placeholder stored alongside the real types. Its null id is skipped by the
                    // adapter's getItemIndexById.
                    TipoProdutoOperacional tpRecebedor = new TipoProdutoOperacional();
                    tpRecebedor.setDescricao("Todos Produtos");
                    tpRecebedor.setId(null);

                    business.salvarOrUpdate(tpRecebedor);

                    // A null product list throws here. The catch only prints the stack trace and
                    // shows no Toast.
                    for(TipoProdutoOperacional tipoProdutoOperacional : listaProdutoOperacional.getProdutos()) {
                        business.salvarOrUpdate(tipoProdutoOperacional);
                    }

                    if(forcado) {
                        Toast.makeText(context,  "Lista de produto atualizada", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Maps the Volley error subclass to a message, checked in this order, with any other error
     * getting the generic update-failed text.
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String msg = null;

                if(volleyError instanceof NetworkError) {
                    msg = "(Tipo Produto Operacional) Sem conexão com a internet";
                }else if(volleyError instanceof ServerError) {
                    msg = "(Tipo Produto Operacional) Erro ao conectar com o servidor";
                }else if(volleyError instanceof TimeoutError){
                    msg = "(Tipo Produto Operacional) Tempo de conexão com o servidor expirou";
                }else {
                    msg = "(Tipo Produto Operacional) Erro ao atualizar lista de produto";
                }

                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        };
    }
}
