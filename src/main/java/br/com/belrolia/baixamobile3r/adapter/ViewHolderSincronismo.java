/*
 * Holds the views of one synchronisation row so an adapter can fill them on each bind without
 * searching the layout again. Every view is looked up by id once in the constructor. A tap
 * anywhere on the row goes to the listener given through setOnItemClickListener, along with the
 * row's adapter position.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;

public class ViewHolderSincronismo extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set after construction. onClick calls it with no null check, so a listener must be set
     * before the row can be tapped.
     */
    private OnItemClickListener onItemClickListener;

    private final TextView txtNome;
    private final TextView txtEmbarcador;
    private final TextView txtEndereco;
    private final TextView txtNotaFiscal;
    private final TextView txtServico;
    private final TextView txtEncomenda;
    private final TextView txtDescricaoOcorrencia;
    private final CardView cardviewLista;
    private final CardView cardviewSincronismo;
    private final CardView cardviewFinalizado;
    private final CardView cardviewEmRota;
    private final CardView cardviewOcorrencia;
    private final CardView cardviewVisualizar;
    private final CardView cardviewAgrupadas;
    /**
     * This is an ImageView, not a CardView, even though it sits among the card fields; it is
     * looked up from the image id used for deletion.
     */
    private final ImageView cardviewExcluir;
    private final View viewStatus;

    /**
     * Package-private, so only classes in the adapter package can create it. findViewById returns
     * null for any id missing from the inflated layout, and that field then stays null for the
     * life of the holder.
     */
    ViewHolderSincronismo(View itemView) {
        super(itemView);
        txtNome = itemView.findViewById(R.id.cardview_txt_nome_sincronismo);
        txtEmbarcador = itemView.findViewById(R.id.cardview_txt_embarcador_sincronismo);
        txtEndereco = itemView.findViewById(R.id.cardview_txt_endereco_sincronismo);
        txtNotaFiscal = itemView.findViewById(R.id.cardview_txt_nota_sincronismo);
        txtServico = itemView.findViewById(R.id.cardview_txt_servico_sincronismo);
        txtEncomenda = itemView.findViewById(R.id.cardview_txt_encomenda_sincronismo);
        // This field reads the row's status text id, not an id named after an occurrence.
        txtDescricaoOcorrencia = itemView.findViewById(R.id.cardview_txt_sincronismo_status);
        // These card ids have no _sincronismo suffix and are the same ids that
        // ViewHolderVisualizar looks up, so both row layouts must declare them.
        cardviewLista = itemView.findViewById(R.id.cardview_lista);
        cardviewSincronismo = itemView.findViewById(R.id.cardview_sincronismo);
        cardviewFinalizado = itemView.findViewById(R.id.cardview_finalizado);
        cardviewEmRota = itemView.findViewById(R.id.cardview_em_rota);
        cardviewOcorrencia = itemView.findViewById(R.id.cardview_ocorrencia);
        cardviewVisualizar = itemView.findViewById(R.id.cardview_visualizar);
        cardviewAgrupadas = itemView.findViewById(R.id.cardview_agrupadas);
        cardviewExcluir = itemView.findViewById(R.id.cardview_img_excluir);
        viewStatus = itemView.findViewById(R.id.view_status_sincronismo);

        // Registering the holder itself as the click listener sends every tap on the row through
        // onClick.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being removed
        // or a layout pass is pending, so the listener can receive -1.
        onItemClickListener.onItemClick(v, this.getAdapterPosition());
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TextView getTxtNome() {
        return txtNome;
    }

    public TextView getTxtEmbarcador() {
        return txtEmbarcador;
    }

    public TextView getTxtEndereco() {
        return txtEndereco;
    }

    public TextView getTxtNotaFiscal() {
        return txtNotaFiscal;
    }

    public TextView getTxtServico() {
        return txtServico;
    }

    public TextView getTxtEncomenda() {
        return txtEncomenda;
    }

    public TextView getTxtDescricaoOcorrencia() {
        return txtDescricaoOcorrencia;
    }

    public CardView getCardviewLista() {
        return cardviewLista;
    }

    public CardView getCardviewEmRota() {
        return cardviewEmRota;
    }

    public CardView getCardviewOcorrencia() {
        return cardviewOcorrencia;
    }

    public CardView getCardviewFinalizado() {
        return cardviewFinalizado;
    }

    public CardView getCardviewSincronismo() {
        return cardviewSincronismo;
    }

    public View getViewStatus() {
        return viewStatus;
    }

    public CardView getCardviewVisualizar() {
        return cardviewVisualizar;
    }

    public ImageView getCardviewExcluir() {
        return cardviewExcluir;
    }

    public CardView getCardviewAgrupadas() {
        return cardviewAgrupadas;
    }
}
