/*
 * Binds a list of Encomenda to RecyclerView cards inflated from R.layout.cardview_principal and
 * wrapped in ViewHolderVisualizar, in the visualizar mode. onBindViewHolder shows only the
 * visualizar card and fills in the recipient, sender, address and sequence. It then picks a
 * collection layout or a delivery layout for the remaining lines. Binding errors go to LogBusiness
 * instead of being thrown. The constructor keeps the caller's list by reference, so later changes
 * to it appear once the adapter is notified.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import java.util.List;

public class AdapterVizualizar extends RecyclerView.Adapter<ViewHolderVisualizar> {

    private final List<Encomenda> encomendas;
    private final Activity activity;

    public AdapterVizualizar(Activity activity, List<Encomenda> encomendas) {
        this.activity = activity;
        this.encomendas = encomendas;
    }

    @Override
    public ViewHolderVisualizar onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_principal, viewGroup, false);
        return new ViewHolderVisualizar(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderVisualizar visualizar, final int position) {
        try {

            //Preenche as informaçoes de cada cardView.
            final Encomenda encomenda = encomendas.get(position);
            // The inflated layout carries several card variants. Only the visualizar one is shown,
            // and the other six are hidden on every bind.
            visualizar.getCardviewVisualizar().setVisibility(View.VISIBLE);
            visualizar.getCardviewLista().setVisibility(View.GONE);
            visualizar.getCardviewFinalizado().setVisibility(View.GONE);
            visualizar.getCardviewOcorrencia().setVisibility(View.GONE);
            visualizar.getCardviewEmRota().setVisibility(View.GONE);
            visualizar.getCardviewSincronismo().setVisibility(View.GONE);
            visualizar.getCardviewAgrupadas().setVisibility(View.GONE);

            visualizar.getTxtNome().setText(encomenda.getNomeDestinatario());
            visualizar.getTxtEmbarcador().setText(encomenda.getNomeOrigem());

            String endereco = Utilitario.montarEnderecoDestinatario(encomenda);
            visualizar.getTxtEndereco().setText(endereco);
            visualizar.getTxtOrdem().setText(String.valueOf(encomenda.getSequencia()));

            // A non-null original operational document marks a collection from the shipper. The
            // card then shows that list number and the fixed service text, and hides the parcel
            // and volume lines. For example, an original document of 42 gives a Lista line built
            // from 42 and the service line "Coleta Embarcador".
            if (encomenda.getIdDocumentoOperacionalOriginal() != null) {
                visualizar.getTxtNotaFiscal().setText(Utilitario.formatTituloTexto("Lista: ", String.valueOf(encomenda.getIdDocumentoOperacionalOriginal())));
                visualizar.getTxtServico().setText(Utilitario.formatTituloTexto("Serviço: ", "Coleta Embarcador"));
                visualizar.getTxtEncomenda().setVisibility(View.GONE);
                visualizar.getTxtVolumes().setVisibility(View.GONE);
            } else {
                visualizar.getTxtNotaFiscal().setText(Utilitario.formatTituloTexto("Nota Fiscal: ", encomenda.getNrNota()));
                visualizar.getTxtServico().setText(Utilitario.formatTituloTexto("Serviço: ", encomenda.getDescricaoServico()));
                visualizar.getTxtEncomenda().setText(Utilitario.formatTituloTexto("Encomenda: ", String.valueOf(encomenda.getIdEncomenda())));
                visualizar.getTxtVolumes().setText(Utilitario.formatTituloTexto("Volumes: ", String.valueOf(encomenda.getQtdeVolumes())));
                // Visibility is set back explicitly because a recycled holder may still have these
                // lines hidden by the collection branch.
                visualizar.getTxtEncomenda().setVisibility(View.VISIBLE);
                visualizar.getTxtVolumes().setVisibility(View.VISIBLE);
            }

            visualizar.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
        } catch (Exception ex) {
            // Any exception while binding is logged with the class and method names and then
            // swallowed. The row keeps whatever it showed before.
            LogBusiness.stacktrace(activity, ex, "AdapterVizualizar", "onBindViewHolder", null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return encomendas != null ? encomendas.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Uses the parcel id instead of the position, so an item keeps the same id when the list
        // order changes.
        return encomendas.get(position).getIdEncomenda();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}
