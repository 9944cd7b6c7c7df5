/*
 * Binds finished Encomenda items into the shared cardview_principal layout, showing only its
 * finalizado section, and opens ActivityDetalhesEncomenda when a card is tapped. The list is
 * stored as given, with no filtering, and it drives both the item count and the item ids.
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

public class AdapterFinalizado extends RecyclerView.Adapter<ViewHolderFinalizado> {

    private final Activity activity;
    private final List<Encomenda> encomendas;

    public AdapterFinalizado(Activity activity, List<Encomenda> encomendas) {

        this.activity = activity;
        this.encomendas = encomendas;
    }

    @NonNull
    @Override
    public ViewHolderFinalizado onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_principal, parent, false);

        return new ViewHolderFinalizado(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderFinalizado holder, int position) {

        try {

            final Encomenda encomenda = encomendas.get(position);

            // Every section's visibility is reset because holders are recycled and the layout is
            // shared with AdapterEmRota's card variants.
            holder.getCardviewVisualizar().setVisibility(View.GONE);
            holder.getCardviewLista().setVisibility(View.GONE);
            holder.getCardviewFinalizado().setVisibility(View.VISIBLE);
            holder.getCardviewOcorrencia().setVisibility(View.GONE);
            holder.getCardviewEmRota().setVisibility(View.GONE);
            holder.getCardviewSincronismo().setVisibility(View.GONE);
            holder.getCardviewAgrupadas().setVisibility(View.GONE);

            holder.getTxtNome().setText(encomenda.getNomeDestinatario());
            holder.getTxtEmbarcador().setText(encomenda.getNomeOrigem());
            // Only the texts are set here, and no field's visibility changes. The service appears
            // as plain titled text rather than as a colored badge.
            holder.getTxtNotaFiscal().setText(Utilitario.formatTituloTexto("Nota Fiscal: ", encomenda.getNrNota()));
            holder.getTxtServico().setText(Utilitario.formatTituloTexto("Serviço: ", encomenda.getDescricaoServico()));
            holder.getTxtEncomenda().setText(Utilitario.formatTituloTexto("Encomenda: ", String.valueOf(encomenda.getIdEncomenda())));
            holder.getTxtOrdem().setText(String.valueOf(encomenda.getSequencia()));

            String endereco = Utilitario.montarEnderecoDestinatario(encomenda);

            holder.getTxtEndereco().setText(endereco);

            // The listener is replaced on each bind so it captures this position's encomenda; the
            // position parameter is ignored.
            holder.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {

                    new ActivityDetalhesEncomenda(activity, encomenda);
                }
            });

        } catch (Exception e) {
            // Binding errors are logged under this class name, and the card keeps whatever was set
            // before the failure.
            LogBusiness.stacktrace(activity, e, AdapterFinalizado.class.getSimpleName(), "onBindViewHolder", null);
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 when the adapter was constructed with a null list.
        return this.encomendas != null ? this.encomendas.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // The encomenda id serves as the item id.
        return encomendas.get(i).getIdEncomenda();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
