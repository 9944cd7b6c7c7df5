/*
 * Shows deliveries (Encomenda) that carry an occurrence, using the cardview_principal card with
 * only its occurrence section switched on. Each card shows recipient, sender, invoice, service,
 * shipment id, volume count, list id, route sequence, the built recipient address and the
 * occurrence description, with titled fields formatted by Utilitario.formatTituloTexto. Tapping a
 * card hands the entry bound to that card to ActivityDetalhesEncomenda. The list is final and kept
 * by reference; a null list counts as empty.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.activity.ActivityDetalhesEncomenda;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import java.util.List;

public class AdapterOcorrencia extends RecyclerView.Adapter<ViewHolderOcorrencia> {
    private final Activity activity;
    private final List<Encomenda> encomendas;

    public AdapterOcorrencia(Activity activity, List<Encomenda> encomendas) {
        this.activity = activity;
        this.encomendas = encomendas;
    }

    @NonNull
    @Override
    public ViewHolderOcorrencia onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cardview_principal, parent, false);
        ViewHolderOcorrencia viewHolderOcorrencia = new ViewHolderOcorrencia(view);
        return viewHolderOcorrencia;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderOcorrencia holder, int position) {
        try {

            Encomenda encomenda = encomendas.get(position);

            // The card layout holds several alternative sections, and AdapterSincronismo inflates
            // the same layout. Each section is set explicitly, with only the occurrence section
            // visible, so a recycled holder never keeps a section from another state.
            holder.getCardviewVisualizar().setVisibility(View.GONE);
            holder.getCardviewLista().setVisibility(View.GONE);
            holder.getCardviewFinalizado().setVisibility(View.GONE);
            holder.getCardviewOcorrencia().setVisibility(View.VISIBLE);
            holder.getCardviewEmRota().setVisibility(View.GONE);
            holder.getCardviewSincronismo().setVisibility(View.GONE);
            holder.getCardviewAgrupadas().setVisibility(View.GONE);

            holder.getTxtNome().setText(encomenda.getNomeDestinatario());
            holder.getTxtEmbarcador().setText(encomenda.getNomeOrigem());
            holder.getTxtNotaFiscal().setText(Utilitario.formatTituloTexto("Nota Fiscal: ", encomenda.getNrNota()));
            holder.getTxtServico().setText(Utilitario.formatTituloTexto("Serviço: ", encomenda.getDescricaoServico()));
            // Numeric ids and counts go through String.valueOf, so formatTituloTexto gets text for
            // every field.
            holder.getTxtEncomenda().setText(Utilitario.formatTituloTexto("Encomenda: ", String.valueOf(encomenda.getIdEncomenda())));
            holder.getTxtVolumes().setText(Utilitario.formatTituloTexto("Volumes: ", String.valueOf(encomenda.getQtdeVolumes())));
            holder.getTxtLista().setText(Utilitario.formatTituloTexto("Lista: ", String.valueOf(encomenda.getIdDocumentoOperacional())));
            // The route sequence is shown bare, without a title.
            holder.getTxtOrdem().setText(String.valueOf(encomenda.getSequencia()));
            String address = Utilitario.montarEnderecoDestinatario(encomenda);
            holder.getTxtEndereco().setText(address);

            holder.getTxtDescricaoOcorrencia().setText(encomenda.getDescricaoOcorrencia());

            holder.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The listener captures the Encomenda bound here instead of using the click
                    // position, so it always acts on the entry this card was last bound to. The
                    // detail object is built from the activity and that entry.
                    new ActivityDetalhesEncomenda(activity, encomenda);
                }
            });

        } catch (Exception ex) {
            LogBusiness.stacktrace(activity, ex, "AdapterOcorrencia", "onBindViewHolder", null);
        }
    }

    @Override
    public int getItemCount() {
        return encomendas != null ? encomendas.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The shipment id doubles as the item id; a null list throws here.
        return encomendas.get(position).getIdEncomenda();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
