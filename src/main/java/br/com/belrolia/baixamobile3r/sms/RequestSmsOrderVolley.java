/*
 * Asks the server for the SMS records of a list of order ids and stores them in the matching local
 * orders. The constructor checks connectivity and only then calls requestAPI, which builds a JSON
 * body of the order ids plus the driver id from the session and enqueues a POST with auth headers.
 * The success listener looks up each returned order by id, replaces its SMS list when the reply
 * carries one, saves it, and then refreshes the list tab once. Network, server and timeout errors
 * show a Toast; any other error passes silently.
 */
package br.com.belrolia.baixamobile3r.sms;

import android.content.Context;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.encomenda.Encomenda;
import br.com.belrolia.baixamobile3r.encomenda.EncomendaBusiness;
import br.com.belrolia.baixamobile3r.enum_app.EnumAPI;
import br.com.belrolia.baixamobile3r.tab_lista.TabItemListaFragment;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSmsOrderVolley {

    private RequestQueue queue;
    private Context context;
    private List< Long > listaEncomendas;
    private SessionManager sessionManager;

    /**
     * A null result from Connectivity.isConnect is the only case in which the request is sent; any
     * other result skips it, and nothing here retries.
     */
    RequestSmsOrderVolley( Context context, List< Long > listaEncomendas ) {
        super();
        this.context = context;
        this.listaEncomendas = listaEncomendas;
        this.queue = VolleySingleton.getInstance( context ).getRequestQueue();
        // The session must exist before the connectivity check and before obterJson reads the
        // driver id from it.
        sessionManager = new SessionManager( context );
        if( Connectivity.isConnect( context, sessionManager, "SMS" ) == null )
        requestAPI();
    }

    private Map< String, String > header() {
        Map< String, String > map = new HashMap <>();
        map.put( "CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue() );
        map.put( "SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue() );
        return map;
    }

    /**
     * With ids 5 and 9 and a stored id of "12", the body has encomendas
     * [{"IdEncomenda":"5"},{"IdEncomenda":"9"}] and IdMotorista 12: order ids go as strings, the
     * driver id as a number.
     */
    private String obterJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for ( Long item : listaEncomendas ) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put( "IdEncomenda", item.toString() );
                jsonArray.put( jsonObj );
            }
            jsonObject.put( "encomendas", jsonArray );
            // Integer.valueOf throws NumberFormatException for a missing or non-numeric stored id;
            // the catch below handles only JSONException, so that exception leaves the
            // constructor.
            jsonObject.put( "IdMotorista", Integer.valueOf( sessionManager.getValue( "id" ) ) );

        } catch ( JSONException e ) {
            // After a JSONException the object built so far is still serialized and sent.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void requestAPI() {
        Map< String, String > header = header();
        String param = obterJson();
        // Unlike the recovery request, the body is a JSON string and the form map is null.
        GsonRequest< ResponseSMS > request = new GsonRequest <>( Request.Method.POST, EnumAPI.SMS_ORDER.getValue(), ResponseSMS.class, header, null, param, successListener(), errorListener() );
        request.setRetryPolicy( VolleyTimeout.recuperarTimeout( "RequestSmsOrderVolley" ) );
        queue.add( request );
    }

    private Response.Listener< ResponseSMS > successListener() {
        return new Response.Listener< ResponseSMS >() {
            @Override
            public void onResponse( ResponseSMS response ) {
                // A null or empty order list skips every update and the tab refresh.
                if( response.getEncomendas() != null && response.getEncomendas().size() > 0 ) {
                    EncomendaBusiness encomendaBusiness = new EncomendaBusiness( context );
                    for ( int cont = 0; cont < response.getEncomendas().size(); cont++ ) {
                        OrderSMS orderSMS = response.getEncomendas().get( cont );
                        Encomenda encomenda = encomendaBusiness.buscarEncomendaIdEncomenda( orderSMS.getIdEncomenda() );
                        // Returned orders with no SMS keep the list already stored for them.
                        if( orderSMS.getSms() != null && orderSMS.getSms().size() > 0 ) {
                            encomenda.setSMS( orderSMS.getSms() );
                            encomendaBusiness.update( encomenda );
                        }
                    }
                    // The tab is refreshed once after the loop, whenever the reply had orders,
                    // even if none of them was updated.
                    TabItemListaFragment.atualizarEncomendas(null);
                }
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {
                // message stays null for any other error type, so no Toast is shown.
                String message = null;
                if ( error instanceof NetworkError )
                    message = "(SMS) Sem conexão com a internet";
                else if ( error instanceof ServerError )
                    message = "(SMS) Erro ao conectar com o servidor, por favor tente mais tarde!";
                else if ( error instanceof TimeoutError )
                    message = "(SMS) Tempo de conexão com o servidor expirou, favor verifica sua conexão com a internet";

                if ( message != null ) {
                    Toast toast = Toast.makeText( context, message, Toast.LENGTH_LONG );
                    toast.show();
                }
            }
        };
    }

}
