/*
 * Binds Lista records to cards in a RecyclerView and turns clicks on those cards into list
 * actions: starting a list, finishing it, opening grouped lists, opening the actions dialog and
 * opening navigation. onBindViewHolder fills the card and picks the label of the start/finish
 * link. alterarStatusLista sends a click on that link to iniciarLista, finalizarLista or
 * ActivityLotacao, testing the same condition the label was chosen by, so the two must be changed
 * together. iniciarLista calls the online start and then sends a "reflesh_principal" local
 * broadcast instead of changing the adapter's list. finalizarLista reloads the list by id from
 * ListasBusiness and does not use the bound item.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.activity.ActivityLotacao;
import br.com.belrolia.baixamobile3r.activity.ActivityOcorrencia;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.delegate.DelegateAlertAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.dialogs.AlertDialogUtil;
import br.com.belrolia.baixamobile3r.dialogs.DialogAcoes;
import br.com.belrolia.baixamobile3r.dialogs.DialogNavegar;
import br.com.belrolia.baixamobile3r.dialogs.LoadingDialog;
import br.com.belrolia.baixamobile3r.enums.EnumTipoLista;
import br.com.belrolia.baixamobile3r.enums.EnumTipoServico;
import br.com.belrolia.baixamobile3r.util.ConnectivityUtil;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;
import br.com.belrolia.baixamobile3r.util.StringUtils;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class AdapterLista extends RecyclerView.Adapter<ViewHolderLista> {

    /**
     * Stored as passed, so items are read by position straight from the caller's list; a null list
     * is reported as zero items by getItemCount.
     */
    private final List<Lista> listas;
    /**
     * Used as the context for drawables, toasts, dialogs, intents and the local broadcast manager,
     * and to start activities.
     */
    private final Activity activity;

    public AdapterLista(Activity activity, List<Lista> listas) {
        this.activity = activity;
        this.listas = listas;
    }

    @Override
    public ViewHolderLista onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_principal, parent, false);

        ViewHolderLista holder = new ViewHolderLista(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderLista holder, int position) {
        // Any exception while binding is logged through LogBusiness.stacktrace with class and
        // method names, and the card keeps whatever state was set before the failure.
        try {
            Lista lista = listas.get(position);

            // An item whose tipo maps to no EnumTipoLista has its card sections hidden and is
            // returned from before any other view on its card is set.
            EnumTipoLista enumTipoLista = EnumTipoLista.getEnumTipoLista(lista.getTipoLista());

            // Every section is reset on each bind because holders are recycled, and a holder
            // reused from another position would otherwise keep that item's visibility; only the
            // list card itself is shown.
            holder.getCardviewVisualizar().setVisibility(View.GONE);
            holder.getCardviewLista().setVisibility(View.VISIBLE);
            holder.getCardviewFinalizado().setVisibility(View.GONE);
            holder.getCardviewOcorrencia().setVisibility(View.GONE);
            holder.getCardviewEmRota().setVisibility(View.GONE);
            holder.getCardviewSincronismo().setVisibility(View.GONE);
            holder.getCardviewAgrupadas().setVisibility(View.GONE);

            if (enumTipoLista == null) {
                holder.getCardviewLista().setVisibility(View.GONE);
                return;
            }

            holder.getTxtNumeroLista().setText(String.valueOf(lista.getIdDocumentoOperacional()));

            // A missing generation date shows an empty value, and a missing trip start date shows
            // "Pendente".
            holder.getTxtDataGeracaoLista().setText(Utilitario.formatTituloTexto("Data Geração: ", lista.getDtGeracao() != null ? lista.getDtGeracao() : ""));
            holder.getTxtDataInicioLista().setText(Utilitario.formatTituloTexto("Data Início: ", lista.getDtInicioViagem() != null ? lista.getDtInicioViagem() : "Pendente"));
            holder.getTxtQtdEncomendasLista().setText(Utilitario.formatTituloTexto("Encomendas: ", String.valueOf(lista.getQtdeEncomendas())));
            holder.getTxtQtdVolumesLista().setText(Utilitario.formatTituloTexto("Volumes: ", String.valueOf(lista.getQtdeVolumes())));
            holder.getTxtQtdListas().setText(Utilitario.formatTituloTexto("Listas: ", String.valueOf(lista.getQtdeListas())));

            // The started icon appears whenever the trip start date is non-null.
            holder.getImgListaIniciada().setVisibility(lista.getDtInicioViagem() != null ? View.VISIBLE : View.GONE);

            Drawable drawable;

            // For LISTA_ENTREGA_COLETA the badge drawable and text come from the service type
            // looked up by idServico; every other type uses its own list-type drawable and
            // description. The spaces pad the badge text inside its background.
            if (enumTipoLista.equals(EnumTipoLista.LISTA_ENTREGA_COLETA)) {
                EnumTipoServico enumTipoServico = EnumTipoServico.getEnumTipoServico(lista.getIdServico());
                drawable = ContextCompat.getDrawable(activity, enumTipoServico.getIdDrawable());
                holder.getTxtTipoLista().setText(" " + enumTipoServico.getDescricao() + " ");
            } else {
                drawable = ContextCompat.getDrawable(activity, enumTipoLista.getIdDrawable());
                holder.getTxtTipoLista().setText(" " + enumTipoLista.getDescricao() + " ");
            }

            holder.getTxtTipoLista().setBackground(drawable);

            String enderecoCompleto = Utilitario.montarEnderecoListaDestino(lista);
            holder.getTxtEndereco().setText(enderecoCompleto);
            holder.getTxtEndereco().setVisibility(View.VISIBLE);

            holder.getTxtEmbarcadorLista().setText(lista.getNomeDestino() + " - " + lista.getDescricaoTipoLista());

            // Label choice: a list with no start date that is not LISTA_VIAGEM gets "iniciar";
            // otherwise grouped types get "abrir ações" and the rest get "finalizar". For example,
            // a LISTA_VIAGEM without a start date still falls into the else branch.
            if (StringUtils.isNullOrEmpty(lista.getDtInicioViagem()) && !enumTipoLista.equals(EnumTipoLista.LISTA_VIAGEM)) {
                holder.getTxtLinkInicarFinalizar().setText(R.string.iniciar_lista);
            } else {

                if (enumTipoLista.isAgrupada())
                    holder.getTxtLinkInicarFinalizar().setText(R.string.abrir_acoes);
                else
                    holder.getTxtLinkInicarFinalizar().setText(R.string.finalizar_lista);
            }

            // Each lambda captures this bind's lista and type, and rebinding the holder replaces
            // the listener.
            holder.getTxtLinkInicarFinalizar().setOnClickListener(view -> alterarStatusLista(lista, enumTipoLista));
            holder.getTxtEndereco().setOnClickListener(view -> abrirNavegacao(lista));

            // Grouped types hide the actions link with INVISIBLE, which keeps its space in the
            // layout; other types rewire and show it on every bind.
            if (enumTipoLista.isAgrupada()) {
                holder.getTxtLinkAcoes().setVisibility(View.INVISIBLE);
            } else {
                holder.getTxtLinkAcoes().setOnClickListener(view -> abrirAcoes(lista));
                holder.getTxtLinkAcoes().setVisibility(View.VISIBLE);
            }

            holder.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });

        } catch (Exception ex) {
            LogBusiness.stacktrace(activity, ex, "AdapterLista", "onBindViewHolder", null);
        }
    }

    /**
     * Same condition as the label in onBindViewHolder: not started and not LISTA_VIAGEM starts the
     * list, a non-grouped type finishes it, and a grouped type opens ActivityLotacao with the id
     * under the "idDocumentoOperacional" extra.
     */
    private void alterarStatusLista(Lista lista, EnumTipoLista enumTipoLista) {
        if (StringUtils.isNullOrEmpty(lista.getDtInicioViagem()) && !enumTipoLista.equals(EnumTipoLista.LISTA_VIAGEM)) {
            iniciarLista(lista.getIdDocumentoOperacional());
        } else {
            if (!enumTipoLista.isAgrupada()) {
                finalizarLista(lista.getIdDocumentoOperacional());
            } else {
                Intent intent = new Intent(activity, ActivityLotacao.class);
                intent.putExtra("idDocumentoOperacional", lista.getIdDocumentoOperacional());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * The adapter keeps no reference to the dialog it constructs.
     */
    private void abrirAcoes(Lista lista) {
        new DialogAcoes(activity, lista);
    }

    private void abrirNavegacao(Lista lista) {
        new DialogNavegar(activity, lista, null);
    }

    @Override
    public int getItemCount() {
        if (listas != null)
            return listas.size();
        else
            return 0;
    }

    /**
     * The document number serves as the item id.
     */
    @Override
    public long getItemId(int position) {
        return listas.get(position).getIdDocumentoOperacional();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Asks for confirmation, and only "sim" acts. On success it closes the progress, shows a toast
     * and broadcasts "reflesh_principal" so receivers can reload; the adapter's list is not
     * changed here.
     */
    public void iniciarLista(long idDocumentoOperacional) {

        new AlertDialogUtil().alertQuestao(activity, "Iniciar lista", "Deseja iniciar a lista " + idDocumentoOperacional + "?", new DelegateAlertAsyncResponse() {

            @Override
            public void ok() {

            }

            @Override
            public void sim() {
                // Connectivity is checked when the user confirms, not when the dialog opens; with
                // no connection only an error toast is shown.
                if (ConnectivityUtil.isConnect(activity)) {
                    LoadingDialog.showProgress(activity, "Iniciando lista...");
                    try {
                        new ListasBusiness(activity).inicarListaOnLine(idDocumentoOperacional, new DelegateAsyncResponse() {
                            @Override
                            public void sucesso() {
                                LoadingDialog.closeProgress();
                                Toasty.success(activity, "Iniciada com sucesso", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent("reflesh_principal");
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            }

                            @Override
                            public void erro(String mensagem) {
                                LoadingDialog.closeProgress();
                                Toasty.error(activity, mensagem, Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (Exception ex) {
                        // An exception thrown synchronously by the start call is sent with the
                        // document id, and the progress dialog is closed so it does not stay open.
                        LogBusiness.enviarLog(activity, "AdapterLista", "iniciarLista", ex.getMessage(), null, idDocumentoOperacional);
                        LoadingDialog.closeProgress();
                        Toasty.error(activity, "Não foi possível iniciar a lista", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toasty.error(activity, R.string.conexao_indisponivel, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void nao() {

            }
        });
    }

    /**
     * Only LISTA_ENTREGA_COLETA and LISTA_ROTEIRIZADA can be finished. After that check there are
     * three outcomes: notifications pending sync block with an error alert, open parcels lead to
     * the occurrence screen, and otherwise a plain confirmation registers the closing.
     */
    public void finalizarLista(long idDocumentoOperacional) {

        ListasBusiness listasBusiness = new ListasBusiness(activity);
        Lista lista = listasBusiness.getLista(idDocumentoOperacional);

        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();

        EnumTipoLista enumTipoLista = EnumTipoLista.getEnumTipoLista(lista.getTipoLista());

        if (!enumTipoLista.equals(EnumTipoLista.LISTA_ENTREGA_COLETA) && !enumTipoLista.equals(EnumTipoLista.LISTA_ROTEIRIZADA)) {
            Toasty.error(activity, "Tipo de lista incorreto para finalizar", Toast.LENGTH_LONG).show();
            return;
        }

        NotificacaoBaixaBusiness notificacaoBaixaBusiness = new NotificacaoBaixaBusiness(activity);

        if (notificacaoBaixaBusiness.isNotificacaoPendenteSincronismo(idDocumentoOperacional)) {
            alertDialogUtil.alertErro(activity, "Finalizar Lista", "Existe encomendas pendente de sincronização, não sera possivél finalizar a lista.", null);
        } else {
            // Only a null result counts as having no open parcels; any non-null return leads to
            // the occurrence prompt.
            if (listasBusiness.getEncomendasDisponiveis(idDocumentoOperacional) != null) {
                alertDialogUtil.alertQuestao(activity, "Finalizar Lista com Ocorrência", "Existe encomendas em aberto na lista, deseja finalizar e informa uma ocorrência para as encomendas em aberto?", new DelegateAlertAsyncResponse() {
                    @Override
                    public void ok() {

                    }

                    @Override
                    public void sim() {
                        // Finishing with open parcels continues in ActivityOcorrencia, which
                        // receives the document id.
                        Intent intent = new Intent(activity, ActivityOcorrencia.class);
                        intent.putExtra("idDocumentoOperacional", idDocumentoOperacional);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void nao() {

                    }
                });
            } else {
                alertDialogUtil.alertQuestao(activity, "Finalizar Lista", "Deseja finalizar a lista " + idDocumentoOperacional + "?", new DelegateAlertAsyncResponse() {
                    @Override
                    public void ok() {

                    }

                    @Override
                    public void sim() {
                        // Records the closing through NotificacaoBaixaBusiness; unlike
                        // iniciarLista, no refresh broadcast is sent and the bound list is left as
                        // it is.
                        notificacaoBaixaBusiness.registrarEncerramentoLista(idDocumentoOperacional);
                        Toasty.success(activity, "Lista finalizada com sucesso", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void nao() {

                    }
                });
            }
        }
    }
}
