/*
 * Records delivery and pickup events as local notification rows, mirrors each event onto the
 * matching encomenda or lista, and later sends the pending rows to the backend. Most registration
 * methods follow the same steps: read the current coordinates, build a NotificacaoBaixa with
 * fgCompleto false, store it through criar, and save the changed encomenda through ListasBusiness.
 * They then attach the ids of matching photos and save again with fgCompleto true.
 * integrarNotificacaoBaixaOnLine reads the rows pending send, starts uploads for photos not yet on
 * Azure, and sends the rest one request each, counting answers in qtdRetorno. The list-level
 * methods end by closing the list through registrarEncerramentoLista or finalizarListaEmbarcador,
 * and both also set the session's stop-service block flag.
 */
package br.com.belrolia.baixamobile3r.business;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.asyncTask.AzureBlobAsync;
import br.com.belrolia.baixamobile3r.class_auxiliar.AzureBlob;
import br.com.belrolia.baixamobile3r.class_auxiliar.FotoIntegracao;
import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.FormaPagamento;
import br.com.belrolia.baixamobile3r.class_dao.Foto;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.class_dao.NotificacaoBaixa;
import br.com.belrolia.baixamobile3r.class_dao.StatusOcorrencia;
import br.com.belrolia.baixamobile3r.class_dao.TipoDocumento;
import br.com.belrolia.baixamobile3r.class_dao.TipoRecebedor;
import br.com.belrolia.baixamobile3r.class_dao.Volume;
import br.com.belrolia.baixamobile3r.class_dao.VolumeLido;
import br.com.belrolia.baixamobile3r.dao.EncomendaDao;
import br.com.belrolia.baixamobile3r.dao.FotoDao;
import br.com.belrolia.baixamobile3r.dao.NotificacaoBaixaDao;
import br.com.belrolia.baixamobile3r.dao.VolumeDao;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateAzureBlobAsyncResponse;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;
import br.com.belrolia.baixamobile3r.enums.EnumStatus;
import br.com.belrolia.baixamobile3r.enums.EnumTipoBaixa;
import br.com.belrolia.baixamobile3r.enums.EnumTipoFoto;
import br.com.belrolia.baixamobile3r.enums.EnumTipoLista;
import br.com.belrolia.baixamobile3r.enums.EnumTipoServico;
import br.com.belrolia.baixamobile3r.util.ConnectivityUtil;
import br.com.belrolia.baixamobile3r.util.DadosInstalacao;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.StringUtils;
import br.com.belrolia.baixamobile3r.util.Utilitario;
import br.com.belrolia.baixamobile3r.volley.NotificacaoBaixaVolley;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

import com.google.android.gms.maps.model.LatLng;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Classe de negócio responsável pelas notificações de baixa dos pedidos, e gerenciar as operações
 * de criação, atualização e sincronismo online e a aplicação de lógica específica para cada tipo de
 * baixa.
 *
 * Responsabilidades:
 * Criar e atualizar notificações de baixa.
 * Gerenciar o sincronismo de notificações pendentes.
 * Registrar e validar diferentes tipos de baixas.
 * Gerenciar associação de fotos, volumes e dados do destinatário às notificações.
 * Realizar integrações com o backend.
 */

public class NotificacaoBaixaBusiness {

    /**
     * Number of answers received in the current sync run: Volley successes, Volley errors and
     * notifications held back for photos. Every callback of one run shares this instance field and
     * compares it with that run's qtdEnvio, so that only the answer bringing the two to equality
     * reaches the delegate.
     */
    private int qtdRetorno = 0;
    /**
     * Every collaborator below is built once, in the constructor, from this same context. Several
     * methods still create their own ListasBusiness or VolumeLidoBusiness locally instead of using
     * these fields.
     */
    private final Context context;
    private final SessionManager sessionManager;
    private final ListasBusiness listasBusiness;
    private final NotificacaoBaixaDao dao;
    private final FotoDao fotoDao;
    /**
     * Used by assinarVolumesComNotificacao to copy read volumes onto a notification.
     * integrarNotificacaoBaixaOnLine declares a local variable with the same name, and its
     * callbacks use that local instance.
     */
    private final VolumeLidoBusiness volumeLidoBusiness;
    private final DadosInstalacao dadosInstalacao;

    /**
     * Only builds the collaborators. Nothing is read from storage until a method is called, so
     * constructing this object has no database effect.
     */
    public NotificacaoBaixaBusiness(Context context) {
        this.context = context;
        sessionManager = new SessionManager(context);
        listasBusiness = new ListasBusiness(context);
        dao = new NotificacaoBaixaDao(context);
        fotoDao = new FotoDao(context);
        volumeLidoBusiness = new VolumeLidoBusiness(context);
        dadosInstalacao = new DadosInstalacao(context);
    }

    /**
     * Cria uma nova notificação de baixa com os dados da instalação do aplicativo.
     */

    public int criar(NotificacaoBaixa notificacaoBaixa) {
        // Each new row gets the installed app version and the installation token, plus a fresh
        // random UUID as tokenNotificacao. Two rows created in the same millisecond therefore
        // still carry different tokens.
        notificacaoBaixa.setVersaoApp(dadosInstalacao.getVersao());
        notificacaoBaixa.setTokenInstalacao(dadosInstalacao.getToken());
        notificacaoBaixa.setTokenNotificacao(UUID.randomUUID().toString());
        dao.create(notificacaoBaixa);
        // Returns whatever id the object holds once dao.create has returned.
        // registrarImagemComprovante passes this value on, and vincularFotoNotificacao writes it
        // into Foto.idNotificacaoBaixa as the link between a photo and its image notification.
        return notificacaoBaixa.getIdNotificacaoBaixa();
    }

    /**
     * Atualiza uma notificação de baixa no banco de dados.
     */

    public void atualizar(NotificacaoBaixa notificacaoBaixa) {
        // This is the only write path for an existing notification. Registration methods call it
        // after setting idFotos and fgCompleto, the sync calls it after changing the status text
        // or fgEnviado, and nothing here checks whether the row exists.
        dao.update(notificacaoBaixa);
    }

    /** Busca notificações de uma encomenda específica. */

    public List<NotificacaoBaixa> buscarPorEncomenda(long idEncomenda) {
        return dao.buscarNotificacaoPorEncomenda(idEncomenda);
    }

    /**
     * Busca a quantidade de notificações pendentes de integração.
     */

    public int buscarNotificacoesPendentes() {
        // A null result from the DAO counts as zero pending rows, so callers always receive a
        // number and never need a null check.
        List<NotificacaoBaixa> lista = buscarListaNotificacoesPendentes();
        return lista != null ? lista.size() : 0;
    }

    /**
     * Busca a lista de notificações pendentes de integração.
     */

    public List<NotificacaoBaixa> buscarListaNotificacoesPendentes() {
        // Backs both isNotificacaoPendenteSincronismo overloads and the count above. The sync
        // itself reads a separate DAO query, buscarNotificacaoPendenteEnvio.
        return dao.buscarNotificacaoPendente();
    }

    /** Busca a lista de notificações pendentes de envio. */

    public List<NotificacaoBaixa> buscarListaNotificacoesPendentesEnvio() {
        return dao.buscarNotificacaoPendenteEnvio();
    }

    /** Verifica se há ao menos uma notificação pendente de sincronismo. */

    public boolean isNotificacaoPendenteSincronismo() {
        // Returns true whenever the DAO hands back a list object, whatever its size. The answer
        // therefore depends only on whether the DAO returns null when nothing is pending.
        List<NotificacaoBaixa> lista = buscarListaNotificacoesPendentes();
        return lista != null;
    }

    /**
     * Verifica se há ao menos uma notificação pendente de sincronismo, considerando o ID do
     * DocumentoOperacional.
     */
    public boolean isNotificacaoPendenteSincronismo(long idDocumentoOperacional) {
        // Linear scan over every pending row, comparing idDocumentoOperacional. For example,
        // pending rows for documents 10 and 20 give true for 20 and false for 30. A null list also
        // gives false.
        List<NotificacaoBaixa> listaPendente = buscarListaNotificacoesPendentes();
        if (listaPendente != null) {
            for (NotificacaoBaixa notificacao : listaPendente) {
                if (notificacao.getIdDocumentoOperacional() == idDocumentoOperacional) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Integração on-line das notificações de baixa pendentes com o serviço backend.
     */
    public void integrarNotificacaoBaixaOnLine(DelegateAsyncResponse delegate) {
        // The whole run sits inside this try, so any exception thrown while reading or preparing
        // rows is turned into delegate.erro with the exception's message, provided a delegate was
        // given.
        try {
            // Local instance used for the volume lookup below and inside the Volley callbacks.
            // Those callbacks delete volume rows after a successful send.
            VolumeLidoBusiness volumeLidoBusiness = new VolumeLidoBusiness(this.context);
            // A non-empty message from ConnectivityUtil ends the run before any row is read, and
            // that message becomes the error passed to the delegate.
            String error = ConnectivityUtil.isConnect(this.context, this.sessionManager, "Sincronização");
            if(!StringUtils.isNullOrEmpty(error)) {
                delegate.erro(error);
                return;
            }

            List<NotificacaoBaixa> listaNotificacaoBaixa = buscarListaNotificacoesPendentesEnvio();
            if(listaNotificacaoBaixa != null) {
                // Fixed as final so that the anonymous callbacks can capture it. It equals the
                // full list size and is the target that qtdRetorno must reach before the delegate
                // hears the outcome.
                final int qtdEnvio = listaNotificacaoBaixa.size();
                // Reset at the start of every run. qtdEnvio counts every pending notification,
                // including ones skipped for photos below, which count as answered at once.
                qtdRetorno = 0;
                for (final NotificacaoBaixa notificacao : listaNotificacaoBaixa) {
                    // The volumes attached to this notification are read by its id and sent with
                    // it. These rows are the copies made by assinarVolumesComNotificacao, and the
                    // success callback deletes them.
                    notificacao.setVolumes(volumeLidoBusiness.buscarVolumesNotificacaoBaixa(notificacao.getIdNotificacaoBaixa()));
                    notificacao.setTipoContratante(this.sessionManager.getTipoContratante());
                    // idFotos is the string built by assinarFotoComNotificacao, with a trailing
                    // separator. For example, "12;15;" splits into ["12","15"], because
                    // String.split drops trailing empty strings.
                    if (!StringUtils.isNullOrEmpty(notificacao.getIdFotos())) {
                        String[] idsFoto = notificacao.getIdFotos().split(";");
                        if (idsFoto.length > 0) {
                            // A non-null answer means no photo ids were usable, an exception
                            // occurred, or at least one upload was just started. The row is held
                            // back for this run: fgEnviado is not touched, only its status text is
                            // replaced with the message.
                            String str = prepararFotoIntegracao(idsFoto);//se retornar algo envia como erro e não envia esta notificação
                            if (str != null) {
                                notificacao.setDescricaoStatus(str);
                                atualizar(notificacao);
                                if (delegate != null) delegate.erro(str);
                                // Counts the held-back row as answered so that qtdEnvio can still
                                // be reached. The equality is only checked inside Volley
                                // callbacks, so if every row is held back the delegate receives
                                // only these per-row errors.
                                qtdRetorno++;
                                continue;
                            } else {
                                // Reached only when prepararFotoIntegracao found every photo
                                // already uploaded. The payload then carries just id, type and
                                // blob name for each photo, built by obterFotoIntegracao from the
                                // same ids.
                                notificacao.setFotos(obterFotoIntegracao(idsFoto));
                            }
                        }
                    }
                    // registrarEncerramentoLista and the coleta-no-embarcador methods create a
                    // synthetic encomenda whose idEncomenda equals the list's
                    // idDocumentoOperacional. For such rows the encomenda id is cleared before the
                    // notification is sent.
                    if (notificacao.getIdEncomenda() != null) {
                        if (notificacao.getIdDocumentoOperacional() == notificacao.getIdEncomenda()) {
                            notificacao.setIdEncomenda(null);
                        }
                    }

                    // One request per notification, with answers arriving in any order. Example: 3
                    // rows, one held back for photos, leaves qtdRetorno at 1. The two callbacks
                    // then raise it to 2 and 3, and only the third one talks to the delegate, so
                    // the reported outcome is that of the last answer.
                    new NotificacaoBaixaVolley(this.context, notificacao, new DelegateApiAsyncResponse() {
                        @Override
                        public void sucesso(RetornoVolley response) {
                            qtdRetorno++;
                            if (response != null && response.isSucesso()) {
                                // The row is reloaded by the id carried in the response, not taken
                                // from the captured loop variable, which this local variable
                                // shadows. If the response names a row that no longer exists,
                                // nothing is marked as sent.
                                NotificacaoBaixa notificacao = dao.buscarPorId(response.getIdNotificacaoBaixa());
                                if (notificacao != null) {
                                    // fgEnviado is set first and then the copied volume rows are
                                    // deleted. If the update were skipped, the row would show up
                                    // again in the next pending-send query while its volumes were
                                    // already gone.
                                    notificacao.setFgEnviado(true);
                                    atualizar(notificacao);
                                    List<VolumeLido> listaVolume = volumeLidoBusiness.buscarVolumesNotificacaoBaixa(response.getIdNotificacaoBaixa());
                                    volumeLidoBusiness.deletarVolumesLido(listaVolume);
                                    if (delegate != null && (qtdEnvio == qtdRetorno)) {
                                        // Asks the main screen to refresh through a local
                                        // broadcast. This happens only when the final answer of
                                        // the run is a success with a row found locally.
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("reflesh_principal"));
                                        delegate.sucesso();
                                    }
                                } else {
                                    if (delegate != null && (qtdEnvio == qtdRetorno)) {
                                        // Reached when the backend reports success but the local
                                        // row is missing. Only the last answer logs and reports
                                        // "Sem retorno da API", so such a result from an earlier
                                        // answer goes unreported.
                                        LogBusiness.enviarLog(context, "NotificacaoBaixa", "integrarNotificacaoBaixaOnLine", response.getMensagem(), null, null);
                                        delegate.erro("Sem retorno da API");
                                    }
                                }
                            } else if (response != null) {
                                // Failure reported by the backend. A null response only increments
                                // the counter, so if it happens to be the last answer the delegate
                                // is never called.
                                if (qtdEnvio == qtdRetorno) {
                                    if (delegate != null) delegate.erro(response.getMensagem());
                                    LogBusiness.enviarLog(context, "NotificacaoBaixa", "integrarNotificacaoBaixaOnLine", response.getIdNotificacaoBaixa() + " Não encontrado", null, null);
                                }
                            }
                        }

                        @Override
                        public void erro(String mensagem) {
                            // Transport or API error. The counter always moves, the delegate hears
                            // only the last one, and LogBusiness.enviarLog runs for every error,
                            // not just the final one.
                            qtdRetorno++;
                            if (delegate != null && (qtdEnvio == qtdRetorno))
                                delegate.erro(mensagem);
                            LogBusiness.enviarLog(context, "NotificacaoBaixa", "integrarNotificacaoBaixaOnLine", mensagem, null, null);
                        }
                    });
                }
            }

            // Only a null list produces this message. A non-null empty list starts no requests and
            // calls no delegate method at all.
            if (listaNotificacaoBaixa == null) {
                if(delegate != null) {
                    delegate.erro("Nenhuma notificação para enviar");
                }
            }
        } catch (Exception e) {
            if(delegate != null) {
                delegate.erro(e.getMessage());
            }
        }
    }

    /**
     * Records the "on the way to the recipient" step, at most once per encomenda, using
     * fgCaminhoDestinatario as the guard. When the flag is already set, nothing is written and
     * null is returned.
     */
    public NotificacaoBaixa registrarAcaminhoDestinatario(Encomenda encomenda, boolean fgReversaAvulsa) {
        if(!encomenda.isFgCaminhoDestinatario()) {
            Double latitude = null;
            Double longitude = null;
            // Coordinates are optional. When getLatLngNotificacao rejects the current position,
            // latitude and longitude are stored as null instead of failing.
            LatLng latLng = getLatLngNotificacao();
            if(latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }

            NotificacaoBaixa notificacao = new NotificacaoBaixa();
            notificacao.setIdDocumentoOperacional(encomenda.getIdDocumentoOperacional());
            // The session id is parsed as an int. A missing or non-numeric id throws
            // NumberFormatException before anything is stored; every registration method below has
            // the same step.
            notificacao.setIdMotorista(Integer.parseInt(sessionManager.getId()));
            notificacao.setIdEncomenda(encomenda.getIdEncomenda());
            // Uses DateUtil.getDataAtualSetMinutosMs with an offset of -1. The other event types
            // here use getDataAtualMs(), and image notifications use an offset of +1.
            notificacao.setDataIteracao(DateUtil.getDataAtualSetMinutosMs(-1));
            notificacao.setLatitude(latitude);
            notificacao.setLongitude(longitude);
            notificacao.setIdStatus(EnumStatus.SAIU_ENTREGA.getKey());
            notificacao.setDescricaoStatus(EnumStatus.SAIU_ENTREGA.getValue());
            notificacao.setIdTipoBaixa(EnumTipoBaixa.A_CAMINHO_DESTINATARIO.getKey());
            notificacao.setIdServico(encomenda.getIdServico());
            notificacao.setFgEnviado(false);
            // No photos are attached to this event type, so the row is complete as soon as it is
            // created, and no second atualizar call is needed.
            notificacao.setFgCompleto(true);
            notificacao.setFgReversaAvulsa(fgReversaAvulsa ? 1 : 0);
            criar(notificacao);
            encomenda.setIdStatus(EnumStatus.SAIU_ENTREGA.getKey());
            encomenda.setDescricaoStatus(EnumStatus.SAIU_ENTREGA.getValue());
            // Setting this flag is what makes the guard above skip repeated calls.
            // registrarEntregaColeta also requires it to be true, so this method has to run before
            // a delivery or pickup can be recorded.
            encomenda.setFgCaminhoDestinatario(true);
            listasBusiness.atualizarEncomenda(encomenda);


            return notificacao;
        }
        return null;
    }

    /**
     * Creates a separate IMAGEM_COMPROVANTE notification for one photo, copying document,
     * encomenda and service from the given notification. It stores no status id and no
     * coordinates, and it returns the new row's id so the photo can point to it.
     */
    public int registrarImagemComprovante(NotificacaoBaixa notificacao, int tipoFoto) {
        // When the numeric type maps to no EnumTipoFoto, the lookup yields null and the
        // description falls back to the generic text below.
        EnumTipoFoto enumTipoFoto = EnumTipoFoto.getEnumTipoFoto(tipoFoto);

        NotificacaoBaixa notificacaoImagem = new NotificacaoBaixa();
        notificacaoImagem.setIdDocumentoOperacional(notificacao.getIdDocumentoOperacional());
        notificacaoImagem.setIdMotorista(Integer.parseInt(sessionManager.getId()));
        notificacaoImagem.setIdEncomenda(notificacao.getIdEncomenda());
        // Shifted by +1 through the same DateUtil helper, the opposite offset from
        // registrarAcaminhoDestinatario.
        notificacaoImagem.setDataIteracao(DateUtil.getDataAtualSetMinutosMs(1));
        notificacaoImagem.setIdTipoBaixa(EnumTipoBaixa.IMAGEM_COMPROVANTE.getKey());
        notificacaoImagem.setIdServico(notificacao.getIdServico());
        notificacaoImagem.setFgEnviado(false);
        notificacaoImagem.setFgCompleto(true);
        if(enumTipoFoto != null) {
            notificacaoImagem.setDescricaoStatus("Imagem do " + enumTipoFoto.getDescricao() + " pendente de integração");
        } else {
            notificacaoImagem.setDescricaoStatus("Imagem pendente de integração");
        }
        criar(notificacaoImagem);

        return notificacaoImagem.getIdNotificacaoBaixa();
    }

    /**
     * Records an occurrence for one encomenda, guarded by fgOcorrencia, and returns null if one
     * was already recorded. identificadorBusca must not be null, because its key is read
     * unconditionally.
     */
    public NotificacaoBaixa registrarOcorrencia(Encomenda encomenda, StatusOcorrencia ocorrencia, String obsOcorrencia, EnumIdentificadorBusca identificadorBusca) {
        if(!encomenda.isFgOcorrencia()) {
            Double latitude = null;
            Double longitude = null;
            LatLng latLng = getLatLngNotificacao();
            if(latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }

            NotificacaoBaixa notificacao = new NotificacaoBaixa();
            notificacao.setIdDocumentoOperacional(encomenda.getIdDocumentoOperacional());
            // The grouping GUID is copied so that assinarFotoComNotificacao can find photos by
            // AGRUPADOR when that search type is chosen.
            notificacao.setGUIDAgrupamento(encomenda.getGUIDAgrupamento());
            notificacao.setIdMotorista(Integer.parseInt(sessionManager.getId()));
            notificacao.setIdEncomenda(encomenda.getIdEncomenda());
            notificacao.setDataIteracao(DateUtil.getDataAtualMs());
            notificacao.setLatitude(latitude);
            notificacao.setLongitude(longitude);
            notificacao.setIdStatus(EnumStatus.OCORRENCIA.getKey());
            notificacao.setDescricaoStatus(EnumStatus.OCORRENCIA.getValue());
            // A null ocorrencia is allowed here and leaves both idOcorrencia and the encomenda's
            // occurrence description null.
            notificacao.setIdOcorrencia(ocorrencia != null ? ocorrencia.getId() : null);
            notificacao.setIdServico(encomenda.getIdServico());
            notificacao.setObsOcorrencia(obsOcorrencia);
            notificacao.setFgEnviado(false);
            // The row is first stored incomplete and set to complete only after its photo ids are
            // assigned further down. An exception in between leaves a stored row with fgCompleto
            // false.
            notificacao.setFgCompleto(false);
            notificacao.setIdTipoBaixa(EnumTipoBaixa.OCORRENCIA.getKey());
            notificacao.setTipoIdentificadorBuscaFoto(identificadorBusca.getKey());
            criar(notificacao);

            encomenda.setIdStatus(EnumStatus.OCORRENCIA.getKey());
            encomenda.setDescricaoStatus(EnumStatus.OCORRENCIA.getValue());
            encomenda.setFgOcorrencia(true);
            // An encomenda with an occurrence blocks the all-permit checks in
            // finalizarListaEmbarcador and finalizarListaAutomatica until another registration
            // sets this flag back to true.
            encomenda.setFgPermiteFinalizarLista(false);
            encomenda.setDescricaoOcorrencia(ocorrencia != null ? ocorrencia.getDescricao() : null);
            listasBusiness.atualizarEncomenda(encomenda);

            // Photo lookup runs after criar and after the encomenda is saved. An empty result
            // leaves idFotos as it was, so the sync sends no photos for this row.
            String idsFotos = assinarFotoComNotificacao(notificacao);
            if (!StringUtils.isNullOrEmpty(idsFotos)) {
                notificacao.setIdFotos(idsFotos);
            }
            notificacao.setFgCompleto(true);
            atualizar(notificacao);

            return notificacao;
        }
        return null;
    }

    /**
     * Records a delivery or pickup with recipient data. It acts only when the encomenda is not yet
     * finalized and registrarAcaminhoDestinatario has already run; otherwise it returns null and
     * writes nothing.
     */
    public NotificacaoBaixa registrarEntregaColeta(Encomenda encomenda, TipoRecebedor tipoRecebedor, String nmRecebedor, TipoDocumento tipoDocumento, String nrDocumentoRecebedor,
                                                   FormaPagamento formaPagamento, EnumIdentificadorBusca identificadorBusca, String obsOcorrencia) {
        if(!encomenda.isFgFinalizador() && encomenda.isFgCaminhoDestinatario()) {
            Double latitude = null;
            Double longitude = null;
            LatLng latLng = getLatLngNotificacao();
            if(latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }

            NotificacaoBaixa notificacao = new NotificacaoBaixa();
            notificacao.setIdDocumentoOperacional(encomenda.getIdDocumentoOperacional());
            notificacao.setGUIDAgrupamento(encomenda.getGUIDAgrupamento());
            notificacao.setIdMotorista(Integer.parseInt(sessionManager.getId()));
            notificacao.setIdEncomenda(encomenda.getIdEncomenda());
            notificacao.setDataIteracao(DateUtil.getDataAtualMs());
            notificacao.setLatitude(latitude);
            notificacao.setLongitude(longitude);

            notificacao.setIdTipoRecebedor(tipoRecebedor != null ? tipoRecebedor.getId() : null);
            notificacao.setNmRecebedor(nmRecebedor);
            notificacao.setIdTipoDocumento(tipoDocumento != null ? tipoDocumento.getId() : null);
            notificacao.setNrDocumento(nrDocumentoRecebedor);

            // The status follows the service: an encomenda whose idServico equals COLETA's key is
            // recorded as COLETADO, and any other service as ENTREGUE. The same test decides both
            // key and text, here and on the encomenda below.
            notificacao.setIdStatus(encomenda.getIdServico() == EnumTipoServico.COLETA.getKey() ? EnumStatus.COLETADO.getKey() : EnumStatus.ENTREGUE.getKey());
            notificacao.setDescricaoStatus(encomenda.getIdServico() == EnumTipoServico.COLETA.getKey() ? EnumStatus.COLETADO.getValue() : EnumStatus.ENTREGUE.getValue());
            notificacao.setFgEnviado(false);
            notificacao.setFgCompleto(false);
            notificacao.setIdTipoBaixa(EnumTipoBaixa.ENTREGA_COLETA.getKey());
            notificacao.setIdFormaPagamento(formaPagamento != null ? formaPagamento.getId() : null);
            notificacao.setTipoIdentificadorBuscaFoto(identificadorBusca.getKey());
            notificacao.setIdServico(encomenda.getIdServico());
            notificacao.setObsOcorrencia(obsOcorrencia);
            // The damage flag is stored as 1 or 0 from encomenda.isFgAvaria().
            notificacao.setFgAvariado(encomenda.isFgAvaria() ? 1 : 0);
            criar(notificacao);

            encomenda.setIdStatus(encomenda.getIdServico() == EnumTipoServico.COLETA.getKey() ? EnumStatus.COLETADO.getKey() : EnumStatus.ENTREGUE.getKey());
            encomenda.setDescricaoStatus(encomenda.getIdServico() == EnumTipoServico.COLETA.getKey() ? EnumStatus.COLETADO.getValue() : EnumStatus.ENTREGUE.getValue());
            encomenda.setIdTipoRecebedor(tipoRecebedor != null ? tipoRecebedor.getId() : null);
            encomenda.setNmRecebedor(nmRecebedor);
            encomenda.setIdTipoDocumento(tipoDocumento != null ? tipoDocumento.getId() : null);
            encomenda.setNrDocumentoRecebedor(nrDocumentoRecebedor);
            // A successful delivery clears any earlier occurrence and marks the encomenda as
            // finalizing. That makes later calls return null and lets list-closing checks pass for
            // this encomenda.
            encomenda.setFgOcorrencia(false);
            encomenda.setDescricaoOcorrencia(null);
            encomenda.setFgFinalizador(true);
            encomenda.setFgPermiteFinalizarLista(true);
            listasBusiness.atualizarEncomenda(encomenda);

            // Photos are looked up by the search type passed in, and the notification is set to
            // complete even when no photo was found.
            String idsFotos = assinarFotoComNotificacao(notificacao);
            if (!StringUtils.isNullOrEmpty(idsFotos)) {
                notificacao.setIdFotos(idsFotos);
            }

            notificacao.setFgCompleto(true);
            atualizar(notificacao);
            return notificacao;
        }
        return null;
    }

    /**
     * Moves a lotação list to a status that needs no proof, writing one notification per trip
     * encomenda. It does nothing when the list is already in that status, and the list must exist,
     * because its status is read without a null check.
     */
    public void registrarProximoStatusLotacao(long idLista, EnumStatus status) {
        ListasBusiness listasBusiness = new ListasBusiness(context);
        Lista lista = listasBusiness.getListaLotacao(idLista);

        if (lista.getIdStatus() != status.getKey()) {
            Double latitude = null;
            Double longitude = null;
            LatLng latLng = getLatLngNotificacao();
            if (latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }

            // Statuses that require proof are refused here with an error toast and no write.
            // TERMINO_VIAGEM, which requires proof, is handled by
            // registrarStatusFinalizadorLotacao.
            if (status.isExigeComprovante()) {
                Toasty.error(this.context, "Metodo incorreto", Toast.LENGTH_LONG).show();
            } else {
                // Coordinates are captured once and shared by every trip's notification. A null
                // trip list still lets the list's own status be updated below.
                List<Encomenda> listaViagem = listasBusiness.buscarListaViagemLotacao(lista.getIdDocumentoOperacional());
                if (listaViagem != null) {
                    for (Encomenda viagem : listaViagem) {

                        NotificacaoBaixa notificacao = new NotificacaoBaixa();
                        notificacao.setIdDocumentoOperacional(viagem.getIdDocumentoOperacional());
                        notificacao.setIdMotorista(Integer.parseInt(sessionManager.getId()));
                        notificacao.setIdEncomenda(viagem.getIdEncomenda());
                        notificacao.setDataIteracao(DateUtil.getDataAtualMs());
                        notificacao.setLatitude(latitude);
                        notificacao.setLongitude(longitude);
                        notificacao.setIdStatus(status.getKey());
                        notificacao.setDescricaoStatus(status.getValue());
                        notificacao.setFgEnviado(false);
                        notificacao.setFgCompleto(true);
                        notificacao.setIdTipoBaixa(EnumTipoBaixa.LOTACAO.getKey());
                        notificacao.setIdServico(viagem.getIdServico());

                        criar(notificacao);

                        viagem.setIdStatus(status.getKey());
                        viagem.setDescricaoStatus(status.getValue());
                        // Each trip is marked as started and already on its way, which satisfies
                        // the guard of registrarEntregaColeta for these encomendas.
                        viagem.setFgListaIniciada(true);
                        viagem.setFgCaminhoDestinatario(true);
                        listasBusiness.atualizarEncomenda(viagem);
                    }
                }

                // Only INICIO_VIAGEM stamps the start date. The list's status is saved after all
                // trips, so an exception in the loop leaves the list in its previous status.
                if (status.equals(EnumStatus.INICIO_VIAGEM)) {
                    lista.setDtInicioViagem(DateUtil.getDataAtual());
                }
                lista.setIdStatus(status.getKey());
                listasBusiness.atualizarLista(lista);
            }
        }
    }

    /**
     * Ends a lotação list with TERMINO_VIAGEM and the recipient's data, writing one notification
     * per trip. A list already in TERMINO_VIAGEM is left alone.
     */
    public void registrarStatusFinalizadorLotacao(long idLista, TipoRecebedor tipoRecebedor, String nmRecebedor, TipoDocumento tipoDocumento, String nrDocumentoRecebedor, String obsOcorrencia) {
        ListasBusiness listasBusiness = new ListasBusiness(context);
        Lista lista = listasBusiness.getListaLotacao(idLista);

        if (lista.getIdStatus() != EnumStatus.TERMINO_VIAGEM.getKey()) {
            Double latitude = null;
            Double longitude = null;
            LatLng latLng = getLatLngNotificacao();
            if (latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }

            // The inverse of the check in registrarProximoStatusLotacao: this path runs only while
            // TERMINO_VIAGEM is defined as requiring proof, and otherwise it shows the same error
            // toast.
            if (!EnumStatus.TERMINO_VIAGEM.isExigeComprovante()) {
                Toasty.error(this.context, "Metodo incorreto", Toast.LENGTH_LONG).show();
            } else {
                List<Encomenda> listaViagem = listasBusiness.buscarListaViagemLotacao(lista.getIdDocumentoOperacional());
                if (listaViagem != null) {
                    for (Encomenda encomenda : listaViagem) {

                        NotificacaoBaixa notificacao = new NotificacaoBaixa();
                        notificacao.setIdDocumentoOperacional(encomenda.getIdDocumentoOperacional());
                        notificacao.setIdMotorista(Integer.parseInt(sessionManager.getId()));
                        notificacao.setIdEncomenda(encomenda.getIdEncomenda());
                        notificacao.setDataIteracao(DateUtil.getDataAtualMs());
                        notificacao.setLatitude(latitude);
                        notificacao.setLongitude(longitude);

                        notificacao.setIdStatus(EnumStatus.TERMINO_VIAGEM.getKey());
                        notificacao.setDescricaoStatus(EnumStatus.TERMINO_VIAGEM.getValue());

                        notificacao.setIdTipoRecebedor(tipoRecebedor != null ? tipoRecebedor.getId() : null);
                        notificacao.setNmRecebedor(nmRecebedor);
                        notificacao.setIdTipoDocumento(tipoDocumento != null ? tipoDocumento.getId() : null);
                        notificacao.setNrDocumento(nrDocumentoRecebedor);

                        notificacao.setFgEnviado(false);
                        notificacao.setFgCompleto(false);
                        notificacao.setIdTipoBaixa(EnumTipoBaixa.LOTACAO.getKey());
                        // Photos are searched by the notification's idDocumentoOperacional, so
                        // trips sharing one document receive the same photo ids.
                        notificacao.setTipoIdentificadorBuscaFoto(EnumIdentificadorBusca.LISTA.getKey());
                        notificacao.setIdServico(encomenda.getIdServico());
                        notificacao.setObsOcorrencia(obsOcorrencia);

                        criar(notificacao);

                        encomenda.setIdStatus(EnumStatus.TERMINO_VIAGEM.getKey());
                        encomenda.setDescricaoStatus(EnumStatus.TERMINO_VIAGEM.getValue());
                        encomenda.setFgFinalizador(true);
                        encomenda.setFgPermiteFinalizarLista(true);
                        listasBusiness.atualizarEncomenda(encomenda);

                        String idsFotos = assinarFotoComNotificacao(notificacao);
                        if (!StringUtils.isNullOrEmpty(idsFotos)) {
                            notificacao.setIdFotos(idsFotos);
                        }

                        notificacao.setFgCompleto(true);
                        atualizar(notificacao);
                    }
                }

                // Clears the stop-service block, then saves the list as finalized in
                // TERMINO_VIAGEM, after every trip has been written.
                sessionManager.setBloquearStopServico(0);
                lista.setIdStatus(EnumStatus.TERMINO_VIAGEM.getKey());
                lista.setFgFinalizada(true);
                listasBusiness.atualizarLista(lista);
            }
        }
    }

    /**
     * Records an occurrence for every trip of a lotação list and then closes the list. Unlike
     * registrarOcorrencia, ocorrencia must not be null, because its id and description are read
     * directly.
     */
    public void registrarOcorrenciaLotacao(long idLista, StatusOcorrencia ocorrencia, String obsOcorrencia) {
        ListasBusiness listasBusiness = new ListasBusiness(context);
        Lista lista = listasBusiness.getListaLotacao(idLista);
        // Skips everything when the list already carries OCORRENCIA_LOTACAO, including the closing
        // step.
        if (lista.getIdStatus() != EnumStatus.OCORRENCIA_LOTACAO.getKey()) {

            Double latitude = null;
            Double longitude = null;
            LatLng latLng = getLatLngNotificacao();
            if (latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }
            List<Encomenda> listaViagem = listasBusiness.buscarListaViagemLotacao(lista.getIdDocumentoOperacional());
            if (listaViagem != null) {
                for (Encomenda viagem : listaViagem) {
                    NotificacaoBaixa notificacao = new NotificacaoBaixa();
                    notificacao.setIdDocumentoOperacional(viagem.getIdDocumentoOperacional());
                    notificacao.setIdMotorista(Integer.parseInt(sessionManager.getId()));
                    notificacao.setIdEncomenda(viagem.getIdEncomenda());
                    notificacao.setDataIteracao(DateUtil.getDataAtualMs());
                    notificacao.setObsOcorrencia(obsOcorrencia);
                    notificacao.setIdOcorrencia(ocorrencia.getId());
                    notificacao.setLatitude(latitude);
                    notificacao.setLongitude(longitude);
                    notificacao.setIdStatus(EnumStatus.OCORRENCIA_LOTACAO.getKey());
                    notificacao.setDescricaoStatus(EnumStatus.OCORRENCIA_LOTACAO.getValue());
                    notificacao.setFgEnviado(false);
                    notificacao.setFgCompleto(false);

                    notificacao.setIdTipoBaixa(EnumTipoBaixa.LOTACAO_OCORRENCIA.getKey());
                    notificacao.setTipoIdentificadorBuscaFoto(EnumIdentificadorBusca.LISTA.getKey());
                    notificacao.setIdServico(viagem.getIdServico());

                    criar(notificacao);

                    viagem.setIdStatus(EnumStatus.OCORRENCIA_LOTACAO.getKey());
                    viagem.setDescricaoStatus(EnumStatus.OCORRENCIA_LOTACAO.getValue());
                    viagem.setDescricaoOcorrencia(ocorrencia.getDescricao());
                    viagem.setFgListaIniciada(true);
                    viagem.setFgCaminhoDestinatario(true);
                    viagem.setFgOcorrencia(true);
                    // Here the encomenda with an occurrence still permits closing the list, unlike
                    // the single-encomenda occurrence path, because the list is closed right
                    // after.
                    viagem.setFgPermiteFinalizarLista(true);
                    listasBusiness.atualizarEncomenda(viagem);

                    String idsFotos = assinarFotoComNotificacao(notificacao);
                    if (!StringUtils.isNullOrEmpty(idsFotos)) {
                        notificacao.setIdFotos(idsFotos);
                    }

                    notificacao.setFgCompleto(true);
                    atualizar(notificacao);
                }
            }

            // Closing goes through registrarEncerramentoLista, which reloads the list with
            // getLista rather than getListaLotacao and removes the trip encomendas.
            registrarEncerramentoLista(idLista);
        }
    }

    /**
     * Applies one occurrence to every available encomenda of a routed or delivery/pickup list.
     * Lists of any other type are left entirely untouched, not even closed.
     */
    public void registrarOcorrenciaEmLote(long idLista, StatusOcorrencia ocorrencia, String obsOcorrencia) {
        ListasBusiness listasBusiness = new ListasBusiness(context);
        Lista lista = listasBusiness.getLista(idLista);
        if (lista.getTipoLista() == EnumTipoLista.LISTA_ROTEIRIZADA.getKey() || lista.getTipoLista() == EnumTipoLista.LISTA_ENTREGA_COLETA.getKey()) {
            List<Encomenda> listaEnc = listasBusiness.getEncomendasDisponiveis(idLista);
            if(listaEnc != null) {
                for(Encomenda encomenda: listaEnc) {
                    // Goes through registrarOcorrencia, so encomendas that already have an
                    // occurrence are skipped silently, and each photo lookup uses the list's
                    // document.
                    registrarOcorrencia(encomenda, ocorrencia, obsOcorrencia, EnumIdentificadorBusca.LISTA);
                }
            }

            // Runs even when the list had no available encomendas, so such a list is closed with
            // only the closing notification.
            registrarEncerramentoLista(idLista);
        }
    }

    /**
     * Records an occurrence for a shipper-return list. The affected encomendas are not the list's
     * own but those derived from its fully read volumes, through
     * obterEncomendasDosVolumesLidosLista.
     */
    public void registrarOcorrenciaDevolucaoEmbarcador(long idLista, StatusOcorrencia ocorrencia, String obsOcorrencia) {
        ListasBusiness listasBusiness = new ListasBusiness(context);
        Lista lista = listasBusiness.getListaLotacao(idLista);
        if (lista.getIdStatus() != EnumStatus.OCORRENCIA.getKey()) {

            Double latitude = null;
            Double longitude = null;
            LatLng latLng = getLatLngNotificacao();
            if (latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }
            // A null result, meaning no fully read volumes, writes no notification, but
            // finalizarListaEmbarcador is still called below.
            List<Encomenda> listaEncomenda = obterEncomendasDosVolumesLidosLista(idLista);
            if (listaEncomenda != null) {
                for (Encomenda encomenda : listaEncomenda) {
                    NotificacaoBaixa notificacao = new NotificacaoBaixa();
                    notificacao.setIdDocumentoOperacional(encomenda.getIdDocumentoOperacional());
                    notificacao.setIdMotorista(Integer.parseInt(sessionManager.getId()));
                    notificacao.setIdEncomenda(encomenda.getIdEncomenda());
                    notificacao.setDataIteracao(DateUtil.getDataAtualMs());
                    notificacao.setObsOcorrencia(obsOcorrencia);
                    notificacao.setIdOcorrencia(ocorrencia.getId());
                    notificacao.setLatitude(latitude);
                    notificacao.setLongitude(longitude);
                    notificacao.setIdStatus(EnumStatus.OCORRENCIA.getKey());
                    notificacao.setDescricaoStatus(EnumStatus.OCORRENCIA.getValue());
                    notificacao.setFgEnviado(false);
                    notificacao.setFgCompleto(false);
                    notificacao.setIdTipoBaixa(EnumTipoBaixa.DEVOLUCAO_OCORRENCIA_EMB.getKey());
                    notificacao.setTipoIdentificadorBuscaFoto(EnumIdentificadorBusca.LISTA.getKey());
                    notificacao.setTipoIdentificadorBuscaVolume(EnumIdentificadorBusca.LISTA.getKey());
                    notificacao.setIdServico(encomenda.getIdServico());

                    criar(notificacao);

                    encomenda.setIdStatus(EnumStatus.OCORRENCIA.getKey());
                    encomenda.setDescricaoStatus(EnumStatus.OCORRENCIA.getValue());
                    encomenda.setDescricaoOcorrencia(ocorrencia.getDescricao());
                    encomenda.setFgListaIniciada(true);
                    encomenda.setFgCaminhoDestinatario(true);
                    encomenda.setFgOcorrencia(true);
                    encomenda.setFgPermiteFinalizarLista(true);
                    listasBusiness.atualizarEncomenda(encomenda);

                    String idsFotos = assinarFotoComNotificacao(notificacao);
                    if (!StringUtils.isNullOrEmpty(idsFotos)) {
                        notificacao.setIdFotos(idsFotos);
                    }

                    notificacao.setFgCompleto(true);
                    atualizar(notificacao);
                }
            }

            // The list is finalized with OCORRENCIA only if every encomenda of the list permits
            // it, or if it is a coleta-embarcador list.
            finalizarListaEmbarcador(EnumStatus.OCORRENCIA, lista);
        }
    }

    /**
     * Records a completed shipper return, with recipient data, for each encomenda found through
     * the fully read volumes. Its guard checks the list's status against OCORRENCIA.
     */
    public void registrarDevolucaoEmbarcador(long idLista, TipoRecebedor tipoRecebedor, String nmRecebedor, TipoDocumento tipoDocumento, String nrDocumentoRecebedor, FormaPagamento formaPagamento, String obsOcorrencia) {
        ListasBusiness listasBusiness = new ListasBusiness(context);
        Lista lista = listasBusiness.getListaLotacao(idLista);
        if (lista.getIdStatus() != EnumStatus.OCORRENCIA.getKey()) {

            Double latitude = null;
            Double longitude = null;
            LatLng latLng = getLatLngNotificacao();
            if (latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }

            List<Encomenda> listaEncomenda = obterEncomendasDosVolumesLidosLista(idLista);
            if (listaEncomenda != null) {
                for (Encomenda encomenda : listaEncomenda) {
                    NotificacaoBaixa notificacao = new NotificacaoBaixa();
                    notificacao.setIdDocumentoOperacional(encomenda.getIdDocumentoOperacional());
                    notificacao.setIdMotorista(Integer.parseInt(sessionManager.getId()));
                    notificacao.setIdEncomenda(encomenda.getIdEncomenda());
                    notificacao.setDataIteracao(DateUtil.getDataAtualMs());
                    notificacao.setLatitude(latitude);
                    notificacao.setLongitude(longitude);

                    notificacao.setIdTipoRecebedor(tipoRecebedor != null ? tipoRecebedor.getId() : null);
                    notificacao.setNmRecebedor(nmRecebedor);
                    notificacao.setIdTipoDocumento(tipoDocumento != null ? tipoDocumento.getId() : null);
                    notificacao.setNrDocumento(nrDocumentoRecebedor);

                    notificacao.setIdStatus(EnumStatus.ENTREGUE.getKey());
                    notificacao.setDescricaoStatus(EnumStatus.ENTREGUE.getValue());
                    notificacao.setFgEnviado(false);
                    notificacao.setFgCompleto(false);
                    notificacao.setIdTipoBaixa(EnumTipoBaixa.DEVOLUCAO_EMBARCADOR.getKey());
                    notificacao.setIdFormaPagamento(formaPagamento != null ? formaPagamento.getId() : null);
                    notificacao.setTipoIdentificadorBuscaFoto(EnumIdentificadorBusca.LISTA.getKey());
                    // Photos are searched by the list while volumes are searched by encomenda, and
                    // each notification carries both keys.
                    notificacao.setTipoIdentificadorBuscaVolume(EnumIdentificadorBusca.ENCOMENDA.getKey());
                    notificacao.setIdServico(encomenda.getIdServico());
                    notificacao.setObsOcorrencia(obsOcorrencia);

                    criar(notificacao);

                    encomenda.setIdStatus(EnumStatus.ENTREGUE.getKey());
                    encomenda.setDescricaoStatus(EnumStatus.ENTREGUE.getValue());
                    encomenda.setIdTipoRecebedor(tipoRecebedor != null ? tipoRecebedor.getId() : null);
                    encomenda.setNmRecebedor(nmRecebedor);
                    encomenda.setIdTipoDocumento(tipoDocumento != null ? tipoDocumento.getId() : null);
                    encomenda.setNrDocumentoRecebedor(nrDocumentoRecebedor);
                    encomenda.setFgOcorrencia(false);
                    encomenda.setDescricaoOcorrencia(null);
                    encomenda.setFgFinalizador(true);
                    encomenda.setFgPermiteFinalizarLista(true);
                    listasBusiness.atualizarEncomenda(encomenda);

                    String idsFotos = assinarFotoComNotificacao(notificacao);
                    if (!StringUtils.isNullOrEmpty(idsFotos)) {
                        notificacao.setIdFotos(idsFotos);
                    }

                    notificacao.setFgCompleto(true);
                    atualizar(notificacao);
                }
            }

            // The list becomes ENTREGUE only when finalizarListaEmbarcador's all-permit check
            // passes.
            finalizarListaEmbarcador(EnumStatus.ENTREGUE, lista);
        }
    }

    /**
     * Records an occurrence for a coleta-no-embarcador list. Because that kind of list has no
     * encomenda of its own, one is created from the list's destination data.
     */
    public void registrarOcorrenciaColetaEmbarcador(long idLista, StatusOcorrencia ocorrencia, String obsOcorrencia) {
        ListasBusiness listasBusiness = new ListasBusiness(context);
        Lista lista = listasBusiness.getListaLotacao(idLista);
        // The null check runs first because getIdStatus may be null here. Otherwise the comparison
        // would unbox a null value and throw.
        if (lista.getIdStatus() == null || lista.getIdStatus() != EnumStatus.OCORRENCIA.getKey()) {

            Double latitude = null;
            Double longitude = null;
            LatLng latLng = getLatLngNotificacao();
            if (latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }

            EncomendaDao encomendaDao = new EncomendaDao(context);
            Encomenda encomenda = new Encomenda();
            NotificacaoBaixa notificacao = new NotificacaoBaixa();
            // Everything from the encomenda insert to the last update is inside this try. On any
            // exception both rows are deleted, the error is logged, and the list is not finalized.
            try {
                // idEncomenda is set equal to the document id. integrarNotificacaoBaixaOnLine
                // later recognizes exactly this shape and sends the notification without an
                // encomenda id.
                encomenda.setIdEncomenda(lista.getIdDocumentoOperacional());
                encomenda.setEnderecoDestinatario(lista.getEnderecoDestino());
                encomenda.setIdDocumentoOperacional(lista.getIdDocumentoOperacional());
                encomenda.setNomeDestinatario(lista.getNomeDestino());
                encomenda.setNrEnderecoDestinatario(lista.getNrEnderecoDestino());
                encomenda.setBairroDestinatario(lista.getBairroDestino());
                encomenda.setCidadeDestinatario(lista.getCidadeDestino());
                encomenda.setUFDestinatario(lista.getUFDestino());
                encomenda.setCepDestinatario(lista.getCepDestino());
                encomenda.setIdServico(lista.getIdServico());
                encomenda.setFgPermiteFinalizarLista(true);
                encomenda.setNomeOrigem("Coleta no Embarcador");
                encomendaDao.create(encomenda);

                notificacao.setIdDocumentoOperacional(lista.getIdDocumentoOperacional());
                notificacao.setIdMotorista(Integer.parseInt(sessionManager.getId()));
                notificacao.setIdEncomenda(encomenda.getIdEncomenda());
                notificacao.setDataIteracao(DateUtil.getDataAtualMs());
                notificacao.setObsOcorrencia(obsOcorrencia);
                notificacao.setIdOcorrencia(ocorrencia.getId());
                notificacao.setLatitude(latitude);
                notificacao.setLongitude(longitude);
                notificacao.setIdStatus(EnumStatus.OCORRENCIA.getKey());
                notificacao.setDescricaoStatus(EnumStatus.OCORRENCIA.getValue());
                notificacao.setFgEnviado(false);
                notificacao.setFgCompleto(false);
                notificacao.setIdTipoBaixa(EnumTipoBaixa.COLETA_OCORRENCIA_EMB.getKey());
                notificacao.setTipoIdentificadorBuscaFoto(EnumIdentificadorBusca.LISTA.getKey());
                notificacao.setTipoIdentificadorBuscaVolume(EnumIdentificadorBusca.LISTA.getKey());
                notificacao.setIdServico(encomenda.getIdServico());
                criar(notificacao);

                String idsFotos = assinarFotoComNotificacao(notificacao);
                if (!StringUtils.isNullOrEmpty(idsFotos)) {
                    notificacao.setIdFotos(idsFotos);
                }
                // Volumes are copied after photos. With the search type LISTA, they are looked up
                // by the notification's idDocumentoOperacional.
                assinarVolumesComNotificacao(notificacao);
                notificacao.setFgCompleto(true);
                atualizar(notificacao);
            } catch (Exception e) {
                LogBusiness.stacktrace(context, e, "NotificacaoBaixaBusiness", "registrarOcorrenciaColetaEmbarcador", null);
                encomendaDao.delete(encomenda);
                dao.delete(notificacao);
                return;
            }

            // Reached only when no exception occurred. The list is then finalized with OCORRENCIA,
            // and for this list type finalizarListaEmbarcador also marks the synthetic encomenda
            // as finalizing.
            finalizarListaEmbarcador(EnumStatus.OCORRENCIA, lista);
        }
    }

    /**
     * Same flow as registrarOcorrenciaColetaEmbarcador but records a pickup with recipient data
     * and the COLETADO status, with the same rollback on failure.
     */
    public void registrarColetaEmbarcador(long idLista, TipoRecebedor tipoRecebedor, String nmRecebedor, TipoDocumento tipoDocumento, String nrDocumentoRecebedor, FormaPagamento formaPagamento, String obsOcorrencia) {
        ListasBusiness listasBusiness = new ListasBusiness(context);
        Lista lista = listasBusiness.getListaLotacao(idLista);
        if (lista.getIdStatus() == null || lista.getIdStatus() != EnumStatus.COLETADO.getKey()) {

            Double latitude = null;
            Double longitude = null;
            LatLng latLng = getLatLngNotificacao();
            if (latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }

            EncomendaDao encomendaDao = new EncomendaDao(context);
            Encomenda encomenda = new Encomenda();
            NotificacaoBaixa notificacao = new NotificacaoBaixa();
            try {
                encomenda.setIdEncomenda(lista.getIdDocumentoOperacional());
                encomenda.setEnderecoDestinatario(lista.getEnderecoDestino());
                encomenda.setIdDocumentoOperacional(lista.getIdDocumentoOperacional());
                encomenda.setNomeDestinatario(lista.getNomeDestino());
                encomenda.setNrEnderecoDestinatario(lista.getNrEnderecoDestino());
                encomenda.setBairroDestinatario(lista.getBairroDestino());
                encomenda.setCidadeDestinatario(lista.getCidadeDestino());
                encomenda.setUFDestinatario(lista.getUFDestino());
                encomenda.setCepDestinatario(lista.getCepDestino());
                encomenda.setIdServico(lista.getIdServico());
                encomenda.setFgPermiteFinalizarLista(true);
                encomenda.setNomeOrigem("Coleta no Embarcador");
                encomendaDao.create(encomenda);

                notificacao.setIdDocumentoOperacional(lista.getIdDocumentoOperacional());
                notificacao.setIdMotorista(Integer.parseInt(sessionManager.getId()));
                notificacao.setIdEncomenda(encomenda.getIdEncomenda());
                notificacao.setDataIteracao(DateUtil.getDataAtualMs());
                notificacao.setLatitude(latitude);
                notificacao.setLongitude(longitude);

                notificacao.setIdTipoRecebedor(tipoRecebedor != null ? tipoRecebedor.getId() : null);
                notificacao.setNmRecebedor(nmRecebedor);
                notificacao.setIdTipoDocumento(tipoDocumento != null ? tipoDocumento.getId() : null);
                notificacao.setNrDocumento(nrDocumentoRecebedor);

                notificacao.setIdStatus(EnumStatus.COLETADO.getKey());
                notificacao.setDescricaoStatus(EnumStatus.COLETADO.getValue());
                notificacao.setFgEnviado(false);
                notificacao.setFgCompleto(false);
                notificacao.setIdTipoBaixa(EnumTipoBaixa.COLETA_EMBARCADOR.getKey());
                notificacao.setIdFormaPagamento(formaPagamento != null ? formaPagamento.getId() : null);
                notificacao.setTipoIdentificadorBuscaFoto(EnumIdentificadorBusca.LISTA.getKey());
                notificacao.setTipoIdentificadorBuscaVolume(EnumIdentificadorBusca.LISTA.getKey());
                notificacao.setIdServico(encomenda.getIdServico());
                notificacao.setObsOcorrencia(obsOcorrencia);
                criar(notificacao);

                String idsFotos = assinarFotoComNotificacao(notificacao);
                if (!StringUtils.isNullOrEmpty(idsFotos)) {
                    notificacao.setIdFotos(idsFotos);
                }
                assinarVolumesComNotificacao(notificacao);
                notificacao.setFgCompleto(true);
                atualizar(notificacao);
            } catch (Exception e) {
                LogBusiness.stacktrace(context, e, "NotificacaoBaixaBusiness", "registrarColetaEmbarcador", null);
                encomendaDao.delete(encomenda);
                dao.delete(notificacao);
                return;
            }
            finalizarListaEmbarcador(EnumStatus.COLETADO, lista);
        }
    }

    /**
     * Closes a list: writes a FINALIZAR_LISTA notification tied to a synthetic encomenda, removes
     * the list's other encomendas and their volumes, and marks the list finalized. A list id that
     * cannot be found does nothing.
     */
    public void registrarEncerramentoLista(long idLista) {
        Lista lista = listasBusiness.getLista(idLista);
        EncomendaDao encomendaDao = new EncomendaDao(context);
        VolumeDao volumeDao = new VolumeDao(context);
        Encomenda encomenda = new Encomenda();

        if (lista != null) {
            Double latitude = null;
            Double longitude = null;
            LatLng latLng = getLatLngNotificacao();
            if(latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }

            // The synthetic encomenda reuses the document id as its idEncomenda and, as text, as
            // its recipient name. Its idEncomenda is dropped again before sending by
            // integrarNotificacaoBaixaOnLine.
            encomenda.setIdEncomenda(lista.getIdDocumentoOperacional());
            encomenda.setEnderecoDestinatario(lista.getEnderecoDestino());
            encomenda.setIdDocumentoOperacional(lista.getIdDocumentoOperacional());
            encomenda.setNomeDestinatario(String.valueOf(lista.getIdDocumentoOperacional()));
            encomenda.setNrEnderecoDestinatario(lista.getNrEnderecoDestino());
            encomenda.setFgPermiteFinalizarLista(true);
            encomenda.setNomeOrigem("Entrega/Coleta");

            encomendaDao.create(encomenda);

            NotificacaoBaixa notificacao = new NotificacaoBaixa();
            notificacao.setIdEncomenda(encomenda.getIdEncomenda());
            notificacao.setIdDocumentoOperacional(lista.getIdDocumentoOperacional());
            notificacao.setIdMotorista(Integer.parseInt(sessionManager.getId()));
            notificacao.setDataIteracao(DateUtil.getDataAtualMs());
            notificacao.setLatitude(latitude);
            notificacao.setLongitude(longitude);
            // This event stores no status id and no photos, so it is complete as soon as it is
            // created.
            notificacao.setIdTipoBaixa(EnumTipoBaixa.FINALIZAR_LISTA.getKey());
            notificacao.setFgEnviado(false);
            notificacao.setFgCompleto(true);
            notificacao.setDescricaoStatus("Lista Finalizada");
            criar(notificacao);

            // Remove as encomendas da lista (e seus volumes), mantendo apenas a encomenda de encerramento
            List<Encomenda> listaEncomendas = listasBusiness.getAllEncomendas(lista.getIdDocumentoOperacional());
            if (listaEncomendas != null) {
                for (Encomenda enc : listaEncomendas) {
                    // Only the encomenda whose id equals the document id survives. For example,
                    // document 500 with encomendas 500, 501 and 502 keeps 500 and deletes 501 and
                    // 502 with their volumes.
                    if (enc.getIdEncomenda() != lista.getIdDocumentoOperacional()) {
                        List<Volume> listaVolume = listasBusiness.getVolumes(enc.getIdEncomenda());
                        if (listaVolume != null) {
                            for (Volume volume : listaVolume)
                                volumeDao.delete(volume);
                        }
                        encomendaDao.delete(enc);
                    }
                }
            }

            lista.setFgFinalizada(true);
            listasBusiness.atualizarLista(lista);
            sessionManager.setBloquearStopServico(0);
            // liberarListaFilha runs only when this list has no principal list, meaning
            // getIdDocumentoOperacionalPrincipal is null.
            if (lista.getIdDocumentoOperacionalPrincipal() == null) {
                listasBusiness.liberarListaFilha(lista.getIdDocumentoOperacional());
            }
            // Same refresh broadcast that the sync sends after a successful run.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("reflesh_principal"));
        }
    }

    /**
     * Finalizes a shipper list with the given status once it may be closed. For coleta-embarcador
     * lists the per-encomenda check is skipped, and for other types any encomenda with
     * fgPermiteFinalizarLista false leaves the list open.
     */
    private void finalizarListaEmbarcador(EnumStatus status, Lista lista) {
        boolean fgFinalizar = true;
        List<Encomenda> listaEncomenda = listasBusiness.getEncomendasPorLista(lista.getIdDocumentoOperacional());
        // A null encomenda list also counts as allowed to close.
        if(listaEncomenda != null && lista.getTipoLista() != EnumTipoLista.LISTA_COLETA_EMBARCADOR.getKey()) {
            for (Encomenda encomenda : listaEncomenda) {
                if (!encomenda.isFgPermiteFinalizarLista()) {
                    fgFinalizar = false;
                    break;
                }
            }
        }

        if (fgFinalizar) {
            // A pickup that comes with a delivery keeps the stop-service block set to 1, and any
            // other list clears it to 0.
            if(lista.isFgColetaComEntrega()) {
                sessionManager.setBloquearStopServico(1);
            } else {
                sessionManager.setBloquearStopServico(0);
            }
            lista.setIdStatus(status.getKey());
            lista.setFgFinalizada(true);
            listasBusiness.atualizarLista(lista);

            // For a coleta-embarcador list, the encomenda created by the coleta methods is marked
            // as finalizing, if the DAO finds it.
            if(lista.getTipoLista() == EnumTipoLista.LISTA_COLETA_EMBARCADOR.getKey()) {
                EncomendaDao encomendaDao = new EncomendaDao(context);
                Encomenda encomenda = encomendaDao.buscarPorListaColetaEmbarcador(lista.getIdDocumentoOperacional());
                if(encomenda != null) {
                    encomenda.setFgFinalizador(true);
                    encomendaDao.update(encomenda);
                }
            }
        }
    }

    /**
     * Collects, without duplicates, the encomenda ids of the list's fully read volumes and loads
     * those encomendas. For example, volumes of encomendas 7, 7, 9 and one with a null id give the
     * ids [7, 9].
     */
    private List<Encomenda> obterEncomendasDosVolumesLidosLista(long idLista) {
        VolumeLidoBusiness volumeLidoBusiness = new VolumeLidoBusiness(context);
        List<VolumeLido> listaVolumeLido = volumeLidoBusiness.buscarVolumesCompletamenteLido(EnumIdentificadorBusca.LISTA, idLista);
        List<Encomenda> listaEncomenda = null;
        // When no volumes were read, the method returns null without querying encomendas. An empty
        // id list is still passed to getEncomendas when all volumes lacked an encomenda id.
        if (listaVolumeLido != null) {
            List<Long> ids = new ArrayList<>();
            for (VolumeLido vl : listaVolumeLido) {
                if (vl.getIdEncomenda() != null && !ids.contains(vl.getIdEncomenda())) {
                    ids.add(vl.getIdEncomenda());
                }
            }
            listaEncomenda = listasBusiness.getEncomendas(ids);
        }
        return listaEncomenda;
    }

    /**
     * Deletes the single notification that the DAO finds for the encomenda and grouping GUID, and
     * does nothing when none matches.
     */
    public void excluirNotificacao(Long idEncomenda, String guidAgrupamento) {
        NotificacaoBaixa notificacaoBaixa = dao.buscarNotificacaoPorEncomenda(idEncomenda, guidAgrupamento);
        if(notificacaoBaixa != null)
            dao.delete(notificacaoBaixa);
    }

    /**
     *Assina volumes com a notificação de baixa.
     */
    private void assinarVolumesComNotificacao(NotificacaoBaixa notificacao) {
        // The volume search type must already be set on the notification and must map to a known
        // value, since equals is called on the lookup result. Types other than ENCOMENDA and LISTA
        // leave id null.
        EnumIdentificadorBusca identificadorBusca = EnumIdentificadorBusca.getEnumIdentificadorBusca(notificacao.getTipoIdentificadorBuscaVolume());
        Long id = null;
        if(identificadorBusca.equals(EnumIdentificadorBusca.ENCOMENDA)) {
            id = notificacao.getIdEncomenda();
        } else if(identificadorBusca.equals(EnumIdentificadorBusca.LISTA)) {
            id = notificacao.getIdDocumentoOperacional();
        }
        List<VolumeLido> listaVolumeLido = volumeLidoBusiness.buscarVolumesCompletamenteLido(identificadorBusca, id);

        if (listaVolumeLido != null) {
            for (VolumeLido volume : listaVolumeLido) {
                // Each fully read volume is copied into a new row carrying this notification's id.
                // integrarNotificacaoBaixaOnLine later reads these rows to build the payload and
                // deletes them after a successful send.
                VolumeLido volumeLido = new VolumeLido();
                volumeLido.setTipoIdentificadorBusca(volume.getTipoIdentificadorBusca());
                volumeLido.setIdNotificacaoBaixa(notificacao.getIdNotificacaoBaixa());
                volumeLido.setAWB(volume.getAWB());
                volumeLido.setCompletamenteLido(volume.isCompletamenteLido());
                volumeLido.setVolumesLidosDeAte(volume.getVolumesLidosDeAte());
                volumeLido.setIdDocumentoOperacional(volume.getIdDocumentoOperacional());
                volumeLido.setIdEncomenda(volume.getIdEncomenda());
                volumeLido.setChaveNfe(volume.getChaveNfe());
                volumeLido.setCodigoIndefinido(volume.getCodigoIndefinido());
                volumeLido.setInseridoAutomaticamente(volume.getInseridoAutomaticamente());
                volumeLidoBusiness.criarVolumeNotificacao(volumeLido);
            }

            // The list is loaded with the notification's document id and must exist. For
            // LISTA_DEVOLUCAO lists, every original Volume row of each copied encomenda is
            // deleted.
            Lista lista = listasBusiness.getLista(notificacao.getIdDocumentoOperacional());
            EnumTipoLista enumTipoLista = EnumTipoLista.getEnumTipoLista(lista.getTipoLista());
            if(enumTipoLista.equals(EnumTipoLista.LISTA_DEVOLUCAO)) {
                VolumeDao volumeDao = new VolumeDao(context);
                for(VolumeLido volumeLido : listaVolumeLido) {
                    List<Volume> listaVolume = listasBusiness.getVolumes(volumeLido.getIdEncomenda());
                    // getVolumes is iterated without a null check, so each copied encomenda is
                    // expected to have a volume list.
                    for(Volume volume1 : listaVolume) {
                        volumeDao.delete(volume1);
                    }
                }
            }
        }
    }

    /**
     *Assina fotos com a notificação de baixa.
     */
    private void oldAssinarFotoComNotificacao(NotificacaoBaixa notificacao) {
        // Same photo lookup as assinarFotoComNotificacao, but instead of returning ids it links
        // the photos through vincularFotoNotificacao, creating one image notification per photo.
        EnumIdentificadorBusca tipoIdentificadorBuscaFoto = EnumIdentificadorBusca.getEnumIdentificadorBusca(notificacao.getTipoIdentificadorBuscaFoto());
        EnumTipoBaixa tipoBaixa = EnumTipoBaixa.getEnumTipoBaixa(notificacao.getIdTipoBaixa());
        // The value is 1 for baixa types that report isOcorrencia and 0 otherwise, including
        // unknown types. It is passed to the DAO as the occurrence-photo filter.
        int fgFotoOcorrencia = tipoBaixa != null && tipoBaixa.isOcorrencia() ? 1 : 0;

        // Photos found by encomenda are updated in place (copy flag false), while photos found by
        // list or grouping GUID go through copy mode, because they may already belong to another
        // encomenda.
        if(tipoIdentificadorBuscaFoto.equals(EnumIdentificadorBusca.ENCOMENDA)) {
            List<Foto> listaFoto = fotoDao.buscarListaFotos(notificacao.getIdEncomenda(), null, null, tipoIdentificadorBuscaFoto, null, fgFotoOcorrencia);
            vincularFotoNotificacao(listaFoto, notificacao, false);
        } else if(tipoIdentificadorBuscaFoto.equals(EnumIdentificadorBusca.LISTA)) {
            List<Foto> listaFoto = fotoDao.buscarListaFotos(null, notificacao.getIdDocumentoOperacional(), null, tipoIdentificadorBuscaFoto, null, fgFotoOcorrencia);
            vincularFotoNotificacao(listaFoto, notificacao, true);
        } else if(tipoIdentificadorBuscaFoto.equals(EnumIdentificadorBusca.AGRUPADOR)) {
            List<Foto> listaFoto = fotoDao.buscarListaFotos(null, null, notificacao.getGUIDAgrupamento(), tipoIdentificadorBuscaFoto, null, fgFotoOcorrencia);
            vincularFotoNotificacao(listaFoto, notificacao, true);
        }
    }

    /**
     * Monta os ids das fotos da notificação de baixa, separados por ";".
     */
    private String assinarFotoComNotificacao(NotificacaoBaixa notificacao) {
        // The photo search type must be set on the notification and must map to a known value,
        // since equals is called on the lookup result. Each registration that calls this method
        // sets it first.
        EnumIdentificadorBusca tipoIdentificadorBuscaFoto = EnumIdentificadorBusca.getEnumIdentificadorBusca(notificacao.getTipoIdentificadorBuscaFoto());
        EnumTipoBaixa tipoBaixa = EnumTipoBaixa.getEnumTipoBaixa(notificacao.getIdTipoBaixa());
        int fgFotoOcorrencia = tipoBaixa != null && tipoBaixa.isOcorrencia() ? 1 : 0;
        List<Foto> listaFoto = null;
        String idsFotos = "";

        if(tipoIdentificadorBuscaFoto.equals(EnumIdentificadorBusca.ENCOMENDA)) {
            listaFoto = fotoDao.buscarListaFotos(notificacao.getIdEncomenda(), null, null, tipoIdentificadorBuscaFoto, null, fgFotoOcorrencia);
        } else if(tipoIdentificadorBuscaFoto.equals(EnumIdentificadorBusca.LISTA)) {
            listaFoto = fotoDao.buscarListaFotos(null, notificacao.getIdDocumentoOperacional(), null, tipoIdentificadorBuscaFoto, null, fgFotoOcorrencia);
        } else if(tipoIdentificadorBuscaFoto.equals(EnumIdentificadorBusca.AGRUPADOR)) {
            listaFoto = fotoDao.buscarListaFotos(null, null, notificacao.getGUIDAgrupamento(), tipoIdentificadorBuscaFoto, null, fgFotoOcorrencia);
        }

        // Ids are joined with a trailing separator. For example, photos 4 and 9 give "4;9;", and
        // no photos leaves the empty string, which callers test with isNullOrEmpty before storing.
        if(listaFoto != null && listaFoto.size() > 0) {
            for(Foto foto : listaFoto) {
                idsFotos += foto.get_idFoto() + ";";
            }
        }

        return idsFotos;
    }

    /**
     * Links each photo to its own new IMAGEM_COMPROVANTE notification. In copy mode a photo with
     * no encomenda is taken over in place, while a photo already owned by an encomenda is
     * duplicated, so the original row is never reassigned.
     */
    private void vincularFotoNotificacao(List<Foto> listaFoto, NotificacaoBaixa notificacao, boolean fgCopiarFoto) {
        if(listaFoto != null) {
            if(fgCopiarFoto) {
                for (Foto foto : listaFoto) {
                    int idNotificacaoImagem = registrarImagemComprovante(notificacao, foto.getTipoFoto());

                    if(foto.getIdEncomenda() == null) {
                        foto.setIdEncomenda(notificacao.getIdEncomenda());
                        foto.setIdNotificacaoBaixa(idNotificacaoImagem);
                        foto.setIdTipoBaixa(notificacao.getIdTipoBaixa());
                        fotoDao.update(foto);
                    } else {
                        // The duplicate shares the file path and blob name with the original,
                        // starts with fotoPrincipal 0 and enviado 0, and keeps the original's
                        // Azure upload flag.
                        Foto fotoNotificacao = new Foto();
                        fotoNotificacao.setCaminho(foto.getCaminho());
                        fotoNotificacao.setTipoFoto(foto.getTipoFoto());
                        fotoNotificacao.setIdEncomenda(notificacao.getIdEncomenda());
                        fotoNotificacao.setIdNotificacaoBaixa(idNotificacaoImagem);
                        fotoNotificacao.setIdTipoBaixa(notificacao.getIdTipoBaixa());
                        fotoNotificacao.setDataHora(foto.getDataHora());
                        fotoNotificacao.setFotoPrincipal(0);
                        fotoNotificacao.setEnviado(0);
                        fotoNotificacao.setNomeAzureBlob(foto.getNomeAzureBlob());
                        fotoNotificacao.setEnviadoAzure(foto.getEnviadoAzure());
                        fotoNotificacao.setGUIDAgrupamento(foto.getGUIDAgrupamento());
                        fotoNotificacao.setFotoOcorrencia(foto.getFotoOcorrencia());
                        fotoNotificacao.setIdDocumentoOperacional(foto.getIdDocumentoOperacional());
                        fotoNotificacao.setTipoIdentificadorBusca(foto.getTipoIdentificadorBusca());
                        fotoDao.create(fotoNotificacao);
                    }
                }
            } else {
                // Non-copy mode rewrites each photo's notification link and baixa type directly,
                // keeping its existing encomenda.
                for (Foto foto : listaFoto) {
                    int idNotificacaoImagem = registrarImagemComprovante(notificacao, foto.getTipoFoto());
                    foto.setIdNotificacaoBaixa(idNotificacaoImagem);
                    foto.setIdTipoBaixa(notificacao.getIdTipoBaixa());
                    fotoDao.update(foto);
                }
            }
        }
    }

    /**
     * Deletes the list through apagarLista once every encomenda permits closing. A null or empty
     * encomenda list counts as permitted, and the stop-service block is cleared first.
     */
    private void finalizarListaAutomatica(long idLista) {
        List<Encomenda> listaEncomendas = listasBusiness.getEncomendasPorLista(idLista);
        boolean fgFinalizar = true;

        if(listaEncomendas != null) {
            for(Encomenda encomenda : listaEncomendas) {
                if(!encomenda.isFgPermiteFinalizarLista()) {
                    fgFinalizar = false;
                    break;
                }
            }
        }

        if(fgFinalizar) {
            sessionManager.setBloquearStopServico(0);
            listasBusiness.apagarLista(idLista);
        }
    }

    /**
     * Reads the position from the static fields on Usuario and accepts it only when
     * Utilitario.isGeocode approves the pair. Otherwise callers store null coordinates.
     */
    private LatLng getLatLngNotificacao() {
        if(Utilitario.isGeocode(Usuario.Latitude, Usuario.Longitude)) {
            return new LatLng(Usuario.Latitude, Usuario.Longitude);
        }
        return null;
    }

    /**
     * Makes sure every photo of a notification is on Azure before the notification is sent. It
     * returns null only when all listed photos are already uploaded; any other outcome returns a
     * message that holds the notification back for this run.
     */
    private String prepararFotoIntegracao(String[] idsFoto) {
        String retorno = null;
        try {
            List<Integer> listaIds = new ArrayList<>();
            for (int i = 0; i < idsFoto.length; i++) {
                // Empty pieces are skipped. A non-numeric piece throws NumberFormatException,
                // which the catch below turns into the returned message.
                if (idsFoto[i] != null && !idsFoto[i].equals("") && !idsFoto[i].equals(";")) {
                    listaIds.add(Integer.parseInt(idsFoto[i]));
                }
            }

            // Both the case with no usable id and the case where the DAO returns null give the
            // same message, so the caller holds the notification back.
            if (listaIds.size() == 0) {
                LogBusiness.enviarLog(this.context, "NotificacaoBaixa", "prepararFotoIntegracao", "listaIds.size() " + idsFoto.toString(), null, null);
                return "Nenhuma imagem encontrada para integração";
            } else {
                List<Foto> listaFoto = fotoDao.buscarListaFotos(listaIds);
                if (listaFoto == null) {
                    LogBusiness.enviarLog(this.context, "NotificacaoBaixa", "prepararFotoIntegracao", "listaFoto == null " + idsFoto.toString(), null, null);
                    return "Nenhuma imagem encontrada para integração";
                } else {
                    ConfiguracoesBusiness configuracoesBusiness = new ConfiguracoesBusiness(this.context);
                    for (final Foto foto : listaFoto) {
                        // Example: ids "3;8;" where photo 3 has enviadoAzure 1 and photo 8 does
                        // not. Only photo 8 is uploaded, the method returns "Enviando imagem para
                        // o servidor", and a later run sends the notification once the upload has
                        // succeeded.
                        if (foto.getEnviadoAzure() != 1) {
                            retorno = "Enviando imagem para o servidor";
                            // The Azure settings are read again for each photo, and every upload
                            // is tagged FOTO_COMPROVANTE whatever the photo's own type.
                            AzureBlob azureBlob = configuracoesBusiness.getAzureBlobConfig();
                            azureBlob.setIdFoto(foto.get_idFoto());
                            azureBlob.setEnumTipoFoto(EnumTipoFoto.FOTO_COMPROVANTE);
                            azureBlob.setNomeArquivo(foto.getNomeAzureBlob());
                            azureBlob.setPathApp(foto.getCaminho());
                            // The upload runs asynchronously, so this method returns before it
                            // finishes. The callbacks update the stored photo row.
                            new AzureBlobAsync(this.context, false, azureBlob, new DelegateAzureBlobAsyncResponse() {
                                @Override
                                public void sucesso(int idFoto, String caminhoBlob) {
                                    // The photo is reloaded by the id the callback reports.
                                    // Setting enviadoAzure to 1 and clearing erroAzure is what
                                    // lets the next sync run pass this photo.
                                    Foto fotoSalva = fotoDao.buscarFotoId(idFoto);
                                    if(fotoSalva != null) {
                                        fotoSalva.setEnviadoAzure(1);
                                        fotoSalva.setErroAzure(null);
                                        fotoDao.update(fotoSalva);
                                    } else {
                                        LogBusiness.enviarLog(context, "NotificacaoBaixa", "prepararFotoIntegracao/azureBlobAsync", "fotoDao.buscarFotoId(" + idFoto + ") não eoncontrado", foto.getIdEncomenda(), null);
                                    }
                                }

                                @Override
                                public void erro(int idFoto, String mensagem) {
                                    // A failed upload records the message in erroAzure but leaves
                                    // enviadoAzure unchanged, so the next sync run starts the
                                    // upload again.
                                    Foto fotoSalva = fotoDao.buscarFotoId(idFoto);
                                    if(fotoSalva != null) {
                                        fotoSalva.setErroAzure(mensagem);
                                        fotoDao.update(fotoSalva);
                                    } else {
                                        LogBusiness.enviarLog(context, "NotificacaoBaixa", "prepararFotoIntegracao/azureBlobAsync", "fotoDao.buscarFotoId(" + idFoto + ") não eoncontrado", foto.getIdEncomenda(), null);
                                    }

                                    LogBusiness.enviarLog(context, "NotificacaoBaixa", "prepararFotoIntegracao", mensagem, foto.getIdEncomenda(), null);
                                    Log.println(Log.ERROR, "Erro Azure: ", mensagem);
                                }
                            }).execute();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception is logged and its message returned, so the caller treats it like any
            // other reason to hold the notification back.
            LogBusiness.enviarLog(this.context, "NotificacaoBaixa", "prepararFotoIntegracao", e.getMessage(), null, null);
            retorno = e.getMessage();
        }
        return retorno;
    }

    /**
     * Builds the photo payload from the same ids using the same parsing rule as
     * prepararFotoIntegracao. It is only called after that method returned null, and when the DAO
     * finds nothing it returns an empty list rather than null.
     */
    private List<FotoIntegracao> obterFotoIntegracao(String[] idsFoto) {
        List<Integer> listaIds = new ArrayList<>();
        List<FotoIntegracao> lista = new ArrayList<>();
        for(int i = 0; i < idsFoto.length; i++) {
            if(idsFoto[i] != null && !idsFoto[i].equals("") && !idsFoto[i].equals(";")) {
                listaIds.add(Integer.parseInt(idsFoto[i]));
            }
        }

        List<Foto> listaFoto = fotoDao.buscarListaFotos(listaIds);
        if(listaFoto != null) {
            for(Foto foto : listaFoto) {
                FotoIntegracao fotoIntegracao = new FotoIntegracao();
                fotoIntegracao.setIdFoto(foto.get_idFoto());
                fotoIntegracao.setTipoFoto(foto.getTipoFoto());
                fotoIntegracao.setNomeAzureBlob(foto.getNomeAzureBlob());
                lista.add(fotoIntegracao);
            }
        }
        return lista;
    }
}
