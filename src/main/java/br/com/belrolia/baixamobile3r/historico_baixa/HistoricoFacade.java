/*
 * Records delivery history locally and sends pending records to the server:
 * processarBaixaHistorico first hands lotação records to LotacaoFacade, then runs three chained
 * phases for out-for-delivery, delivered/collected and occurrence records. Each phase starts only
 * after every HistoricoVolley callback of the one before has answered, which is counted down in
 * the shared iteracoes field. retorno writes each server answer back to its local record, and
 * fimEnvioHistoricoProcessamento ends the run by refreshing the panel counters. When
 * historicoIndividual is set, only that record is sent, in the phase that matches its status.
 */
package br.com.belrolia.baixamobile3r.historico_baixa;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.RetornoAPI;
import br.com.belrolia.baixamobile3r.coleta_embarcador.ItemColetaEmbarcadorBusiness;
import br.com.belrolia.baixamobile3r.controle_timertask.TimerTaskFacade;
import br.com.belrolia.baixamobile3r.dto.BaixaEncomendaDTO;
import br.com.belrolia.baixamobile3r.encomenda.Encomenda;
import br.com.belrolia.baixamobile3r.encomenda.EncomendaBusiness;
import br.com.belrolia.baixamobile3r.entrega.RecebedorBusiness;
import br.com.belrolia.baixamobile3r.enum_app.EnumEncomendaStatus;
import br.com.belrolia.baixamobile3r.foto.Foto;
import br.com.belrolia.baixamobile3r.foto.FotoBusiness;
import br.com.belrolia.baixamobile3r.log_erro.LogErroFacade;
import br.com.belrolia.baixamobile3r.lotacao.HistEncoLotacaoBusiness;
import br.com.belrolia.baixamobile3r.lotacao.LotacaoFacade;
import br.com.belrolia.baixamobile3r.menu.MenuDrawerActivity;
import br.com.belrolia.baixamobile3r.menu.PainelFragment;
import br.com.belrolia.baixamobile3r.usuario.Usuario;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import static br.com.belrolia.baixamobile3r.controle_timertask.EnumTimeTask.HISTORICO_ENCOMENDA;
import static br.com.belrolia.baixamobile3r.historico_baixa.HistoricoEncomenda.Situacao.AGUARDANDO;
import static br.com.belrolia.baixamobile3r.historico_baixa.HistoricoEncomenda.Situacao.ENVIADO;
import static br.com.belrolia.baixamobile3r.historico_baixa.HistoricoEncomenda.Situacao.ERRO;

public class HistoricoFacade {

    private final HistoricoBusiness business;
    private final Context context;
    private final LotacaoFacade lotacaoFacade;
    private HistoricoEncomenda historicoIndividual;
    /**
     * Number of callbacks still outstanding in the current phase. Each phase sets it to its list
     * size and each success or error callback lowers it, so 3 items go 3, 2, 1, 0, and reaching 0
     * starts the next phase. The phases can share it because a phase sets it only after the
     * previous phase has reached 0.
     */
    private int iteracoes;
    /**
     * When true, the end of a run closes the loading dialog and broadcasts a refresh to the
     * not-synchronized list screen.
     */
    private boolean telaPendete;

    public HistoricoFacade(Context context) {

        this.context = context;
        this.business = new HistoricoBusiness(context);
        this.lotacaoFacade = new LotacaoFacade(context);
        this.iteracoes = 0;
        telaPendete = false;
    }

    /**
     * Entry point of a run. The total adds history, lotação and embarcador-collection pendings, so
     * the early return needs all three at zero and no individual record. Otherwise lotação records
     * are sent before the history phases.
     */
    public void processarBaixaHistorico() {

        int total = obterQtdeNaoSincronizadas();
        System.out.println("Enviando Hitorico " + DateUtil.getDataAtual());
        System.out.println("Quantidade Pendente : " + total);

        if (total == 0 && historicoIndividual == null) {
            return;
        }

        //ENVIANDO ENCOMENDAS DE LOTAÇÃO:
        lotacaoFacade.enviandoHistoricoEncomendaLotacao(null);

        List<HistoricoEncomenda> list = new ArrayList<>();

        // An individual record with another status leaves the list empty, so the run moves
        // straight on to the next phase.
        if (historicoIndividual != null && historicoIndividual.getIdStatus() == EnumEncomendaStatus.SAIU_ENTREGA.getKey()) {
            list.add(historicoIndividual);
        } else if (historicoIndividual == null) {
            list = business.buscarHistoricoPendenteSaiuEntrega();
        }

        if (list != null && list.size() > 0) {

            System.out.println("Quantidade integração Saiu para Entrega : " + list.size());

            iteracoes = list.size();

            for (HistoricoEncomenda item : list) {

                System.out.println("Enviado Saiu para Entrega : " + item.getIdEncomenda());

                // The error callback skips retorno, so the record keeps its stored state. Both
                // callbacks must lower the counter, or the chain would never reach enviarEntrega.
                new HistoricoVolley(context, EnumEncomendaStatus.SAIU_ENTREGA, item, new DelegateHistoricoAsyncResponse() {

                    @Override
                    public void sucesso(RetornoAPI result) {

                        retorno(result);

                        iteracoes--;

                        if (iteracoes == 0) {

                            enviarEntrega();
                        }
                    }

                    @Override
                    public void erro(String result) {

                        iteracoes--;

                        if (iteracoes == 0) {

                            enviarEntrega();
                        }
                    }
                });
            }

        } else {

            enviarEntrega();
        }
    }

    /**
     * Second phase. ENTREGUE and COLETADO records are both sent to HistoricoVolley with the
     * ENTREGUE status, and the database query is used only when no individual record is set.
     */
    private void enviarEntrega() {

        List<HistoricoEncomenda> list = new ArrayList<>();

        if (historicoIndividual != null && (historicoIndividual.getIdStatus() == EnumEncomendaStatus.ENTREGUE.getKey() || historicoIndividual.getIdStatus() == EnumEncomendaStatus.COLETADO.getKey())) {

            list.add(historicoIndividual);

        } else if (historicoIndividual == null) {

            list = business.buscarHistoricoAguardandoEntregaColeta();
        }

        if (list != null && list.size() > 0) {

            System.out.println("Quantidade integração Entrega : " + list.size());

            iteracoes = list.size();

            for (final HistoricoEncomenda item : list) {

                System.out.println("Enviado Entrega : " + item.getIdEncomenda());

                new HistoricoVolley(context, EnumEncomendaStatus.ENTREGUE, item, new DelegateHistoricoAsyncResponse() {

                    @Override
                    public void sucesso(RetornoAPI result) {

                        retorno(result);

                        iteracoes--;

                        if (iteracoes == 0) {

                            enviarOcorrencia();
                        }
                    }

                    @Override
                    public void erro(String result) {

                        iteracoes--;

                        if (iteracoes == 0) {

                            enviarOcorrencia();
                        }
                    }
                });
            }
        } else {

            enviarOcorrencia();
        }
    }

    /**
     * Last phase. When the counter reaches 0 on a success, the run ends with no error. When it
     * reaches 0 on an error, only that last-arriving callback passes its message, so with two
     * failures only the later text reaches fimEnvioHistoricoProcessamento.
     */
    private void enviarOcorrencia() {

        List<HistoricoEncomenda> list = new ArrayList<>();

        if (historicoIndividual != null && historicoIndividual.getIdStatus() == EnumEncomendaStatus.OCORRENCIA.getKey()) {

            list.add(historicoIndividual);

        } else if (historicoIndividual == null) {

            list = business.buscarHistoricoAguardandoOcorrencia();
        }

        if (list != null && list.size() > 0) {

            System.out.println("Quantidade integração Ocorrência : " + list.size());

            iteracoes = list.size();

            for (HistoricoEncomenda item : list) {

                System.out.println("Enviado Ocorrência : " + item.getIdEncomenda());

                new HistoricoVolley(context, EnumEncomendaStatus.OCORRENCIA, item, new DelegateHistoricoAsyncResponse() {

                    @Override
                    public void sucesso(RetornoAPI result) {

                        retorno(result);

                        iteracoes--;

                        if (iteracoes == 0) {

                            fimEnvioHistoricoProcessamento(null);
                        }
                    }

                    @Override
                    public void erro(String result) {

                        iteracoes--;

                        if (iteracoes == 0) {

                            fimEnvioHistoricoProcessamento(result);
                        }
                    }
                });
            }
        } else {

            fimEnvioHistoricoProcessamento(null);
        }
    }

    /**
     * Applies one server answer to its local record. The first element of getEncomendas is read as
     * a BaixaEncomendaDTO, whose getIdControleApp is the local history id. An empty list, another
     * element type or any later failure is caught, printed and shown in a Toast instead of
     * reaching the Volley callback.
     */
    private void retorno(RetornoAPI retornoDTO) {

        LogErroFacade logErroFacade = new LogErroFacade(context);

        try {

            BaixaEncomendaDTO dto = (BaixaEncomendaDTO) retornoDTO.getEncomendas().get(0);
            int idControle = dto.getIdControleApp();

            HistoricoEncomenda item = business.select(idControle);

            if (item != null) {

                item.setDataIteracao(DateUtil.getDataAtual());
                // qtdeIteracao counts answers received, not sends made; error callbacks that bring
                // no answer do not raise it.
                item.setQtdeIteracao(item.getQtdeIteracao() + 1);

                if (retornoDTO.isRetornoOK()) {

                    item.setSituacao(ENVIADO.getCodigo());

                } else {

                    // The error log goes out when nothing was reported yet (erroEnviado 0). It
                    // also goes out when a report was made (erroEnviado 1, set by
                    // atualizarRetornoEnvioErro) but the server message differs from the stored
                    // one. descricaoErro is overwritten afterwards, so the next comparison uses
                    // this message.
                    if (item.getErroEnviado() == 0 || (item.getErroEnviado() == 1 && !Objects.equals(item.getDescricaoErro(), retornoDTO.getMensagem()))) {
                        logErroFacade.enviaLog(item.getIdEncomenda(), item.getIdDocumentoOperacional(), item.getId(), retornoDTO.getMensagem());
                    }

                    item.setSituacao(ERRO.getCodigo());
                    item.setDescricaoErro(retornoDTO.getMensagem());
                }

                business.update(item);

                // Once an out-for-delivery record is answered, the other history records of the
                // same encomenda are marked as started (encomendaIniciada 1).
                if (item.getIdStatus() == EnumEncomendaStatus.SAIU_ENTREGA.getKey()) {
                    List<HistoricoEncomenda> list = business.buscarHistoricoDiferenteSaiuEntrega(item.getIdEncomenda());

                    if (list != null && list.size() > 0) {

                        for (HistoricoEncomenda historico : list) {

                            historico.setEncomendaIniciada(1);

                            business.update(historico);
                        }
                    }

                } else if (item.getIdStatus() == EnumEncomendaStatus.ENTREGUE.getKey()) {

                    // Only ENTREGUE clears the encomenda's temporary receivers and photos;
                    // COLETADO records, though sent in the same phase, keep them.
                    apagarHistoricoRecebedor(item.getIdEncomenda());
                    apagarFotosEncomendas(item.getIdEncomenda());
                }

                //Apagando registro local na devolucao de encomendas do embarcador
                if (item.isDevolucaoEmbarcador()) {
                    // This local EncomendaBusiness shadows the history business field inside the
                    // block. The encomenda is removed locally and the menu's start/finish trip
                    // button is refreshed.
                    EncomendaBusiness business = new EncomendaBusiness(context);
                    business.delete(business.buscarEncomendaIdEncomenda(item.getIdEncomenda()));
                    //Atualizar Menu
                    MenuDrawerActivity.alterarBotaoIniciarFinalizarViagem(context);

                }
            }

        } catch (Exception e) {

            e.printStackTrace();

            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores a new history record for the encomenda's current status. The duplicate check uses the
     * status as given, before enviado rewrites it. With enviado true, the record is stored as
     * already sent and as out-for-delivery, and nothing else happens. With enviado false, the
     * encomenda is saved, the panel counters are refreshed and a send run starts at once.
     */
    public void salvarHistoricoEncomenda(Encomenda encomenda, boolean enviado) {

        // se já existe histórico com este status não salva, para não enviar baixa duplicada
        if(business.select(encomenda.getIdStatus(), encomenda.getIdEncomenda()) != null) return;

        HistoricoEncomenda item = new HistoricoEncomenda();
        item.setIdEncomenda(encomenda.getIdEncomenda());
        item.setIdDocumentoOperacional(encomenda.getIdDocumentoOperacional().intValue());
        item.setIdStatus(encomenda.getIdStatus());
        item.setOcorrencia(encomenda.getOcorrencia());
        item.setRecebedor(encomenda.getRecebedor());
        item.setIdOcorrenciaBaixada(encomenda.getIdOcorrenciaBaixada());

        item.setErroEnviado(0);


        if(enviado){
            item.setSituacao(ENVIADO.getCodigo());
            // The status is overwritten after the duplicate check, so an enviado call for an
            // encomenda with another status still stores an out-for-delivery record.
            item.setIdStatus(EnumEncomendaStatus.SAIU_ENTREGA.getKey());
        }
        else
            item.setSituacao(AGUARDANDO.getCodigo());

        item.setEncomendaIniciada(0);


        // For a pending delivery or occurrence, the baixa time, radius data and position come from
        // the encomenda, and null coordinates become 0.0. If an out-for-delivery record of this
        // encomenda was already sent, the new record is marked as started.
        if(EnumEncomendaStatus.SAIU_ENTREGA.getKey() != encomenda.getIdStatus() && !enviado){

            item.setDataBaixa(encomenda.getDataBaixa());

            item.setDentroRaio(encomenda.getFgDentroRaioBaixa());

            item.setRaioBaixa(encomenda.getVlRaioBaixa());

            item.setLatitude(encomenda.getLatitude() != null ? encomenda.getLatitude() : 0.0);

            item.setLongitude(encomenda.getLongitude() != null ? encomenda.getLongitude() : 0.0);

            HistoricoEncomenda historicoEnviando = this.business.select(EnumEncomendaStatus.SAIU_ENTREGA.getKey(), encomenda.getIdEncomenda(), HistoricoEncomenda.Situacao.ENVIADO);

            if (historicoEnviando != null) item.setEncomendaIniciada(1);

        }else {

            // Out-for-delivery records, and every enviado record, take the delivery start time as
            // their baixa date.
            item.setDataBaixa(encomenda.getDataInicioEntrega());
        }

        item.setDevolucaoEmbarcador(encomenda.isDevolucaoEmbarcador());
        // Devolução-to-embarcador records always count as started, whatever the lookup above
        // found.
        if (encomenda.isDevolucaoEmbarcador())
            item.setEncomendaIniciada(1);

        if (EnumEncomendaStatus.SAIU_ENTREGA.getKey() == encomenda.getIdStatus() && !enviado) {
            // A pending out-for-delivery record prefers the user's current position in
            // Usuario.MylatLng. Without it, it falls back to the encomenda's coordinates, or 0.0
            // when those are null.
            if ((Usuario.MylatLng != null)) {
                item.setLatitude(Usuario.MylatLng.latitude);
                item.setLongitude(Usuario.MylatLng.longitude);
            } else {
                item.setLatitude(encomenda.getLatitude() != null ? encomenda.getLatitude() : 0.0);
                item.setLongitude(encomenda.getLongitude() != null ? encomenda.getLongitude() : 0.0);
            }

        }else if(EnumEncomendaStatus.SAIU_ENTREGA.getKey() == encomenda.getIdStatus() && enviado){

            item.setLatitude(encomenda.getLatitude() != null ? encomenda.getLatitude() : 0.0);
            item.setLongitude(encomenda.getLongitude() != null ? encomenda.getLongitude() : 0.0);
        }

        business.create(item);

        if (!enviado) {

            new EncomendaBusiness(context).atualizarEncomenda(encomenda);

            PainelFragment.atualizarTotalizadorEncomendas(context);

            PainelFragment.atualizaQtdeNaoSincronizado(context);

            // Starts a send run right away, using this facade's current historicoIndividual and
            // telaPendete values.
            processarBaixaHistorico();
        }
    }

    private void apagarHistoricoRecebedor(long nrSequencia) {
        RecebedorBusiness businessRecebedor = new RecebedorBusiness(context);
        businessRecebedor.deleteAllTemporario(nrSequencia);
    }

    /**
     * Photos are deleted only when the lookup returns a list; a null result leaves nothing to
     * remove.
     */
    private void apagarFotosEncomendas(long nrSequencia) {
        FotoBusiness fotoBusiness = new FotoBusiness(context);
        List<Foto> fotos = fotoBusiness.buscarListaFotos(nrSequencia);

        if (fotos != null) {
            fotoBusiness.delete(fotos);
        }
    }

    /**
     * Returns null, not an empty list, when nothing is pending, so callers must check for null as
     * obterQtdeNaoSincronizadas does.
     */
    public List<HistoricoEncomenda> pendentes() {

        if (business.contemPendente()) {

            return business.pendente();
        }

        return null;
    }

    public List<HistoricoEncomenda> enviados() {

        return business.enviados();
    }

    public List<HistoricoEncomenda> erros() {

        return business.erros();
    }

    public void apagarHistoricoEncomenda(long idEncomenda) {

        business.delete(idEncomenda);
    }

    public void apagarAllHistorico() {

        business.deleteAll();
    }

    public List<HistoricoEncomenda> historicoOcorrenciaEnviadas() {
        // The status key is boxed to Long so that the select overload taking a status and a
        // situation is chosen.
        return business.select(Long.valueOf(EnumEncomendaStatus.OCORRENCIA.getKey()), ENVIADO);
    }

    /**
     * Marks that this record's error was already reported. retorno and
     * fimEnvioHistoricoProcessamento use the mark to log again only when the message changes.
     * Records not in ERRO are left unchanged.
     */
    public void atualizarRetornoEnvioErro(int idHistoricoEncomenda) {
        HistoricoEncomenda item = business.select(idHistoricoEncomenda);
        if (item != null) {
            if (item.getSituacao() == ERRO.getCodigo()) {
                item.setErroEnviado(1);
                business.update(item);
            }
        }
    }

    /**
     * Ends a run. An error text is stored only on the individual record, since in a full run it is
     * not known which record failed. The panel refresh runs in every case, error or not.
     */
    private void fimEnvioHistoricoProcessamento(String erro) {

        if (erro != null) {

            LogErroFacade logErroFacade = new LogErroFacade(context);

            if (historicoIndividual != null) {

                if (historicoIndividual.getErroEnviado() == 0 || (historicoIndividual.getErroEnviado() == 1 && !erro.equals(historicoIndividual.getDescricaoErro()))) {
                    logErroFacade.enviaLog(historicoIndividual.getIdEncomenda(), historicoIndividual.getIdDocumentoOperacional(), historicoIndividual.getId(), erro);
                }

                historicoIndividual.setSituacao(ERRO.getCodigo());
                historicoIndividual.setDescricaoErro(erro);

                business.update(historicoIndividual);
            }
        }

        if (this.telaPendete) {

            Loading.closeProgress();

            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("key_reflesh_lista_nao_sincronizado"));
        }


        PainelFragment.atualizaQtdeNaoSincronizado(context);

        PainelFragment.atualizarTotalizadorEncomendas(context);
    }

    /**
     * Claims the HISTORICO_ENCOMENDA processing flag of TimerTaskFacade. It returns false if the
     * flag is already taken; otherwise it sets the flag and returns true.
     */
    private boolean inicioEnvioHistoricoProcessamento() {

        TimerTaskFacade facade = new TimerTaskFacade(context);

        if (facade.operacaoEmProcessamento(HISTORICO_ENCOMENDA)) {

            System.out.println("Já estamos Enviando Historico");

            return false;
        }

        facade.processamento(HISTORICO_ENCOMENDA, true);

        System.out.println(DateUtil.getDataAtual());

        System.out.println("Enviando Historico");

        return true;
    }

    /**
     * Sends one record chosen on the pending screen. The early return on zero pending is skipped
     * because a record is set, and lotação records are still sent first.
     */
    public void processarHistoricoIndividual(HistoricoEncomenda historicoEncomenda) {

        this.historicoIndividual = historicoEncomenda;
        this.telaPendete = true;

        processarBaixaHistorico();
    }

    /**
     * Full run started from the pending screen, so its end closes the loading dialog and refreshes
     * the list.
     */
    public void processarHistoricoTelaPendente() {

        this.telaPendete = true;
        processarBaixaHistorico();
    }

    /**
     * Sum of pending history records, pending lotação encomendas and embarcador-collection items
     * awaiting integration; for example, 2 + 1 + 0 gives 3.
     */
    public int obterQtdeNaoSincronizadas() {

        HistEncoLotacaoBusiness histEncoLotacaoBusiness = new HistEncoLotacaoBusiness(context);
        int totalPendente = 0;
        List<HistoricoEncomenda> pendentes = pendentes();

        if (pendentes != null) {
            totalPendente += pendentes.size();
        }
        totalPendente += histEncoLotacaoBusiness.buscarQtdeEncomendasPendente();
        totalPendente += new ItemColetaEmbarcadorBusiness(context).buscarQtdePendenteItegracao();

        return totalPendente;
    }
}
