/*
 * Fetches receiver types and rebuilds the local tipoRecebedor table. Construction calls requestAPI
 * immediately when the connectivity check returns null, so creating the object is what starts the
 * sync. The success listener clears the table, saves a 'Sem recebedor' entry with id 0, then
 * stores each received receiver. Save failures and Volley errors each show a Toast.
 */
package br.com.belrolia.baixamobile3r.tipo_recebedor;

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

public class TipoRecebedorVolley {
    private Context context;
    private RequestQueue queue;
    private SessionManager sessionManager;
    private boolean forcado;
    private TipoRecebedorBusiness tipoRecebedorBusiness;

    public TipoRecebedorVolley(Context context, boolean forcado) {
        this.context = context;
        this.queue = VolleySingleton.getInstance(context).getRequestQueue();
        this.sessionManager = new SessionManager(context);
        this.tipoRecebedorBusiness = new TipoRecebedorBusiness(context);
        this.forcado = forcado;

        // A non-null message means no request is sent; requestAPI is public and can be called
        // again directly on this object.
        String msg = Connectivity.isConnect(this.context, this.sessionManager, "tipo recebedor");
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

        // The session's 'id' value goes out as IdMotorista; the body carries no other parameter.
        params.put("IdMotorista", sessionManager.getValue("id"));

        return params;
    }

    public void requestAPI() {
        Map<String, String> header = header();
        Map<String, String> params = param();

        // POST to the LISTA_RECEBEDOR endpoint, with GsonRequest mapping the response into
        // ListaRecebedor.
        GsonRequest request = new GsonRequest(Request.Method.POST, EnumAPI.LISTA_RECEBEDOR.getValue(), ListaRecebedor.class,
                                                        header, params, null, successListener(), errorListener());

        // Timeout and retry settings are keyed by this class's name.
        request.setRetryPolicy(VolleyTimeout.recuperarTimeout("TipoRecebedorVolley"));

        queue.add(request);
    }

    private Response.Listener<ListaRecebedor> successListener() {
        return new Response.Listener<ListaRecebedor>() {
            @Override
            public void onResponse(ListaRecebedor listaRecebedor  ) {
                try {
                    // Clearing first makes the table mirror the latest response instead of piling
                    // up old entries.
                    tipoRecebedorBusiness.deleteAll();

                    // Placeholder with id 0. A received receiver with id 0 would share that id,
                    // and getItemIndexById would return whichever of the two comes first in the
                    // list.
                    TipoRecebedor tpRecebedor = new TipoRecebedor();
                    tpRecebedor.setDescricao("Sem recebedor");
                    tpRecebedor.setId(0);

                    tipoRecebedorBusiness.salvarOrUpdate(tpRecebedor);

                    // A null recebedores list throws here. The catch reports it, leaving only the
                    // placeholder stored.
                    for(TipoRecebedor tipoRecebedor : listaRecebedor.getRecebedores()) {
                        tipoRecebedorBusiness.salvarOrUpdate(tipoRecebedor);
                    }

                    // Success is announced only when forcado is true.
                    if(forcado) {
                        Toast.makeText(context, "Lista de recebedor atualizada", Toast.LENGTH_LONG).show();
                    }

                }catch (Exception e) {
                    // Unlike the product sync, a save failure here also shows a Toast.
                    e.printStackTrace();
                    Toast.makeText(context, "(Tipo Recebedor) Erro ao salvar a lista de recebedor", Toast.LENGTH_LONG).show();
                }
            }
        };
    }


    /**
     * Picks a message by error subclass, checked in this order, falling back to the generic
     * update-failed text.
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String msg = null;

                if(volleyError instanceof NetworkError) {
                    msg = "(Tipo Recebedor) Sem conexão com a internet";
                }else if(volleyError instanceof ServerError) {
                    msg = "(Tipo Recebedor) Erro ao conectar com o servidor";
                }else if(volleyError instanceof TimeoutError){
                    msg = "(Tipo Recebedor) Tempo de conexão com o servidor expirou";
                }else {
                    msg = "(Tipo Recebedor) Erro ao atualizar lista de recebedor";
                }

                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        };
    }
}
