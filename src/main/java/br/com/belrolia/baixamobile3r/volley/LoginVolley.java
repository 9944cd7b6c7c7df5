/*
 * Sends a login POST with the user's e-mail and password as form parameters and reports the
 * outcome to a DelegateApiAsyncResponse. The constructor stores its arguments and then calls
 * requestAPI. requestAPI builds a GsonRequest from param() and the two listener factories, sets a
 * retry policy and adds the request to the queue from MySingleton. A parsed RetornoVolley goes to
 * delegate.sucesso, and any failure becomes one message for delegate.erro.
 */
package br.com.belrolia.baixamobile3r.volley;

import android.content.Context;

import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.enums.EnumAPI;
import br.com.belrolia.baixamobile3r.util.ApiUtil;
import br.com.belrolia.baixamobile3r.util.GsonRequest;
import br.com.belrolia.baixamobile3r.util.MySingleton;
import br.com.belrolia.baixamobile3r.util.VolleyTimeout;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class LoginVolley {

    private final Context context;
    private Usuario usuario;
    private DelegateApiAsyncResponse delegate;

    public LoginVolley(Context context, Usuario usuario, DelegateApiAsyncResponse delegate) {
        this.delegate = delegate;
        this.context = context;
        this.usuario = usuario;
        // Runs after the assignments because param() and the listeners read these fields; creating
        // the object is what sends the request.
        requestAPI();
    }

    private Map<String, String> param(){
        Map<String, String> requestMap = new HashMap<>();
        // The e-mail goes under the key Usuario, while RecuperarVolley sends getLogin() under the
        // key Login.
        requestMap.put("Usuario", usuario.getEmail());
        requestMap.put("Senha", usuario.getPassword());
        return requestMap;
    }

    public void requestAPI(){
        Map<String, String> headerMap = ApiUtil.getHeader();
        Map<String, String> requestMap = param();
        GsonRequest<RetornoVolley> gsonRequest = new GsonRequest<>(Request.Method.POST,
                EnumAPI.LOGIN.getValue(),
                RetornoVolley.class,
                headerMap,
                requestMap,
                null,
                successListener(),
                errorListener());
        // Login uses the Longo policy, where the other classes in this package use Normal or Zero.
        gsonRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutLongo("LoginVolley"));
        MySingleton.getInstance(context).addToRequestQueue(gsonRequest);
    }

    private Response.Listener<RetornoVolley> successListener(){
        return new Response.Listener<RetornoVolley>() {
            @Override
            public void onResponse(RetornoVolley response) {
                delegate.sucesso(response);
            }
        };
    }

    private Response.ErrorListener errorListener(){
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                String msgErro = null;
                if (error instanceof NetworkError){
                    msgErro = "Sem conexão com a internet";
                } else if (error instanceof ServerError){
                    msgErro = "Erro ao conectar com o servidor";
                } else if(error instanceof TimeoutError) {
                    msgErro = "Tempo de conexão com o servidor expirou";
                } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401){
                    msgErro = "Usuário ou senha inválido";
                } else {
                    msgErro = "Falha ao efetuar o login, verifique os dados e a conexão com a internet.";
                }
                delegate.erro(msgErro);
            }
        };
    }

}
