/*
 * Sends a password-recovery POST for a user's login as soon as an instance is built, and reports
 * the outcome to a delegate. The constructor takes the shared request queue and calls requestAPI,
 * which combines the auth headers, a form map holding the login and a retry policy into a
 * GsonRequest typed to ResponseRecoveryPasswd and enqueues it. On success the delegate gets
 * processFinish(true) and a StatusDialog shows the email status. On a Volley error, or an
 * exception in the success path, the delegate gets processCanceled(false), and errors also show a
 * Toast.
 */
package br.com.belrolia.baixamobile3r.recuperar;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.dialogs.StatusDialog;
import br.com.belrolia.baixamobile3r.enum_app.EnumAPI;
import br.com.belrolia.baixamobile3r.usuario.Usuario;
import br.com.belrolia.baixamobile3r.util.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.util.GsonRequest;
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

public class RecuperarVolley {

    private RequestQueue queue;
    private Context context;
    private DelegateAsyncResponse delegate;
    private Usuario usuario;

    public RecuperarVolley( Context context, Usuario usuario, DelegateAsyncResponse delegate ) {
        this.context = context;
        this.delegate = delegate;
        this.queue = VolleySingleton.getInstance( context ).getRequestQueue();
        this.usuario = usuario;
        // The request is sent from the constructor, so creating an instance is enough; context,
        // delegate, queue and usuario must already be set here because the builders and listeners
        // read them.
        requestAPI();
    }

    private Map<String, String> header() {
        Map<String, String> map = new HashMap <>();
        map.put( "CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue() );
        map.put( "SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue() );
        return map;
    }

    private Map<String, String> param() {
        Map<String, String> map = new HashMap <>();
        // The login is the only body parameter and travels as a form map.
        map.put( "Login", usuario.getLogin() );
        return map;
    }

    public void requestAPI() {
        Map<String, String> header = header();
        Map<String, String> param = param();
        // Passes the form map with a null string body; RequestSmsOrderVolley does the reverse,
        // sending a JSON string and a null map.
        GsonRequest <ResponseRecoveryPasswd> request = new GsonRequest <>( Request.Method.POST, EnumAPI.RECUPERAR.getValue(), ResponseRecoveryPasswd.class, header, param, null,
                successListener(), errorListener() );
        request.setRetryPolicy( VolleyTimeout.recuperarTimeout( "RecuperarVolley" ) );
        queue.add( request );
    }

    private Response.Listener <ResponseRecoveryPasswd> successListener() {
        return new Response.Listener <ResponseRecoveryPasswd>() {
            @Override
            public void onResponse( ResponseRecoveryPasswd response ) {
                try {
                    // processFinish runs before the dialog is built, so an exception while
                    // building it, such as a ClassCastException from a context that is not an
                    // Activity, leads to processCanceled(false) after processFinish(true) has
                    // already been called.
                    delegate.processFinish( true );
                    new StatusDialog( ( Activity ) context, "Recuperação de Senha", response.getStatusEnvioEmail(), true );
                } catch ( final Exception e ) {
                    e.printStackTrace();
                    delegate.processCanceled( false );
                }
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {
                // The default text covers every VolleyError other than the three subclasses tested
                // below; unlike the SMS error listener, this one always shows a Toast.
                String message = "(Recuperar Senha) Erro ao processar a solicitação";
                if ( error instanceof NetworkError )  message = "(Recuperar Senha) Sem conexão com a internet";
                else if ( error instanceof ServerError )  message = "(Recuperar Senha) Erro ao conectar com o servidor";
                else if ( error instanceof TimeoutError ) message = "(Recuperar Senha) Tempo de conexão com o servidor expirou";
                Toast toast = Toast.makeText( context, message, Toast.LENGTH_LONG );
                toast.show();
                // Every error path tells the delegate the work was cancelled.
                delegate.processCanceled( false );
            }
        };
    }

}
