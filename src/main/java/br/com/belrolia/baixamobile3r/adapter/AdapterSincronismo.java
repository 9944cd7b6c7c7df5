/*
 * Lists deliveries already recorded on the device in the synchronisation section of the
 * cardview_principal card. Optional lines (invoice, service, address, shipment id) are hidden when
 * they have nothing to show, and the status text is coloured according to its value. Each card has
 * a delete button that asks for confirmation, then has NotificacaoBaixaBusiness remove the record
 * and sends a local "reflesh_principal" broadcast. Binding errors are logged; errors while opening
 * the dialog are shown as an error toast.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.delegate.DelegateAlertAsyncResponse;
import br.com.belrolia.baixamobile3r.dialogs.AlertDialogUtil;
import br.com.belrolia.baixamobile3r.dialogs.LoadingDialog;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;
import br.com.belrolia.baixamobile3r.util.StringUtils;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class AdapterSincronismo extends RecyclerView.Adapter<ViewHolderSincronismo> {
    private Activity activity;
    private List<Encomenda> encomendas;

    public AdapterSincronismo(Activity activity, List<Encomenda> encomendas) {
        this.activity = activity;
        this.encomendas = encomendas;
    }

    @NonNull
    @Override
    public ViewHolderSincronismo onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cardview_principal, parent, false);
        ViewHolderSincronismo viewHolderSincronismo = new ViewHolderSincronismo(view);
        return viewHolderSincronismo;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderSincronismo holder, int position) {
        try {

            Encomenda encomenda = encomendas.get(position);

            // Every section is set, not only the visible one, because the holder may have been
            // used for another card state.
            holder.getCardviewVisualizar().setVisibility(View.GONE);
            holder.getCardviewLista().setVisibility(View.GONE);
            holder.getCardviewFinalizado().setVisibility(View.GONE);
            holder.getCardviewOcorrencia().setVisibility(View.GONE);
            holder.getCardviewEmRota().setVisibility(View.GONE);
            holder.getCardviewAgrupadas().setVisibility(View.GONE);
            holder.getCardviewSincronismo().setVisibility(View.VISIBLE);

            holder.getTxtNome().setText(encomenda.getNomeDestinatario());
            holder.getTxtEmbarcador().setText(encomenda.getNomeOrigem());

            // Each optional line sets its visibility both ways; on a recycled holder, a line
            // hidden for an earlier entry would otherwise stay hidden.
            if (StringUtils.isNullOrEmpty(encomenda.getNrNota())) {
                holder.getTxtNotaFiscal().setVisibility(View.GONE);
            } else {
                holder.getTxtNotaFiscal().setVisibility(View.VISIBLE);
                holder.getTxtNotaFiscal().setText(Utilitario.formatTituloTexto("Nota Fiscal: ", encomenda.getNrNota()));
            }

            if (StringUtils.isNullOrEmpty(encomenda.getDescricaoServico())) {
                holder.getTxtServico().setVisibility(View.GONE);
            } else {
                holder.getTxtServico().setVisibility(View.VISIBLE);
                holder.getTxtServico().setText(Utilitario.formatTituloTexto("Serviço: ", encomenda.getDescricaoServico()));
            }

            String address = Utilitario.montarEnderecoDestinatario(encomenda);

            // The address is trimmed only for the emptiness check, so an address made only of
            // spaces hides the line; the untrimmed text is what gets shown.
            if (StringUtils.isNullOrEmpty(address.trim())) {
                holder.getTxtEndereco().setVisibility(View.GONE);
            } else {
                holder.getTxtEndereco().setVisibility(View.VISIBLE);
                holder.getTxtEndereco().setText(address);
            }

            // When the shipment id equals the operational document id, the shipment line is
            // hidden. For example, ids 500 and 500 hide it, while 501 and 500 show it titled
            // "Encomenda: " with 501.
            if (encomenda.getIdEncomenda() == encomenda.getIdDocumentoOperacional()) {
                holder.getTxtEncomenda().setVisibility(View.GONE);
            } else {
                holder.getTxtEncomenda().setVisibility(View.VISIBLE);
                holder.getTxtEncomenda().setText(Utilitario.formatTituloTexto("Encomenda: ", String.valueOf(encomenda.getIdEncomenda())));
            }

            holder.getTxtDescricaoOcorrencia().setText(encomenda.getDescricaoStatus());

            // Colour by status: "Ocorrência" uses vermelho, "Entregue" or "Coletado" use verde,
            // and any other status uses azul_escuro. The comparisons are exact and case-sensitive.
            if (encomenda.getDescricaoStatus().equals("Ocorrência")) { //$NON-NLS-1$
                holder.getTxtDescricaoOcorrencia().setTextColor(activity.getColor(R.color.vermelho));
            } else if (encomenda.getDescricaoStatus().equals("Entregue") || encomenda.getDescricaoStatus().equals("Coletado")) { //$NON-NLS-1$ //$NON-NLS-2$
                holder.getTxtDescricaoOcorrencia().setTextColor(activity.getColor(R.color.verde));
            } else {
                holder.getTxtDescricaoOcorrencia().setTextColor(activity.getColor(R.color.azul_escuro));
            }

            holder.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });

            // The delete button captures the entry bound here, so it acts on this card's record
            // even if positions change later.
            holder.getCardviewExcluir().setOnClickListener(v -> excluirNotificacao(encomenda));

        } catch (Exception ex) {
            LogBusiness.stacktrace(activity, ex, "AdapterSincronismo", "onBindViewHolder", null);
        }
    }

    @Override
    public int getItemCount() {
        return encomendas != null ? encomendas.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return encomendas.get(position).getIdEncomenda();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Shows a yes/no question through AlertDialogUtil and does the work only in the sim callback;
     * nao and ok do nothing, so declining leaves the record untouched.
     */
    private void excluirNotificacao(Encomenda encomenda) {
        try {

            new AlertDialogUtil().alertQuestao(activity,
                    "Excluir Baixa",
                    "Tem certeza que deseja excluir essa baixa?\nSerá necessário baixar novamente.",
                    new DelegateAlertAsyncResponse() {
                        @Override
                        public void sim() {

                            NotificacaoBaixaBusiness notificacaoBaixaBusiness = new NotificacaoBaixaBusiness(activity);
                            // Removal is keyed by the shipment id together with its status text.
                            notificacaoBaixaBusiness.excluirNotificacao(encomenda.getIdEncomenda(), encomenda.getDescricaoStatus());

                            // The adapter's own list is not changed here; refreshing the screen
                            // depends on receivers of this local broadcast.
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("reflesh_principal"));
                        }

                        @Override
                        public void nao() {
                        }

                        @Override
                        public void ok() {
                        }
                    });

        } catch (Exception ex) {
            // LogBusiness is not used here: LoadingDialog.closeProgress is called, then the
            // exception message is shown as a long error toast.
            LoadingDialog.closeProgress();
            Toasty.error(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
