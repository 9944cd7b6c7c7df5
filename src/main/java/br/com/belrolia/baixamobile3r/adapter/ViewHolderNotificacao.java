/*
 * Caches the date, body and title TextViews and a plain View of one notification row, and forwards
 * row taps to an OnItemClickListener. The constructor resolves the views once and registers the
 * holder on itemView. An adapter fills the views through the getters and must call
 * setOnItemClickListener before a tap, since onClick calls the listener unconditionally.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;

public class ViewHolderNotificacao extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView txtData;
    private final TextView txtMensagem;
    private final TextView txtTitulo;
    /**
     * Typed as a plain View, so callers can only use generic operations on it, such as visibility
     * or background.
     */
    private final View viewPendente;

    private OnItemClickListener onItemClickListener;

    public ViewHolderNotificacao(View itemView) {
        super(itemView);

        txtData = itemView.findViewById(R.id.txt_notificacao_data);
        txtMensagem = itemView.findViewById(R.id.txt_notificacao_corpo);
        txtTitulo = itemView.findViewById(R.id.txt_notificacao_titulo);
        viewPendente = itemView.findViewById(R.id.view_notificacao_circulo);
        // Registering on itemView makes the whole row the tap target, except for children that
        // consume clicks themselves.
        itemView.setOnClickListener(this);
    }

    public TextView getTxtData() {
        return txtData;
    }
    public TextView getTxtMensagem() {
        return txtMensagem;
    }
    public TextView getTxtTitulo() {
        return txtTitulo;
    }
    public View getViewPendente() {
        return viewPendente;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // The position is read at tap time and can be RecyclerView.NO_POSITION (-1) while the item
        // is being removed; any exception from the listener propagates to the caller.
        this.onItemClickListener.onItemClick(v, getAdapterPosition());
    }
}
