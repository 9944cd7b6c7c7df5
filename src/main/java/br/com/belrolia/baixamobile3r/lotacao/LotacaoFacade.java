/*
 * Drives the status flow of lotação shipments. processarProximoStatus validates and applies the
 * next status to a shipment and, when grouped, to the shipments sharing its grouping id, saves
 * them and records a pending history row through criarHistoricoStatusPendente.
 * enviandoHistoricoEncomendaLotacao later walks the send flow one status at a time, firing one
 * LotacaoVolley request per pending history row; each request's body comes from
 * obterJsonBaixaStatusLotacao. Each confirmed response goes through atualizarBaixaLotacaoEfetuada,
 * which flags the matching history rows as sent. History reads and writes go through the shared
 * business field, shipment access through a fresh EncomendaBusiness per call.
 */
package br.com.belrolia.baixamobile3r.lotacao;

import android.content.Context;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.dto.BaixaEncomendaDTO;
import br.com.belrolia.baixamobile3r.encomenda.Encomenda;
import br.com.belrolia.baixamobile3r.encomenda.EncomendaBusiness;
import br.com.belrolia.baixamobile3r.enum_app.EnumEncomendaStatus;
import br.com.belrolia.baixamobile3r.enum_app.EnumTipoServico;
import br.com.belrolia.baixamobile3r.foto.Foto;
import br.com.belrolia.baixamobile3r.foto.FotoBusiness;
import br.com.belrolia.baixamobile3r.ocorrencia.Ocorrencia;
import br.com.belrolia.baixamobile3r.tab_lista.TabItemListaFragment;
import br.com.belrolia.baixamobile3r.tab_mapa.MyLocation;
import br.com.belrolia.baixamobile3r.usuario.Usuario;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LotacaoFacade {

    /**
     * Kept for the Toasts and for building EncomendaBusiness, FotoBusiness and SessionManager
     * instances on demand.
     */
    private Context               context;
    /**
     * Single history-table helper shared by every method here, including the response callbacks
     * created in enviandoHistoricoEncomendaLotacao.
     */
    private HistEncoLotacaoBusiness business;

    public LotacaoFacade(Context context) {
        this.context  = context;
        this.business = new HistEncoLotacaoBusiness(context);
    }

    /**
     * Records a pending history row for the shipment's current status, with finalizador and
     * enviado both 0. It skips the row when the latest stored history already has that status, so
     * repeated calls do not duplicate it. In a grouped action it also skips any shipment that is
     * not the principal one, so a group yields a single row carrying its grouping id.
     */
    public void criarHistoricoStatusPendente(Encomenda encomenda,
                                             boolean acaoAgrupada) {
        HistoricoEncomendaLotacao ultimoHist =
                business.buscarEncomeda(encomenda.getIdEncomenda());

        HistoricoEncomendaLotacao entity = new HistoricoEncomendaLotacao();

        if (ultimoHist != null
                && (ultimoHist.getIdStatus() == encomenda.getIdStatus())) {
            return;
        } else if (!encomenda.isFgPrincipal() && acaoAgrupada) {
            return;
        }


        entity.setIdEncomenda(encomenda.getIdEncomenda());
        entity.setIdStatus(encomenda.getIdStatus());
        entity.setLatitude(encomenda.getLatitude());
        entity.setLongitude(encomenda.getLongitude());
        entity.setDataBaixa(encomenda.getDataBaixa());
        entity.setFinalizador(0);
        entity.setIdAgrupador(encomenda.getIdentificadorAgrupador());
        entity.setRecebedor(encomenda.getRecebedor());
        entity.setOcorrencia(encomenda.getOcorrencia());
        entity.setAcaoAgrupada(acaoAgrupada ? 1 : 0);
        entity.setIdDocumentoOperacional(encomenda.getIdDocumentoOperacional());
        entity.setEnviado(0);
        business.salvar(entity);
    }

    /**
     * Advances every shipment returned as pending trip start, with no receiver and no occurrence,
     * passing along each shipment's own grouped flag. A null list means nothing is done.
     */
    public void processarInicioViagem() {
        EncomendaBusiness encomendaBusiness = new EncomendaBusiness(context);
        List<Encomenda>   encomendas        =
                encomendaBusiness.buscarTodosPendentesInicioViagemLotacao();

        if (encomendas != null) {
            for (Encomenda encomenda : encomendas) {
                processarProximoStatus(encomenda,
                                       null,
                                       null,
                                       encomenda.isFgEncomendaAgrupada());
            }
        }
    }

    /**
     * Only lotação shipments are accepted. A given occurrence forces OCORRENCIA_LOTACAO; otherwise
     * the next status comes from the lotação flow for the current one. The move is refused with a
     * Toast and nothing is saved when the target equals the current status, requires proof while
     * recebedor is null, or is OCORRENCIA_LOTACAO without an occurrence (the case where the flow
     * itself yields it).
     */
    public void processarProximoStatus(Encomenda encomenda,
                                       br.com.belrolia.baixamobile3r.entrega.Recebedor recebedor,
                                       Ocorrencia ocorrencia,
                                       boolean fgEncomendaAgrupada) {
        if (encomenda.getIdServicoEncomenda().longValue() != EnumTipoServico.LOTACAO
                .getKey()) {
            Toast.makeText(context,
                           "Encomenda não é do serviço de lotação",
                           Toast.LENGTH_LONG).show();
            return;
        }

        EnumEncomendaStatus statusAtual =
                EnumEncomendaStatus.getByKey(encomenda.getIdStatus());
        EnumEncomendaStatus proximoStatus = null;

        if (ocorrencia != null) {
            proximoStatus = EnumEncomendaStatus.OCORRENCIA_LOTACAO;
        } else {
            proximoStatus =
                    EnumEncomendaStatus.getProximaOcorrenciaFluxoLotacao(
                            statusAtual);
        }

        if (proximoStatus.equals(statusAtual)) {
            Toast.makeText(context,
                           "Próximo status inválido",
                           Toast.LENGTH_LONG).show();
            return;
        } else if (proximoStatus.isExigeComprovante() && recebedor == null) {
            Toast.makeText(context,
                           "Próximo status exige dados do recebedor",
                           Toast.LENGTH_LONG).show();
            return;
        } else if (proximoStatus.equals(EnumEncomendaStatus.OCORRENCIA_LOTACAO)
                   && ocorrencia == null) {
            Toast.makeText(context,
                           "Próximo status não permite ocorrência",
                           Toast.LENGTH_LONG).show();
            return;
        }

        // The coordinates are read from the static Usuario.MylatLng field right after the
        // getLatLng call, so they are whatever that field holds at that moment.
        MyLocation.getLatLng(context, "LotacaoFacade");
        Double latitude  = Usuario.MylatLng.latitude;
        Double longitude = Usuario.MylatLng.longitude;

        EncomendaBusiness encomendaBusiness = new EncomendaBusiness(context);

        // One timestamp and one position are shared by the shipment and all its grouped shipments,
        // so every record of the group carries identical values.
        String dataAtual = DateUtil.getDataAtual();

        encomenda.setIdStatus(proximoStatus.getKey());
        encomenda.setDescStatus(proximoStatus.getValue());
        encomenda.setLatitude(latitude);
        encomenda.setLongitude(longitude);
        encomenda.setRecebedor(recebedor);
        encomenda.setOcorrencia(ocorrencia);
        encomenda.setDataBaixa(dataAtual);

        encomendaBusiness.atualizarEncomenda(encomenda);

        // Grouped shipments en route under the same grouping id receive the same status, receiver,
        // occurrence, position and date, and each is saved separately.
        if (fgEncomendaAgrupada) {

            List<Encomenda> encomendasAgrupadas =
                    encomendaBusiness
                            .buscarEntregasEmRota(encomenda.getIdentificadorAgrupador());

            if (encomendasAgrupadas != null
                    && encomendasAgrupadas.size() > 0) {
                for (Encomenda enc : encomendasAgrupadas) {
                    enc.setIdStatus(proximoStatus.getKey());
                    enc.setDescStatus(proximoStatus.getValue());
                    enc.setLatitude(latitude);
                    enc.setLongitude(longitude);
                    enc.setRecebedor(recebedor);
                    enc.setOcorrencia(ocorrencia);
                    enc.setDataBaixa(dataAtual);

                    encomendaBusiness.atualizarEncomenda(enc);
                }
            }
        }

        // History is written after the shipment is saved and only for the passed shipment, which
        // for a group must be the principal one, or no row is created.
        criarHistoricoStatusPendente(encomenda, fgEncomendaAgrupada);
        // atualiza a lista de encomendas
        TabItemListaFragment.atualizarEncomendas(null);
    }

    /**
     * Builds the POST body for one history row. With a grouping id above zero it lists every
     * lotação shipment of that group, each tagged with the history row id as idControleApp;
     * otherwise it lists only the row's own shipment, without that tag. The receiver object is
     * always present, left empty when the row has none. A null position becomes 0.0 and a null
     * date becomes the current date.
     */
    public String obterJsonBaixaStatusLotacao(HistoricoEncomendaLotacao pHist) {
        EncomendaBusiness encomendaBusiness = new EncomendaBusiness(context);
        SessionManager sessionManager = new SessionManager(context);
        // Integer.parseInt throws NumberFormatException when the stored session id is null or not
        // numeric.
        Integer idMotorista =  Integer.parseInt(sessionManager.getValue("id"));

        LotacaoEnvioDTO       dto       = new LotacaoEnvioDTO();
        List<EncomendasDTO>   encSendList = new ArrayList<>();

        if (pHist.getIdAgrupador() > 0) {
            List<Encomenda> encomendaSendList =
                    encomendaBusiness.buscarEncomendasLotacao(pHist
                                                                     .getIdAgrupador());
            if (encomendaSendList != null && encomendaSendList.size() > 0) {
                for (int i = 0; i <
                                 encomendaSendList.size(); i++) {
                    Encomenda encomendaBaixa =
                            encomendaSendList.get(i);

                    EncomendasDTO encSendDTO = new EncomendasDTO();
                    encSendDTO.setIdEncomenda(encomendaBaixa.getIdEncomenda());
                    encSendDTO.setIdDocumentoOperacional(encomendaBaixa.getIdDocumentoOperacional());
                    encSendDTO.setIdControleApp(pHist.getId());
                    encSendList.add(encSendDTO);
                }
            }
        } else {
            EncomendasDTO encSendDTO = new EncomendasDTO();
            encSendDTO.setIdEncomenda(pHist.getIdEncomenda());
            encSendDTO.setIdDocumentoOperacional(pHist.getIdDocumentoOperacional());
            encSendList.add(encSendDTO);
        }

        Recebedor recebedorEnv = new Recebedor();
        if (pHist.getRecebedor() != null) {

            br.com.belrolia.baixamobile3r.entrega.Recebedor     recebedor =
                    pHist.getRecebedor();

            recebedorEnv.setIdTipoRecebedor(recebedor.getTipoRecebedor() != null
                                                    ? recebedor
                                                            .getTipoRecebedor()
                                                            .getId()
                                                    : null);
            recebedorEnv.setNmRecebedor(recebedor.getNome());
            recebedorEnv.setIdTipoDocumento(recebedor.getTipoDocumento() != null
                                                    ? recebedor
                                                            .getTipoDocumento()
                                                            .getId()
                                                    : null);
            recebedorEnv.setNrDocumento(recebedor.getNrDocumento());
        }

        dto.setEncomendas(encSendList);
        dto.setRecebedor(recebedorEnv);
        dto.setIdMotorista(idMotorista);
        dto.setIdStatus(pHist.getIdStatus());


        Ocorrencia ocorrencia = pHist.getOcorrencia();
        if (ocorrencia != null) {
            dto.setIdStatusOcorrencia(ocorrencia.getTipoOcorrencia()
                                              .getId());
        }

        dto.setLatitude(pHist.getLatitude() == null ? 0.0 : pHist.getLatitude());
        dto.setLongitude(pHist.getLongitude() != null ? pHist.getLongitude() : 0.0);
        dto.setDataIteracao(pHist.getDataBaixa() == null ? DateUtil.getDataAtual() : pHist.getDataBaixa());

        // Photos are looked up by the history row's own shipment id, even when the payload lists a
        // whole group; a null list leaves the DTO's photo field unset.
        FotoBusiness fotoBusiness = new FotoBusiness(context);
        List<Foto> listFoto =
                fotoBusiness.buscarListaFotos(pHist.getIdEncomenda());
        if (listFoto != null) {
            dto.setFotos(listFoto);
        }

        Gson gSon = new Gson();
        return gSon.toJson(dto);
    }

    /**
     * Handles the shipment ids confirmed by the server for one status. For each id the history row
     * matching that id and status is flagged enviado 1 and updated. The shipment is passed back to
     * atualizarEncomenda only when its status is TERMINO_VIAGEM or OCORRENCIA_LOTACAO. Ids with no
     * matching history row are skipped for that step.
     */
    public void atualizarBaixaLotacaoEfetuada(List<Long> encomendas,
                                              EnumEncomendaStatus status) {
        EncomendaBusiness         encomendaBusiness = new EncomendaBusiness(context);
        HistoricoEncomendaLotacao hist              = null;
        Encomenda                 encomenda         = null;

        for (Long idEncomenda : encomendas) {
            hist = business.buscarEncomeda(idEncomenda,
                                           Long.valueOf(status.getKey())
            );

            encomenda = encomendaBusiness.buscarEncomendaIdEncomenda(idEncomenda);

            if (((encomenda.getIdStatus() == EnumEncomendaStatus.TERMINO_VIAGEM.getKey())) || encomenda.getIdStatus() == EnumEncomendaStatus.OCORRENCIA_LOTACAO.getKey()) {
                encomendaBusiness.atualizarEncomenda(encomenda);
            }

            if (hist != null) {
                hist.setEnviado(1);
                business.atualizar(hist);
            }
        }
    }

    /**
     * A null status means start of the chain: it returns at once when no history row is pending,
     * otherwise begins at INICIO_VIAGEM.
     */
    public void enviandoHistoricoEncomendaLotacao(EnumEncomendaStatus status) {
        if (status == null) {
            long qtdeHistorico = business.buscarQtdeEncomendasPendente();
            if (qtdeHistorico <= 0) {
                return;
            }

            status = EnumEncomendaStatus.INICIO_VIAGEM;
        }

        final EnumEncomendaStatus statusExecutado = status;

        List<HistoricoEncomendaLotacao> historicos = business.buscarEncomendasPendente(
                        Long.valueOf(statusExecutado.getKey()));

        // A null list means nothing is pending for this status, so the call moves straight on to
        // the next send status; the chain ends when the flow returns null. An empty list is not
        // handled here: the loop sends nothing and no callback ever moves the chain on.
        if (historicos == null) {
            EnumEncomendaStatus proximoStatus =
                    EnumEncomendaStatus.proximoStatusEnvioFluxoLotacao(
                            statusExecutado);

            if (proximoStatus == null) {
                return;
            }

            enviandoHistoricoEncomendaLotacao(proximoStatus);
        } else {

            final int totalEnvios = historicos.size();
            // Shared by all callbacks of this batch. With three rows, the first two responses see
            // 1 and 2, which are below 3, and return; only the third continues to the next status.
            final AtomicInteger respostas = new AtomicInteger(0);

            for (int i = 0; i < historicos.size(); i++) {
                HistoricoEncomendaLotacao entity = historicos.get(i);

                // One request per row. The next status starts once, after every row of this status
                // has a successful response.
                new LotacaoVolley(context,
                                entity,
                                new DelegateLotacaoAsyncResponse()
                                {
                                    public void processFinish(boolean success,
                                                              List<BaixaEncomendaDTO> status,
                                                              EnumEncomendaStatus enumEncomendaStatus)
                                    {
                                        List<Long> encomendasBaixadas = new ArrayList<>();
                                        for (BaixaEncomendaDTO dto : status) {
                                            encomendasBaixadas.add(dto
                                                                           .getIdEncomenda());

                                        }

                                        // Rows are flagged as sent before the counter is checked,
                                        // so every response updates its rows even when it is not
                                        // the last one.
                                        atualizarBaixaLotacaoEfetuada(
                                                encomendasBaixadas,
                                                enumEncomendaStatus);

                                        if (respostas.incrementAndGet() < totalEnvios) {
                                            return;
                                        }

                                        EnumEncomendaStatus proximoStatus =
                                                EnumEncomendaStatus.proximoStatusEnvioFluxoLotacao(
                                                        statusExecutado);

                                        if (proximoStatus == null) {
                                            return;
                                        }

                                        enviandoHistoricoEncomendaLotacao(
                                                proximoStatus);
                                    }

                                    // A cancelled or failed request leaves its history rows
                                    // unchanged and does not count towards totalEnvios.
                                    public void processCanceled(boolean success) {
                                    }

                                });
            }
        }
    }
}
