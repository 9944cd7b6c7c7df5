/*
 * Sends one stored parcel history record to the server as a status update, with the kind of update
 * chosen by the status passed to the constructor. The constructor does all the work: it checks
 * connectivity, then routes the record to one of four senders. Each sender builds a payload,
 * either a JSON body or a form map, adds the two fixed auth headers, sets a retry policy and
 * queues a Volley POST. Results come back only through the delegate: sucesso with the parsed
 * RetornoAPI, or erro with a message that may be null. The builders read idMotorista and
 * ocorrencia, so the constructor sets these fields before it does any routing.
 */
package br.com.belrolia.baixamobile3r.historico_baixa;

import android.content.Context;

import br.com.belrolia.baixamobile3r.RetornoAPI;
import br.com.belrolia.baixamobile3r.configuracoes.Configuracoes;
import br.com.belrolia.baixamobile3r.configuracoes.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.devolucao_embarcador.Devolucao;
import br.com.belrolia.baixamobile3r.devolucao_embarcador.DevolucaoBusiness;
import br.com.belrolia.baixamobile3r.devolucao_embarcador.DevolucaoRequest;
import br.com.belrolia.baixamobile3r.dto.BaixaEncomendaDTO;
import br.com.belrolia.baixamobile3r.dto.BaixaEntregueEmLote;
import br.com.belrolia.baixamobile3r.encomenda.Encomenda;
import br.com.belrolia.baixamobile3r.encomenda.EncomendaBusiness;
import br.com.belrolia.baixamobile3r.encomenda.VolumeEncomenda;
import br.com.belrolia.baixamobile3r.entrega.Recebedor;
import br.com.belrolia.baixamobile3r.enum_app.EnumAPI;
import br.com.belrolia.baixamobile3r.enum_app.EnumEncomendaStatus;
import br.com.belrolia.baixamobile3r.foto.Foto;
import br.com.belrolia.baixamobile3r.log_erro.LogErroFacade;
import br.com.belrolia.baixamobile3r.log_erro.LogSituacaoEncomenda;
import br.com.belrolia.baixamobile3r.ocorrencia.BaixaOcorrenciaEmLote;
import br.com.belrolia.baixamobile3r.ocorrencia.Ocorrencia;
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

/**
 * Each instance is single-use. Construction queues at most one request, and nothing here lets a
 * caller send again with the same object.
 */
public class HistoricoVolley {
    private Context context;
    private RequestQueue queue;
    private DelegateHistoricoAsyncResponse delegate;
    /**
     * Holds the status enum, not an Ocorrencia entity. Its getValue() text goes into the error
     * messages, including on the shipper-return route.
     */
    private EnumEncomendaStatus ocorrencia;

    private SessionManager sessionManager;
    /**
     * The driver id is read from the session under the key "id" and kept as text. Three of the
     * senders pass it to Integer.parseInt, so a null or non-numeric value throws
     * NumberFormatException.
     */
    private String idMotorista;

    public HistoricoVolley(Context pContext, EnumEncomendaStatus pOcorrencia, HistoricoEncomenda encomenda, DelegateHistoricoAsyncResponse pDelegate) {
        context = pContext;
        delegate = pDelegate;
        queue = VolleySingleton.getInstance(context).getRequestQueue();
        sessionManager = new SessionManager(context);
        idMotorista = sessionManager.getValue("id");
        ocorrencia = pOcorrencia;

        // Any non-null result from the connectivity check stops before a payload is built. The
        // delegate then gets erro(null), so callers must accept a null message.
        if (Connectivity.isConnect(context, sessionManager, " envio!") != null) {
            delegate.erro(null);
            return;
        }

        // ENTREGUE and OCORRENCIA both switch to the shipper-return sender when the record is
        // flagged as a shipper return; SAIU_ENTREGA never does. Any other status queues nothing
        // and calls neither delegate method. A null status throws NullPointerException here.
        if (ocorrencia.equals(EnumEncomendaStatus.ENTREGUE)) {
            if (encomenda.isDevolucaoEmbarcador()) {
                enviarDevolucaoEmbarcador(encomenda);
            } else {
                enviarEntrega(encomenda);
            }
        } else if (ocorrencia.equals(EnumEncomendaStatus.SAIU_ENTREGA)) {
            enviarInicioEntrega(encomenda);
        } else if (ocorrencia.equals(EnumEncomendaStatus.OCORRENCIA)) {
            if (encomenda.isDevolucaoEmbarcador()) {
                enviarDevolucaoEmbarcador(encomenda);
            } else {
                enviarOcorrencia(encomenda);
            }
        }
    }

    /**
     * Every request made by this class carries these two headers, with values taken from EnumAPI
     * constants.
     */
    private Map<String, String> header() {
        Map<String, String> params = new HashMap<>();
        params.put("CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue());
        params.put("SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue());
        return params;
    }

    /**
     * Builds a batch that holds exactly one parcel, so the record's own id travels as
     * IdControleApp and the server response can be matched back to it. Nothing in this method
     * returns null. A failure, such as a non-numeric driver id, throws out through enviarEntrega
     * and the constructor, and no delegate call is made.
     */
    private String obterJsonEntrega(HistoricoEncomenda encomenda) {
        List<BaixaEncomendaDTO> encomendas = new ArrayList<>();
        BaixaEncomendaDTO baixaEncomendaDTO = new BaixaEncomendaDTO();

        baixaEncomendaDTO.setIdEncomenda(encomenda.getIdEncomenda());
        baixaEncomendaDTO.setIdDocumentoOperacional(encomenda.getIdDocumentoOperacional());
        baixaEncomendaDTO.setIdControleApp(encomenda.getId());

        encomendas.add(baixaEncomendaDTO);

        BaixaEntregueEmLote baixaEntregueEmLote = new BaixaEntregueEmLote();
        baixaEntregueEmLote.setEncomendas(encomendas);

        Recebedor recebedor = encomenda.getRecebedor();
        if (recebedor != null) {
            // Receiver type and name are copied only when the receiver type has a non-zero id. A
            // receiver whose type is null or has id 0 sends neither field.
            if (recebedor.getTipoRecebedor() != null && recebedor.getTipoRecebedor().getId() != 0) {
                baixaEntregueEmLote.setIdTipoRecebedor(recebedor.getTipoRecebedor().getId());
                baixaEntregueEmLote.setNmRecebedor(recebedor.getNome());
            }
            // The document block needs the same non-zero receiver type as the block above, plus a
            // document type. When the receiver type id is 4, the document type is sent as 0 while
            // the number is still sent. For example, receiver type 4 with document type 2 gives
            // IdTipoDocumento 0; receiver type 1 with document type 2 gives 2.
            if (recebedor.getTipoDocumento() != null && recebedor.getTipoRecebedor() != null && recebedor.getTipoRecebedor().getId() != 0) {
                baixaEntregueEmLote.setIdTipoDocumento(recebedor.getTipoRecebedor().getId() != 4 ? recebedor.getTipoDocumento().getId() : 0);
                baixaEntregueEmLote.setNrDocumento(recebedor.getNrDocumento());
            }
            // Photos are set only when the list is non-empty. An empty list leaves the field null,
            // and Gson skips null fields by default.
            if (recebedor.getFotos() != null && recebedor.getFotos().size() > 0) {
                baixaEntregueEmLote.setFotos(recebedor.getFotos());
            }
        }
        Gson gson = new Gson();

        // Without receiver photos, send a diagnostic log of the parcel state
        if (recebedor == null || recebedor.getFotos() == null || recebedor.getFotos().size() == 0) {
            // The diagnostic payload combines the locally stored Encomenda, looked up by parcel
            // id, with the saved settings. Sending it is a side effect that runs before the
            // delivery JSON is returned, and it does not stop the delivery from being sent.
            ConfiguracoesBusiness configuracoesBusiness = new ConfiguracoesBusiness(context);
            EncomendaBusiness business = new EncomendaBusiness(context);
            Configuracoes configuracoes = configuracoesBusiness.buscar();
            Encomenda encomends = business.buscarEncomendaIdEncomenda(encomenda.getIdEncomenda());

            LogSituacaoEncomenda log = new LogSituacaoEncomenda();
            log.setEncomenda(encomends);
            log.setConfiguracoes(configuracoes);
            log.setVersao("4.7.1.4");
            log.setAcao("Baixa de encomenda (envio)");
            String stringLog = gson.toJson(log);

            LogErroFacade logErroFacade = new LogErroFacade(context);
            logErroFacade.enviaLog(encomenda.getIdEncomenda(), encomenda.getIdDocumentoOperacional(), null, stringLog);
        }

        // Latitude and longitude are boxed Doubles copied as they are, so a record without a
        // position sends nulls, which Gson omits.
        Double latitude = encomenda.getLatitude();
        Double longitude = encomenda.getLongitude();

        baixaEntregueEmLote.setIdMotorista(Integer.parseInt(idMotorista));
        baixaEntregueEmLote.setLatitude(latitude);
        baixaEntregueEmLote.setLongitude(longitude);
        baixaEntregueEmLote.setDataIteracao(encomenda.getDataBaixa());
        baixaEntregueEmLote.setFgDentroRaioBaixa(encomenda.getDentroRaio());
        baixaEntregueEmLote.setVlRaioBaixa(encomenda.getRaioBaixa());
        baixaEntregueEmLote.setVersaoApp("4.7.1.4");

        String json = gson.toJson(baixaEntregueEmLote);
        return json;
    }

    /**
     * Unlike the delivery payload, the parcel entry here carries no operational document id. The
     * status sent is the record's stored occurrence id, not the enum held in ocorrencia.
     */
    private String obterJsonOcorrencia(HistoricoEncomenda encomenda) {
        try {
            List<BaixaEncomendaDTO> encomendas = new ArrayList<>();
            BaixaEncomendaDTO baixaEncomendaDTO = new BaixaEncomendaDTO();

            baixaEncomendaDTO.setIdEncomenda(encomenda.getIdEncomenda());
            baixaEncomendaDTO.setIdControleApp(encomenda.getId());

            encomendas.add(baixaEncomendaDTO);

            BaixaOcorrenciaEmLote baixaOcorrenciaEmLote = new BaixaOcorrenciaEmLote();

            baixaOcorrenciaEmLote.setEncomendas(encomendas);
            Double latitude = encomenda.getLatitude();
            Double longitude = encomenda.getLongitude();

            // A record with no Ocorrencia throws NullPointerException here. The catch below turns
            // it into a null return, so enviarOcorrencia reports "not found" through erro.
            baixaOcorrenciaEmLote.setFotos(encomenda.getOcorrencia().getFotos());
            baixaOcorrenciaEmLote.setIdStatus(encomenda.getIdOcorrenciaBaixada());
            baixaOcorrenciaEmLote.setIdMotorista(Integer.parseInt(idMotorista));
            baixaOcorrenciaEmLote.setLatitude(latitude);
            baixaOcorrenciaEmLote.setLongitude(longitude);
            baixaOcorrenciaEmLote.setDataIteracao(encomenda.getDataBaixa());
            baixaOcorrenciaEmLote.setFgDentroRaioBaixa(encomenda.getDentroRaio());
            baixaOcorrenciaEmLote.setVlRaioBaixa(encomenda.getRaioBaixa());
            baixaOcorrenciaEmLote.setObsOcorrencia(encomenda.getOcorrencia().getObs());

            Gson gson = new Gson();
            String json = gson.toJson(baixaOcorrenciaEmLote);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the return in local storage by the parcel id, and uses its tipoDevolucao to choose
     * the payload shape. A missing Devolucao or Encomenda throws inside the try and ends as null,
     * so the caller sends the generic devolução error.
     */
    private String obterJsonDevolucaoEmbarcador(HistoricoEncomenda encomenda) {
        try {
            DevolucaoBusiness devolucaoBusiness = new DevolucaoBusiness(context);
            Devolucao devolucao = devolucaoBusiness.buscarPorDocumentoOperacional(encomenda.getIdEncomenda());

            EncomendaBusiness encomendaBusiness = new EncomendaBusiness(context);
            Encomenda encomends = encomendaBusiness.buscarEncomendaIdEncomenda(encomenda.getIdEncomenda());

            List<Foto> fotos = null;
            Integer idTipoRecebedor = null;
            String nmRecebedor = null;
            Integer idTipoDocumento = null;
            String nrDocumento = null;

            // Types 1 and 3 need receiver data, and a missing receiver returns null at once. Type
            // 2 skips this block and sends the occurrence photos instead.
            if (devolucao.getTipoDevolucao() != 2) {
                Recebedor recebedor = encomenda.getRecebedor();
                if (recebedor == null) {
                    return null;
                }
                if (recebedor.getTipoRecebedor() != null && recebedor.getTipoRecebedor().getId() != 0) {
                    idTipoRecebedor = recebedor.getTipoRecebedor().getId();
                    nmRecebedor = recebedor.getNome();
                }
                // The document is copied only when the receiver type was accepted above. Unlike
                // the delivery builder, receiver type 4 gets no special case, so the real document
                // type id is sent.
                if (recebedor.getTipoDocumento() != null && idTipoRecebedor != null) {
                    idTipoDocumento = recebedor.getTipoDocumento().getId();
                    nrDocumento = recebedor.getNrDocumento();
                }
                fotos = recebedor.getFotos();
            }

            DevolucaoRequest baixaEntregaDTO = new DevolucaoRequest();
            // IdControleApp is set before the type branches, so a tipoDevolucao other than 1, 2 or
            // 3 still produces a JSON holding only this field and the request is sent.
            baixaEntregaDTO.setIdControleApp(encomenda.getId());

            if (devolucao.getTipoDevolucao() == 1) {
                baixaEntregaDTO.setIdMotorista(Integer.parseInt(idMotorista));
                baixaEntregaDTO.setLatitude(encomenda.getLatitude());
                baixaEntregaDTO.setLongitude(encomenda.getLongitude());
                // The interaction date comes from the stored Encomenda, not from the history
                // record that the other builders read it from.
                baixaEntregaDTO.setDataIteracao(encomends.getDataBaixa());
                baixaEntregaDTO.setIdDocumentoOperacional(encomenda.getIdDocumentoOperacional());
                baixaEntregaDTO.setIdTipoBaixa(1);
                baixaEntregaDTO.setIdTipoDocumento(idTipoDocumento);
                baixaEntregaDTO.setIdTipoRecebedor(idTipoRecebedor);
                baixaEntregaDTO.setNmRecebedor(nmRecebedor);
                baixaEntregaDTO.setNrDocumento(nrDocumento);
                baixaEntregaDTO.setFotos(fotos);
            } else if (devolucao.getTipoDevolucao() == 2) {
                Ocorrencia ocorrencia = encomenda.getOcorrencia();
                if (ocorrencia == null) {
                    return null;
                }
                baixaEntregaDTO.setIdMotorista(Integer.parseInt(idMotorista));
                baixaEntregaDTO.setLatitude(encomenda.getLatitude());
                baixaEntregaDTO.setLongitude(encomenda.getLongitude());
                baixaEntregaDTO.setDataIteracao(encomends.getDataBaixa());
                baixaEntregaDTO.setIdDocumentoOperacional(encomenda.getIdDocumentoOperacional());
                baixaEntregaDTO.setIdTipoBaixa(2);
                // A null occurrence type throws here and ends as a null return through the catch.
                baixaEntregaDTO.setIdStatusOcorrencia(ocorrencia.getTipoOcorrencia().getId());
                baixaEntregaDTO.setFotos(ocorrencia.getFotos());
            } else if (devolucao.getTipoDevolucao() == 3) {
                // Type 3 combines the receiver fields with the occurrence id stored on the return
                // and a per-volume list.
                baixaEntregaDTO.setIdMotorista(Integer.parseInt(idMotorista));
                baixaEntregaDTO.setLatitude(encomenda.getLatitude());
                baixaEntregaDTO.setLongitude(encomenda.getLongitude());
                baixaEntregaDTO.setDataIteracao(encomends.getDataBaixa());
                baixaEntregaDTO.setIdDocumentoOperacional(encomenda.getIdDocumentoOperacional());
                baixaEntregaDTO.setIdTipoBaixa(3);
                baixaEntregaDTO.setIdTipoDocumento(idTipoDocumento);
                baixaEntregaDTO.setIdTipoRecebedor(idTipoRecebedor);
                baixaEntregaDTO.setNmRecebedor(nmRecebedor);
                baixaEntregaDTO.setNrDocumento(nrDocumento);
                baixaEntregaDTO.setIdStatusOcorrencia(devolucao.getIdTipoOcorrencia());
                baixaEntregaDTO.setFotos(fotos);

                List<DevolucaoRequest.VolumesOcorrenciaDevolucao> volumes = new ArrayList<>();

                // Each stored volume becomes one request entry carrying its AWB number, parcel id
                // and operational document id. A null list, or a volume with a null document id,
                // throws and ends in the catch.
                List<VolumeEncomenda> volumesOcorrencia = devolucao.getVolumesOcorrecia();
                for (VolumeEncomenda volumeEncomenda : volumesOcorrencia) {
                    DevolucaoRequest.VolumesOcorrenciaDevolucao volume = new DevolucaoRequest.VolumesOcorrenciaDevolucao();
                    volume.setVolume(volumeEncomenda.getNrAwb());
                    volume.setIdEncomenda(volumeEncomenda.getIdEncomenda());
                    // The stored document id is a boxed number narrowed to int, so values outside
                    // the int range would wrap.
                    volume.setIdDocumentoOperacional(volumeEncomenda.getIdDocumentoOperacional().intValue());
                    volumes.add(volume);
                }
                baixaEntregaDTO.setVolumes(volumes);
            }

            Gson gson = new Gson();
            String json = gson.toJson(baixaEntregaDTO);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sent as form fields, so every value is turned into text. A null latitude or longitude
     * becomes the literal string "null", because String.valueOf receives a boxed Double.
     */
    private Map<String, String> obterMapInicioEntrega(HistoricoEncomenda encomenda) {
        Map<String, String> params = new HashMap<>();
        params.put("Latitude", String.valueOf(encomenda.getLatitude()));
        params.put("Longitude", String.valueOf(encomenda.getLongitude()));
        params.put("IdMotorista", idMotorista);
        params.put("IdEncomenda", String.valueOf(encomenda.getIdEncomenda()));
        params.put("IdControleApp", String.valueOf(encomenda.getId()));
        params.put("DataIteracao", encomenda.getDataBaixa());
        params.put("IdDocumentoOperacional", String.valueOf(encomenda.getIdDocumentoOperacional()));

        return params;
    }

    private void enviarInicioEntrega(HistoricoEncomenda encomenda) {
        String requestURL = EnumAPI.INICIAR_ENTREGA.getValue();
        Map<String, String> headerParams = header();
        Map<String, String> bodyParams = obterMapInicioEntrega(encomenda);

        if (bodyParams == null) {
            delegate.erro("Informações de " + ocorrencia.getValue() + " não foi encontrada");
        }

        // The form map goes in the params slot and the body slot is null. The other three senders
        // do the reverse and pass a JSON string with null params.
        GsonRequest<RetornoAPI> gsonRequest = new GsonRequest<RetornoAPI>(
                Request.Method.POST,
                requestURL,
                RetornoAPI.class,
                headerParams,
                bodyParams,
                null,
                successListener(),
                errorListener());

        // All four senders request the retry policy under the same "HistoricoVolley" tag, so
        // changing its timeout affects every kind of update sent here.
        gsonRequest.setRetryPolicy(VolleyTimeout.recuperarTimeout("HistoricoVolley"));
        queue.add(gsonRequest);
    }

    private void enviarEntrega(HistoricoEncomenda encomenda) {
        String requestURL = EnumAPI.BAIXA_ENTREGUE_LOTE.getValue();
        Map<String, String> headerParams = header();
        // A null JSON would only come from a change to obterJsonEntrega, since that method
        // currently always returns a string.
        String encomendaJson = obterJsonEntrega(encomenda);
        if (encomendaJson == null) {
            delegate.erro("Informações de " + ocorrencia.getValue() + " não foi encontrada");
            return;
        }

        GsonRequest<RetornoAPI> gsonRequest = new GsonRequest<RetornoAPI>(
                Request.Method.POST,
                requestURL,
                RetornoAPI.class,
                headerParams,
                null,
                encomendaJson,
                successListener(),
                errorListener()
        );

        gsonRequest.setRetryPolicy(VolleyTimeout.recuperarTimeout("HistoricoVolley"));
        queue.add(gsonRequest);
    }

    private void enviarOcorrencia(HistoricoEncomenda encomenda) {
        String requestURL = EnumAPI.BAIXA_OCORRENCIA_LOTE.getValue();
        Map<String, String> headerParams = header();
        String encomendaJson = obterJsonOcorrencia(encomenda);

        if (encomendaJson == null) {
            delegate.erro("Informações de " + ocorrencia.getValue() + " não foi encontrada");
            return;
        }

        GsonRequest<RetornoAPI> gsonRequest = new GsonRequest<RetornoAPI>(
                Request.Method.POST,
                requestURL,
                RetornoAPI.class,
                headerParams,
                null,
                encomendaJson,
                successListener(),
                errorListener()
        );

        gsonRequest.setRetryPolicy(VolleyTimeout.recuperarTimeout("HistoricoVolley"));
        queue.add(gsonRequest);
    }

    /**
     * The error text here is fixed to "Devolução" rather than built from the status, because both
     * ENTREGUE and OCORRENCIA records can reach this sender.
     */
    private void enviarDevolucaoEmbarcador(HistoricoEncomenda encomenda) {
        String requestURL = EnumAPI.FINALIZA_DEVOLUCAO_EMBARCADOR.getValue();
        Map<String, String> headerParams = header();
        String encomendaJson = obterJsonDevolucaoEmbarcador(encomenda);

        if (encomendaJson == null) {
            delegate.erro("Informações de Devolução não foi encontrada");
            return;
        }

        GsonRequest<RetornoAPI> gsonRequest = new GsonRequest<RetornoAPI>(
                Request.Method.POST,
                requestURL,
                RetornoAPI.class,
                headerParams,
                null,
                encomendaJson,
                successListener(),
                errorListener()
        );

        gsonRequest.setRetryPolicy(VolleyTimeout.recuperarTimeout("HistoricoVolley"));
        queue.add(gsonRequest);
    }

    /**
     * A single listener type serves all four endpoints, so the delegate cannot tell which endpoint
     * answered except by the status it created this object with.
     */
    private Response.Listener<RetornoAPI> successListener() {
        return new Response.Listener<RetornoAPI>() {
            @Override
            public void onResponse(RetornoAPI response) {
                // An exception thrown by the delegate's sucesso handler is caught and passed to
                // erro. The same delegate can therefore receive sucesso and then erro for one
                // response.
                try {
                    delegate.sucesso(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    delegate.erro(e.getMessage());
                }
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only three error families get a message. NoConnectionError is a NetworkError, so
                // it takes the first branch. Any other type, such as a ParseError, reaches erro
                // with null. For example, a TimeoutError on an ENTREGUE record gives "(Baixa de "
                // + ENTREGUE.getValue() + ") Tempo de conexão com o servidor expirou".
                String errorMessage = null;
                if (error instanceof NetworkError) {
                    errorMessage = "(Baixa de " + ocorrencia.getValue() + ") Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    errorMessage = "(Baixa de " + ocorrencia.getValue() + ") Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    errorMessage = "(Baixa de " + ocorrencia.getValue() + ") Tempo de conexão com o servidor expirou";
                }
                delegate.erro(errorMessage);
            }
        };
    }
}
