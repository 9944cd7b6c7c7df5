/*
 * Binds VolumeLido records to RecyclerView cards inflated from R.layout.cardview_lotacao and held
 * by ViewHolderVolumesLidos. For each volume, onBindViewHolder decides which of the encomenda,
 * list, code and volume-count lines to show, and colors the card by reading progress. Every
 * optional line has an explicit hide branch, which keeps a recycled holder from carrying text over
 * from a previous volume. Exceptions raised during binding are logged through LogBusiness and not
 * rethrown.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.VolumeLido;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;
import br.com.belrolia.baixamobile3r.util.StringUtils;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import java.util.List;

public class AdapterVolumesLido extends RecyclerView.Adapter<ViewHolderVolumesLidos> {

    private final List<VolumeLido> valores;
    private final Activity activity;

    public AdapterVolumesLido(Activity activity, List<VolumeLido> valores) {
        this.activity = activity;
        this.valores = valores;
    }

    @Override
    public ViewHolderVolumesLidos onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_lotacao, parent, false);
        return new ViewHolderVolumesLidos(view);

    }

    @Override
    public void onBindViewHolder(ViewHolderVolumesLidos lidos, int position) {

        try {
            //Preenche as informaçoes de cada cardView.
            final VolumeLido volumeLido = valores.get(position);
            // The stored search type is mapped to EnumIdentificadorBusca once per bind. Only LISTA
            // adds the list line below.
            final EnumIdentificadorBusca enumIdentificadorBusca = EnumIdentificadorBusca.getEnumIdentificadorBusca(volumeLido.getTipoIdentificadorBusca());

            // The encomenda line appears only when the volume is tied to a parcel id.
            if (volumeLido.getIdEncomenda() != null) {
                lidos.getTxtEncomenda().setText(Utilitario.formatTituloTexto("Encomenda: ", String.valueOf(volumeLido.getIdEncomenda())));
                lidos.getTxtEncomenda().setVisibility(View.VISIBLE);
            } else {
                lidos.getTxtEncomenda().setVisibility(View.GONE);
            }

            // The operational document id is shown only for list-type reads.
            if (enumIdentificadorBusca.equals(EnumIdentificadorBusca.LISTA)) {
                lidos.getTxtLista().setText(Utilitario.formatTituloTexto("Lista: ", String.valueOf(volumeLido.getIdDocumentoOperacional())));
                lidos.getTxtLista().setVisibility(View.VISIBLE);
            } else {
                lidos.getTxtLista().setVisibility(View.GONE);
            }

            // Only one code line is shown, chosen in the order AWB, then NF-e key, then undefined
            // code. A volume with both an AWB and an NF-e key shows just the Awb line.
            if (volumeLido.getAWB() != null) {
                lidos.getTxtCodigo().setText(Utilitario.formatTituloTexto("Awb: ", String.valueOf(volumeLido.getAWB())));
                lidos.getTxtCodigo().setVisibility(View.VISIBLE);
            } else if (volumeLido.getChaveNfe() != null) {
                lidos.getTxtCodigo().setText(Utilitario.formatTituloTexto("Danfe: ", String.valueOf(volumeLido.getChaveNfe())));
                lidos.getTxtCodigo().setVisibility(View.VISIBLE);
            } else if (volumeLido.getCodigoIndefinido() != null) {
                lidos.getTxtCodigo().setText(Utilitario.formatTituloTexto("Código: ", String.valueOf(volumeLido.getCodigoIndefinido())));
                lidos.getTxtCodigo().setVisibility(View.VISIBLE);
            } else {
                lidos.getTxtCodigo().setVisibility(View.GONE);
            }

            // When a volumes range is present, the card is green if the volume is fully read and
            // yellow otherwise. With no range it is always green.
            if (!StringUtils.isNullOrEmpty(volumeLido.getVolumesLidosDeAte())) {
                lidos.getTxtLidos().setText(Utilitario.formatTituloTexto("Volumes: ", String.valueOf(volumeLido.getVolumesLidosDeAte())));
                lidos.getTxtLidos().setVisibility(View.VISIBLE);
                lidos.getCardView().setBackground(volumeLido.isCompletamenteLido() ? ContextCompat.getDrawable(activity, R.color.card_volume_verde) : ContextCompat.getDrawable(activity, R.color.card_volume_amarelo));
            } else {
                lidos.getTxtLidos().setVisibility(View.GONE);
                lidos.getCardView().setBackground(ContextCompat.getDrawable(activity, R.color.card_volume_verde));
            }

            lidos.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
        } catch (Exception e) {
            // Logging with the class and method names lets a failed row be traced while the rest
            // of the list keeps rendering.
            LogBusiness.stacktrace(activity, e, "AdapterVolumesLido", "onBindViewHolder", null);
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return valores != null ? valores.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the local volume record id, not the position, so it follows the item
        // through reordering.
        return valores.get(position).get_idVolumeLido();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
