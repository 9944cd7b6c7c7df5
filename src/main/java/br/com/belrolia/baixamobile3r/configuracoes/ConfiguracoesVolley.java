/*
 * Downloads the driver's settings from the API with a Volley POST and replaces the copy stored on
 * the device. Building the object sends the request at once, but only when the connectivity check
 * returns null. GsonRequest parses the response into Configuracoes; the success listener then
 * clears the table and saves the result, and the error listener shows a toast. Each request
 * carries fixed authentication headers and the driver id taken from the session.
 */
package br.com.belrolia.baixamobile3r.configuracoes;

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

public class ConfiguracoesVolley {

    private RequestQueue queue;
    private SessionManager sessionManager;
    private ConfiguracoesBusiness configuracoesBusiness;
    private Context context;

    public ConfiguracoesVolley(Context context) {
        this.context = context;
        this.queue = VolleySingleton.getInstance(context).getRequestQueue();
        sessionManager = new SessionManager(context);
        configuracoesBusiness = new ConfiguracoesBusiness(context);

        // Only a null result from Connectivity.isConnect sends the request; any other result skips
        // it and leaves the stored settings unchanged.
        if (Connectivity.isConnect(context, sessionManager, "configurações") == null) {
            requestAPI();
        }

    }

    /**
     * Both authentication values come from EnumAPI constants and are sent as headers on the
     * request.
     */
    private Map<String, String> header() {
        Map<String, String> headers = new HashMap<>();
        headers.put("CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue());
        headers.put("SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue());
        return headers;
    }

    /**
     * IdMotorista is read from the session under the key "id" and sent as a POST parameter.
     */
    private Map<String, String> param() {
        Map<String, String> params = new HashMap<>();
        params.put("IdMotorista", sessionManager.getValue("id"));
        return params;
    }

    public void requestAPI() {
        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.POST,
                EnumAPI.CONFIGURACOES.getValue(),
                Configuracoes.class, header(), param(),
                null, successListener() , errorListener());

        // The timeout and retry policy is looked up by this class's name.
        gsonRequest.setRetryPolicy(VolleyTimeout.recuperarTimeout("ConfiguracoesVolley"));
        queue.add(gsonRequest);
    }

    private Response.Listener<Configuracoes> successListener() {
        return new Response.Listener<Configuracoes>() {
            @Override
            public void onResponse(Configuracoes response) {
                // A null body leaves the stored settings untouched.
                if (response != null) {
                    try {
                        // Clears the table first so that buscar, which returns the first row,
                        // reads these settings and not an older row.
                        configuracoesBusiness.deleteAll();
                        configuracoesBusiness.salvarOrUpdate(response);
                        // Prints each decoded flag to standard output; this has no effect on what
                        // is stored.
                        System.out.println(" Exige Recebedor ="+response.isFgExigeRecebedor()+
                                " Mostra fone ="+response.isFgMostraFone()+
                                " Recorta foto ="+response.isFgRecortaFotoComprovante()+
                                " Buscar SMS ="+response.isFgEnviaSMS()+
                                " Valida Volumes na Baixa ="+response.isValidarVolumesBaixa()+
                                " Mostar valores pagamento ="+response.isMostraValorPagamento()+
                                " Bloqueia raio baixa ="+response.isBloqueiaRaioBaixa()+
                                " Controla raio baixa ="+response.isControlaRaioBaixa()+
                                " Raio baixa ="+response.getRaioBaixa()+
                                " Exige foto produto ="+response.isExigeFotoProduto()+
                                " Exige Foto Entrega Coleta ="+response.isExigeFotoEntregaColeta());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Default message for any error type that the checks below do not match.
                String msg = "(Configurações) Erro ao buscar as configurações";

                if (error instanceof NetworkError) {
                    msg = "(Configurações) Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    msg = "(Configurações) Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    msg = "(Configurações) Tempo de conexão com o servidor expirou";
                }

                // Uses the Context passed to the constructor to show the message for a long
                // duration.
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        };
    }
}
