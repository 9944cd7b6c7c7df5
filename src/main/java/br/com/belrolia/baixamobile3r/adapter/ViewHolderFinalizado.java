/*
 * Caches the child views of one row layout whose text ids carry the _finalizada suffix, and
 * forwards taps on the row to an OnItemClickListener. The constructor resolves each view once by
 * id and registers the holder on the row's root view. An adapter fills the views through the
 * getters and must call setOnItemClickListener before the first tap, since onClick calls the
 * listener unconditionally.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;

public class ViewHolderFinalizado extends RecyclerView.ViewHolder
        implements View.OnClickListener{

    private final TextView txtNome;
    private final TextView txtEmbarcador;
    private final TextView txtEndereco;
    private final TextView txtNotaFiscal;
    private final TextView txtServico;
    private final TextView txtEncomenda;
    private final TextView txtOrdem;
    /**
     * Typed as a plain View rather than a TextView, so callers can only use generic View
     * operations on it, such as background or visibility.
     */
    private final View viewColor;
    private final LinearLayout layoutCirculoOrdem;
    /**
     * These card ids are shared with the other row holders in this package, unlike the suffixed
     * text ids above.
     */
    private final CardView cardviewLista;
    private final CardView cardviewOcorrencia;
    private final CardView cardviewFinalizado;
    private final CardView cardviewEmRota;
    private final CardView cardviewSincronismo;
    private final CardView cardviewVisualizar;
    private final CardView cardviewAgrupadas;

    /**
     * Null until setOnItemClickListener is called; onClick reads it again on every tap.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * super(v) runs first because it assigns itemView, which every findViewById call below reads.
     */
    ViewHolderFinalizado(View v) {
        super(v);

        txtNome = itemView.findViewById(R.id.cardview_txt_nome_finalizada);
        txtEmbarcador = itemView.findViewById(R.id.cardview_txt_embarcador_finalizada);
        txtEndereco = itemView.findViewById(R.id.cardview_txt_endereco_finalizada);
        txtNotaFiscal = itemView.findViewById(R.id.cardview_txt_nota_finalizada);
        txtServico = itemView.findViewById(R.id.cardview_txt_servico_finalizada);
        txtEncomenda = itemView.findViewById(R.id.cardview_txt_encomenda_finalizada);
        txtOrdem = itemView.findViewById(R.id.cardview_txt_ordem_finalizada);
        viewColor = itemView.findViewById(R.id.view_status_finalizada);
        layoutCirculoOrdem = itemView.findViewById(R.id.cardview_layout_circulo_ordem_finalizada);
        cardviewLista = itemView.findViewById(R.id.cardview_lista);
        cardviewOcorrencia = itemView.findViewById(R.id.cardview_ocorrencia);
        cardviewFinalizado = itemView.findViewById(R.id.cardview_finalizado);
        cardviewEmRota = itemView.findViewById(R.id.cardview_em_rota);
        cardviewSincronismo = itemView.findViewById(R.id.cardview_sincronismo);
        cardviewVisualizar = itemView.findViewById(R.id.cardview_visualizar);
        cardviewAgrupadas = itemView.findViewById(R.id.cardview_agrupadas);

        // Makes the whole row the tap target, apart from any child that consumes the click itself.
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no try/catch here, unlike ViewHolderEmRota, an exception from the listener
        // propagates to the framework's click dispatch. The position is taken at tap time and can
        // be RecyclerView.NO_POSITION (-1) while the item is being removed.
        onItemClickListener.onItemClick(v, getAdapterPosition());
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Replaces any earlier listener; the holder keeps it across rebinds until it is set again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * The getters return the cached views themselves, so changes made through them stay on the
     * recycled row until the next bind.
     */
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
    public TextView getTxtOrdem() {
        return txtOrdem;
    }
    public View getViewColor() {
        return viewColor;
    }
    public LinearLayout getLayoutCirculoOrdem() {
        return layoutCirculoOrdem;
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
    public CardView getCardviewVisualizar() {
        return cardviewVisualizar;
    }
    public CardView getCardviewAgrupadas() {
        return cardviewAgrupadas;
    }

}
