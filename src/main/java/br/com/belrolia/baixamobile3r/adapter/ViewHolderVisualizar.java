/*
 * Holds the views of one row in the viewing list, including volume-count and order text, so an
 * adapter can fill them on each bind. All views are looked up by id once in the constructor. A tap
 * anywhere on the row goes to the listener given through setOnItemClickListener, along with the
 * row's adapter position.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;

public class ViewHolderVisualizar extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set after construction. onClick calls it with no null check, so it must be set before the
     * row can be tapped.
     */
    private OnItemClickListener onItemClickListener;

    private final TextView txtNome;
    private final TextView txtEmbarcador;
    private final TextView txtEndereco;
    private final TextView txtNotaFiscal;
    private final TextView txtServico;
    private final TextView txtEncomenda;
    private final TextView txtVolumes;
    private final TextView txtOrdem;
    private final CardView cardviewLista;
    private final CardView cardviewSincronismo;
    private final CardView cardviewFinalizado;
    private final CardView cardviewEmRota;
    private final CardView cardviewOcorrencia;
    private final CardView cardviewVisualizar;
    private final CardView cardviewAgrupadas;
    private final View viewStatus;

    /**
     * Package-private, so holders are created from within the adapter package. Any id missing from
     * the inflated layout leaves that final field null.
     */
    ViewHolderVisualizar(View itemView) {
        super(itemView);
        txtNome = itemView.findViewById(R.id.cardview_txt_nome_visualizar);
        txtEmbarcador = itemView.findViewById(R.id.cardview_txt_embarcador_visualizar);
        txtEndereco = itemView.findViewById(R.id.cardview_txt_endereco_visualizar);
        txtNotaFiscal = itemView.findViewById(R.id.cardview_txt_nota_visualizar);
        txtServico = itemView.findViewById(R.id.cardview_txt_servico_visualizar);
        txtEncomenda = itemView.findViewById(R.id.cardview_txt_encomenda_visualizar);
        // The volume and order text views exist only in this holder; the sync row has none.
        txtVolumes = itemView.findViewById(R.id.cardview_txt_volumes_visualizar);
        txtOrdem = itemView.findViewById(R.id.cardview_txt_ordem_visualizar);
        // These card ids are the same ones ViewHolderSincronismo reads, so both row layouts must
        // declare them. Only the text ids and the status view id carry a _visualizar suffix.
        cardviewLista = itemView.findViewById(R.id.cardview_lista);
        cardviewSincronismo = itemView.findViewById(R.id.cardview_sincronismo);
        cardviewFinalizado = itemView.findViewById(R.id.cardview_finalizado);
        cardviewEmRota = itemView.findViewById(R.id.cardview_em_rota);
        cardviewOcorrencia = itemView.findViewById(R.id.cardview_ocorrencia);
        cardviewVisualizar = itemView.findViewById(R.id.cardview_visualizar);
        cardviewAgrupadas = itemView.findViewById(R.id.cardview_agrupadas);
        viewStatus = itemView.findViewById(R.id.view_status_visualizar);
        // Routes every tap on the whole row through onClick.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The position is -1 (RecyclerView.NO_POSITION) if the tap arrives while the row is
        // leaving the adapter or a layout pass is pending.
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

    public TextView getTxtVolumes() {
        return txtVolumes;
    }

    public TextView getTxtOrdem() {
        return txtOrdem;
    }

    public CardView getCardviewAgrupadas() {
        return cardviewAgrupadas;
    }
}
