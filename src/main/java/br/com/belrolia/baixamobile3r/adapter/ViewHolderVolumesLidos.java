/*
 * Holds the four text views and the container layout of one row in the list of scanned volumes,
 * looked up by id once in the constructor. A tap on the row is passed to the listener set through
 * setOnItemClickListener, along with the row's adapter position.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;

public class ViewHolderVolumesLidos extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Must be set before the row can be tapped, because onClick uses it with no null check.
     */
    private OnItemClickListener onItemClickListener;

    private TextView txtEncomenda;
    private TextView txtCodigo;
    private TextView txtLista;
    private TextView txtLidos;

    /**
     * Despite its name, this is a ConstraintLayout found by the lotacao layout id, not a CardView.
     */
    private ConstraintLayout cardView;

    ViewHolderVolumesLidos(View itemView) {
        super(itemView);

        txtEncomenda = itemView.findViewById(R.id.card_lotacao_encomenda);
        txtCodigo = itemView.findViewById(R.id.card_lotacao_codigo);
        txtLista = itemView.findViewById(R.id.card_lotacao_lista);
        txtLidos = itemView.findViewById(R.id.card_lotacao_volumes);

        cardView = itemView.findViewById(R.id.layout_lotacao_card);

        // Makes the whole row clickable, with the holder itself handling the tap.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The position can be -1 (RecyclerView.NO_POSITION) if the row is leaving the adapter.
        onItemClickListener.onItemClick(v, this.getAdapterPosition());
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TextView getTxtEncomenda() {
        return txtEncomenda;
    }

    public TextView getTxtCodigo() {
        return txtCodigo;
    }

    public TextView getTxtLista() {
        return txtLista;
    }

    public TextView getTxtLidos() {
        return txtLidos;
    }

    public ConstraintLayout getCardView() {
        return cardView;
    }
}
