/*
 * Sends one locally stored shipper collection record to the finish-collection API as a JSON POST
 * and reports the outcome through DelegateColetaEmbarcadorVolley. The constructor does all the
 * work: it checks connectivity, then either queues the request at once or reports failure with the
 * record's local id. paramJson maps the ItemColetaEmbarcador to a ColetadoEmbarcadorEnvio that
 * carries either just an occurrence status or one volume per collected item. Responses end in
 * sucesso or insucesso with the idControleApp read from the first returned encomenda, while
 * transport errors pass a null id.
 */
package br.com.belrolia.baixamobile3r.coleta_embarcador;

import android.content.Context;

import br.com.belrolia.baixamobile3r.RetornoAPI;
import br.com.belrolia.baixamobile3r.dto.BaixaEncomendaDTO;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColetaEmbarcadorVolley {

    private Context context;
    private RequestQueue queue;
    private SessionManager sessionManager;
    private ItemColetaEmbarcador itemColetaEmbarcador;
    private DelegateColetaEmbarcadorVolley delegate;

    /**
     * Nothing is returned to the caller; connectivity failures and any exception during setup or
     * payload building go to delegate.insucesso with coleta.getId().
     */
    public ColetaEmbarcadorVolley(Context context, ItemColetaEmbarcador coleta, DelegateColetaEmbarcadorVolley delegateIn) {
        try {
            this.context = context;
            this.delegate = delegateIn;
            queue = VolleySingleton.getInstance(context).getRequestQueue();
            sessionManager = new SessionManager(context);
            itemColetaEmbarcador = coleta;

            // Verifica conectividade de rede.
            String errorMessage = Connectivity.isConnect(context, sessionManager, "Coleta embarcador");
            // A null message from Connectivity.isConnect means the device may proceed; any other
            // value is passed straight to the delegate.
            if (errorMessage == null) {
                requestAPI();
            } else {
                delegate.insucesso(errorMessage, coleta.getId());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            delegate.insucesso(ex.getMessage(), coleta.getId());
        }
    }

    /**
     * Both authentication headers come from EnumAPI constants and are sent with every request.
     */
    private Map<String, String> header() {
        Map<String, String> headers = new HashMap<>();
        headers.put("CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue());
        headers.put("SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue());

        return headers;
    }

    private String paramJson(){
        ColetadoEmbarcadorEnvio envio = new ColetadoEmbarcadorEnvio();
        // The driver id is parsed from the session's "id" value. A missing or non-numeric value
        // throws, and when reached from the constructor this ends in insucesso.
        envio.setIdMotorista(Integer.parseInt(sessionManager.getValue("id")));
        envio.setDataIteracao(itemColetaEmbarcador.getDataIteracao());
        // The local generated id goes out as idControleApp; the success listener reads the same
        // field back from the response.
        envio.setIdControleApp(itemColetaEmbarcador.getId());
        envio.setLatitude(itemColetaEmbarcador.getLatitude());
        envio.setLongitude(itemColetaEmbarcador.getLongitude());

        List<ColetaEmbarcadorVolumeEnvio> volumes = new ArrayList<>();

        //SE FOR OCORRENCIA ENVIAR APENAS O STATUS
        if(itemColetaEmbarcador.getIdStatusOcorrencia() != null && itemColetaEmbarcador.getIdStatusOcorrencia() > 0){
            envio.setIdStatusOcorrencia(itemColetaEmbarcador.getIdStatusOcorrencia());

        //SE É COLETA SERÁ ENVIADO TODOS OS COLETADOS
        }else{
            for (ItemColetado coletados : itemColetaEmbarcador.getItensColetados()) {
                ColetaEmbarcadorVolumeEnvio volume = new ColetaEmbarcadorVolumeEnvio();
                volume.setCodigo(coletados.getCodigo());
                volume.setIdEncomenda(coletados.getIdEncomenda());
                // Every volume carries the record's idDocumentoOperacional narrowed to int, so
                // that field must be non-null here.
                volume.setIdDocumentoOperacional(itemColetaEmbarcador.getIdDocumentoOperacional().intValue());
                volumes.add(volume);
            }
       }

        //SE A LISTA ESTIVER VAZIA, ENVIAR UM VOLUME COM DADOS EM NULL
        if(volumes.size() == 0){
            ColetaEmbarcadorVolumeEnvio volume = new ColetaEmbarcadorVolumeEnvio();
            volume.setCodigo(null);
            volume.setIdEncomenda(null);
            volume.setIdDocumentoOperacional(itemColetaEmbarcador.getIdDocumentoOperacional().intValue());
            volumes.add(volume);
        }

        envio.setVolumes(volumes);

        // A default Gson instance leaves out null fields, so idStatusOcorrencia is absent from
        // collection payloads.
        Gson gson = new Gson();
        return gson.toJson(envio);
    }


    public void requestAPI() {
        Map<String, String> headers = header();
        GsonRequest<RetornoAPI> request = new GsonRequest<>(
                Request.Method.POST,
                EnumAPI.FINALIZA_COLETA_EMBARCADOR.getValue(),
                RetornoAPI.class,
                headers,
                null,
                paramJson(),
                successListener(), // successListener
                errorListener()); // errorListener

        // The retry policy is looked up by this class's name and the request goes onto the shared
        // Volley queue.
        request.setRetryPolicy(VolleyTimeout.recuperarTimeout("ColetaEmbarcadorVolley"));
        queue.add(request);
    }


    private Response.Listener<RetornoAPI> successListener() {
        return new Response.Listener<RetornoAPI>() {
            @Override
            public void onResponse(RetornoAPI response) {
                try {
                    // Success requires a non-null response with isRetornoOK. The id comes from the
                    // first element of getEncomendas cast to BaixaEncomendaDTO.
                    if (response != null && response.isRetornoOK()) {
                        delegate.sucesso(((BaixaEncomendaDTO) response.getEncomendas().get(0)).getIdControleApp());
                    } else {
                        if (response != null) {
                            delegate.insucesso(response.getMensagem(), ((BaixaEncomendaDTO) response.getEncomendas().get(0)).getIdControleApp());
                        } else {
                            // With no response body there is no id to report, so null is passed.
                            delegate.insucesso("Servidor não retornou informação", null);
                        }
                    }
                } catch (Exception ex) {
                    // Any failure while reading the response, such as an empty encomendas list, is
                    // reported with the local record id instead.
                    delegate.insucesso(ex.getMessage(), itemColetaEmbarcador.getId());
                }

            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String mensagem;

                // The error subclass is checked in this order and the reason text is prefixed with
                // "(Finalizar Coleta Embarcador) "; a TimeoutError, for example, yields
                // "(Finalizar Coleta Embarcador) Tempo de conexão com o servidor expirou".
                if (error instanceof NetworkError) {
                    mensagem = "(" + "Finalizar Coleta Embarcador" + ") " + "Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    mensagem = "(" + "Finalizar Coleta Embarcador" + ") " + "Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    mensagem = "(" + "Finalizar Coleta Embarcador" + ") " + "Tempo de conexão com o servidor expirou";
                } else {
                    mensagem = "(" + "Finalizar Coleta Embarcador" + ") " + "Erro não identificado";
                }

                delegate.insucesso(mensagem, null);
            }
        };
    }
}
