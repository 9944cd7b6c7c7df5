/*
 * Downloads one category of deliveries for the logged-in driver from the web service and mirrors
 * it into local storage. The constructor builds the helpers and runs a connectivity check; only if
 * that check returns no message does it call requestAPI, which queues a POST carrying
 * authentication headers plus the driver id and type. On success the listener first deletes the
 * local records of the same category. It then saves each returned delivery with a status derived
 * from the type, saves the volumes, renumbers the order and calls processFinish. Volley errors,
 * and exceptions inside the success handler, end in processCanceled(false).
 */
package br.com.belrolia.baixamobile3r.encomenda;

import android.content.Context;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.enum_app.EnumAPI;
import br.com.belrolia.baixamobile3r.enum_app.EnumEncomendaStatus;
import br.com.belrolia.baixamobile3r.enum_app.EnumInicioEntregaEnvio;
import br.com.belrolia.baixamobile3r.enum_app.EnumTipoServico;
import br.com.belrolia.baixamobile3r.historico_baixa.HistoricoFacade;
import br.com.belrolia.baixamobile3r.tab_mapa.EncomendaGeoBusiness;
import br.com.belrolia.baixamobile3r.tab_mapa.EncomendaGeocode;
import br.com.belrolia.baixamobile3r.util.Connectivity;
import br.com.belrolia.baixamobile3r.util.DateUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EncomendaVolley {

    private Context context;
    private RequestQueue queue;
    private DelegateEncomendasAsyncResponse delegate;
    private SessionManager sessionManager;
    private EncomendaBusiness encomendaBusiness;
    private VolumeEncomendaBusiness volumeEncomendaBusiness;
    /**
     * Compared case-insensitively with three EnumAPI type ids in the success handler; it selects
     * which local records are deleted and which status non-LOTACAO deliveries receive. A value
     * matching none of the ids deletes and saves nothing.
     */
    private String tipoEncomenda;
    private HistoricoFacade historicoFacade;

    /**
     * Inicia a classe para encontrar as encomendas por tipo na API
     *
     * @param context                Contexto da aplicacao
     * @param tipoEncomenda          Tipo da encomenda para baixar no WS (EnumAPI)
     * @param delegateEncomendaVolley Interface para processar o retorno da class
     */
    public EncomendaVolley(Context context, String tipoEncomenda, DelegateEncomendasAsyncResponse delegateEncomendaVolley) {
        // Fields are set before requestAPI because its listeners read delegate, tipoEncomenda and
        // the business objects when the answer arrives. An exception here only shows a toast, and
        // the delegate is never called.
        try {
            this.context = context;
            this.delegate = delegateEncomendaVolley;
            this.queue = VolleySingleton.getInstance(this.context).getRequestQueue();
            sessionManager = new SessionManager(context);

            this.tipoEncomenda = tipoEncomenda;
            encomendaBusiness = new EncomendaBusiness(context);
            volumeEncomendaBusiness = new VolumeEncomendaBusiness(context);
            historicoFacade = new HistoricoFacade(context);

            // A non-null message means the request is skipped. Only the toast appears, and the
            // delegate gets no callback in this case either.
            String connectMessage = Connectivity.isConnect(this.context, sessionManager, "lista encomendas");
            if (connectMessage == null) {
                requestAPI();
            } else {
                Toast.makeText(context, connectMessage, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @return Map: Header da requisicao HTTP
     */
    private Map<String, String> header() {
        Map<String, String> headerParam = new HashMap<>();
        headerParam.put("CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue());
        headerParam.put("SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue());
        return headerParam;
    }

    /**
     * @return Map: Parametros da requisicao HTTP
     */
    private Map<String, String> param() {

        Map<String, String> param = new HashMap<>();
        // Read from the session each time param() runs, so a later requestAPI call sends whichever
        // driver id is stored then.
        param.put("IdMotorista", sessionManager.getValue("id"));
        param.put("TipoEncomenda", tipoEncomenda);
        return param;
    }

    /**
     * Inicia requisicao para baixar encomendas por tipo
     */
    public void requestAPI() {
        Map<String, String> headerParams = header();
        Map<String, String> param = param();

        GsonRequest<Encomendas> encomendasGsonRequest = new GsonRequest<>(Request.Method.POST, EnumAPI.LISTA_ENCOMENDA.getValue(), Encomendas.class, headerParams, param, null, successListener(), errorListener());
        // Timeout and retry settings come from VolleyTimeout under the key "EncomendaVolley"; a
        // retry resends the same headers and parameters.
        encomendasGsonRequest.setRetryPolicy(VolleyTimeout.recuperarTimeout("EncomendaVolley"));

        queue.add(encomendasGsonRequest);
    }

    /**
     * Recebe retorno do WS e passa para o metodo que salva-los
     *
     * @return Listener que recebe a classe Encomendas do WS
     */
    private Response.Listener<Encomendas> successListener() {
        return new Response.Listener<Encomendas>() {
            @Override
            public void onResponse(Encomendas response) {
                try {
                    // A null response, a null list and an empty list all take the else branch.
                    // That branch still clears the category, so an empty answer empties the local
                    // list of that type.
                    if (response != null && response.getEncomendas() != null && response.getEncomendas().size() > 0) {
                        if (tipoEncomenda.equalsIgnoreCase(EnumAPI.ID_TIPO_ENCOMENDA_EM_ROTA.getValue())) {
                            encomendaBusiness.deleteEmRota();
                            atualizarEncomendas(response);
                            atualizarEncomendasVolumes(response);
                        } else if (tipoEncomenda.equalsIgnoreCase(EnumAPI.ID_TIPO_ENCOMENDA_ENTREGUE.getValue())) {
                            // Delivered items are saved without their volumes. atualizarEncomendas
                            // still counts their volumes from the response to set QtdeVolumes.
                            encomendaBusiness.deleteFinalizados();
                            atualizarEncomendas(response);
                        } else if (tipoEncomenda.equalsIgnoreCase(EnumAPI.ID_TIPO_ENCOMENDA_PENDENTE.getValue())) {
                            encomendaBusiness.deleteOcorrencias();
                            // History is wiped before atualizarEncomendas, which then writes a new
                            // entry for each item it marks OCORRENCIA, so old and new entries do
                            // not mix.
                            historicoFacade.apagarAllHistorico();
                            atualizarEncomendas(response);
                            atualizarEncomendasVolumes(response);
                        }
                        // Runs only when deliveries came back, including for an unrecognised type
                        // where nothing was saved.
                        encomendaBusiness.atualizaOrdemTodas();
                    } else {
                        if (tipoEncomenda.equalsIgnoreCase(EnumAPI.ID_TIPO_ENCOMENDA_EM_ROTA.getValue())) {
                            encomendaBusiness.deleteEmRota();
                        } else if (tipoEncomenda.equalsIgnoreCase(EnumAPI.ID_TIPO_ENCOMENDA_ENTREGUE.getValue())) {
                            encomendaBusiness.deleteFinalizados();
                        } else if (tipoEncomenda.equalsIgnoreCase(EnumAPI.ID_TIPO_ENCOMENDA_PENDENTE.getValue())) {
                            encomendaBusiness.deleteOcorrencias();
                            historicoFacade.apagarAllHistorico();
                        }
                    }
                    // For a non-empty answer, the response's list has been replaced by the
                    // deduplicated list. For an empty answer the response arrives as received,
                    // which may be null.
                    delegate.processFinish(true, response);
                } catch (Exception e) {
                    e.printStackTrace();
                    // atualizarEncomendas and atualizarEncomendasVolumes catch their own
                    // exceptions, so this is reached only from the delete, history or order calls,
                    // or from processFinish itself. In that last case the delegate gets both
                    // callbacks. Records deleted before the exception stay deleted.
                    delegate.processCanceled(false);
                }
            }
        };
    }

    /**
     * Metodo para tratar os erros de rede do WS
     *
     * @return Listener que trata o VolleyError caso haja algum erro de rede
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String message = null;
                // Only these three error classes produce a toast. Any other VolleyError subclass
                // ends silently, but processCanceled(false) is called in every case.
                if (error instanceof NetworkError) {
                    message = "(Lista Encomendas) Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    message = "(Lista Encomendas) Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    message = "(Lista Encomendas) Tempo de conexão com o servidor expirou";
                }

                if (message != null) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
                delegate.processCanceled(false);
            }
        };
    }

    /**
     * Salva as encomendas retornadas do WS,verifica a situacao de servico para salva-la da forma correta
     *
     * @param response Classe Encomendas do WS
     */
    private void atualizarEncomendas(Encomendas response) {
        try {
            List<Encomenda> auxEncomendas = new ArrayList<>();
            HistoricoFacade hist = new HistoricoFacade(context);
            EncomendaGeoBusiness geo = new EncomendaGeoBusiness(context);

            for (Encomenda encomenda : response.getEncomendas()) {
                // LOTACAO deliveries keep the status key the server sent, with the description
                // taken from EnumEncomendaStatus. All other services get a status chosen by the
                // download type.
                boolean isLotacao = encomenda.getIdServicoEncomenda() == EnumTipoServico.LOTACAO.getKey();

                if (!isLotacao) {
                    if (tipoEncomenda.equalsIgnoreCase(EnumAPI.ID_TIPO_ENCOMENDA_EM_ROTA.getValue())) {

                        // Status 8 e 94 passam a SAIU PARA ENTREGA; os demais ficam EM ROTA
                        if (encomenda.getIdStatus() == 8L
                                || encomenda.getIdStatus() == 94L) {
                            // A start date already present is kept and only a missing one is
                            // filled in, so downloading again does not reset it.
                            if (encomenda.getDataInicioEntrega() == null)
                                encomenda.setDataInicioEntrega(DateUtil.getDataAtual());
                            encomenda.setFlagInicioEntrega(EnumInicioEntregaEnvio.SIM.getKey());
                            encomenda.setIdStatus(EnumEncomendaStatus.SAIU_ENTREGA.getKey());
                            encomenda.setDescStatus(EnumEncomendaStatus.SAIU_ENTREGA.getValue());
                        }
                        else {
                            encomenda.setIdStatus(EnumEncomendaStatus.EM_ROTA.getKey());
                            encomenda.setDescStatus(EnumEncomendaStatus.EM_ROTA.getValue());
                        }
                        System.out.println("Donwload encomendas do TIPO " + tipoEncomenda + " - SAIU PARA ENTREGA - LISTA: " + encomenda.getIdDocumentoOperacional());
                    } else if (tipoEncomenda.equalsIgnoreCase(EnumAPI.ID_TIPO_ENCOMENDA_ENTREGUE.getValue())) {
                        encomenda.setIdStatus(EnumEncomendaStatus.ENTREGUE.getKey());
                        encomenda.setDescStatus(EnumEncomendaStatus.ENTREGUE.getValue());
                        System.out.println("Donwload encomendas do TIPO " + tipoEncomenda + " - ENTREGUE - LISTA: " + encomenda.getIdDocumentoOperacional());
                    } else if (tipoEncomenda.equalsIgnoreCase(EnumAPI.ID_TIPO_ENCOMENDA_PENDENTE.getValue())) {
                        encomenda.setIdStatus(EnumEncomendaStatus.OCORRENCIA.getKey());
                        encomenda.setDescStatus(EnumEncomendaStatus.OCORRENCIA.getValue());
                        System.out.println("Donwload encomendas do TIPO " + tipoEncomenda + " - OCORRENCIA - LISTA: " + encomenda.getIdDocumentoOperacional());
                    }
                } else {
                    EnumEncomendaStatus encomendaStatus = EnumEncomendaStatus.getByKey(encomenda.getIdStatus());
                    encomenda.setIdStatus(encomendaStatus.getKey());
                    encomenda.setDescStatus(encomendaStatus.getValue());
                    System.out.println("Donwload encomendas LotacaoFacade " + tipoEncomenda + " - LISTA: " + encomenda.getIdDocumentoOperacional());
                }

                // Ordem da rota segue a sequencia de entrega
                encomenda.setIdOrdem(encomenda.getIdSequenciaEntrega());

                // Coordinates are taken from the local geocode cache, keyed by delivery id.
                // Without a cached entry, the values parsed from the response stay.
                EncomendaGeocode encomendaGeocode = geo.buscar(encomenda.getIdEncomenda());
                if (encomendaGeocode != null) {
                    encomenda.setLatitude(encomendaGeocode.getLatitude());
                    encomenda.setLongitude(encomendaGeocode.getLongitude());
                    encomenda.setLocation(encomendaGeocode.getLocalidade());
                }

                encomenda.setQtdeVolumes(obterQtdeVolumes(response.getVolumesEncomendas(), encomenda.getIdEncomenda()));
                encomendaBusiness.salvar(encomenda);

                // Written after the save, and only for SAIU_ENTREGA or OCORRENCIA. This covers
                // em-rota items with status 8 or 94, every non-LOTACAO pending item, and any
                // LOTACAO item whose status is one of the two.
                if (encomenda.getIdStatus() == EnumEncomendaStatus.SAIU_ENTREGA.getKey()
                        || encomenda.getIdStatus() == EnumEncomendaStatus.OCORRENCIA.getKey()) {
                    hist.salvarHistoricoEncomenda(encomenda, true);
                }
                // contains uses Encomenda.equals: a repeated delivery is saved again but appears
                // once in the list handed to the delegate.
                if (!auxEncomendas.contains(encomenda))
                    auxEncomendas.add(encomenda);

                System.out.println("Destinatario: " + encomenda.getNmDestinatario() + " Encomenda: " + encomenda.getIdEncomenda() + " IdDocumento: " + encomenda.getIdDocumentoOperacional() + "\n");
            }

            // If an exception stops the loop, this replacement is skipped. The response keeps its
            // original list, while the items processed before the failure are already saved.
            response.setEncomendas(auxEncomendas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Salva os volumes da encomenda
     *
     * @param response Classe Encomendas do WS
     */
    private void atualizarEncomendasVolumes(Encomendas response) {
        try {
            // A null volume list throws inside the try and is only logged. Volumes saved before a
            // failure stay saved.
            for (VolumeEncomenda volumeEncomenda : response.getVolumesEncomendas()) {
                volumeEncomendaBusiness.salvar(volumeEncomenda);
                System.out.println("Volume: " + volumeEncomenda.getNrAwb() + " Encomenda: " + volumeEncomenda.getIdEncomenda() + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the whole list once per delivery and counts the volumes whose idEncomenda matches.
     * Example: volumes for deliveries 10, 10 and 12 give 2 for delivery 10 and 0 for delivery 11.
     * A null list throws inside the try, so the result is 0.
     */
    private int obterQtdeVolumes(List<VolumeEncomenda> volumes, long idEncomenda) {
        int size = 0;
        try {
            for (VolumeEncomenda volume : volumes) {
                if (volume.getIdEncomenda() == idEncomenda) {
                    size++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
