/*
 * Caches the child views of one row layout whose text ids carry the _ocorrencia suffix, plus the
 * card views shared with the other row holders, and forwards taps on the row to an
 * OnItemClickListener. The constructor resolves each view once by id and registers the holder on
 * the row's root view. An adapter fills the views through the getters and must call
 * setOnItemClickListener before any tap, because onClick calls it unconditionally with the
 * position read at tap time.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;

public class ViewHolderOcorrencia extends RecyclerView.ViewHolder
        implements View.OnClickListener{

    /**
     * Each view field is assigned once in the constructor and never changed; it is null if its id
     * is absent from the inflated layout.
     */
    private final TextView txtNome;
    private final TextView txtEmbarcador;
    private final TextView txtEndereco;
    private final TextView txtNotaFiscal;
    private final TextView txtServico;
    private final TextView txtEncomenda;
    private final TextView txtOrdem;
    /**
     * Looked up by cardview_txt_ocorrencia_status, the one text id here that ends in _status
     * instead of _ocorrencia.
     */
    private final TextView txtDescricaoOcorrencia;
    private final TextView txtVolumes;
    private final TextView txtLista;
    /**
     * These card ids are the same ones the EmRota, Finalizado and Lista holders look up.
     */
    private final CardView cardviewLista;
    private final CardView cardviewOcorrencia;
    private final CardView cardviewFinalizado;
    private final CardView cardviewEmRota;
    private final CardView cardviewSincronismo;
    private final CardView cardviewVisualizar;
    private final CardView cardviewAgrupadas;

    /**
     * Null until setOnItemClickListener runs; onClick reads it on every tap, so the latest
     * listener set is the one called.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Package-private; super(v) must run first because it assigns itemView, which every lookup
     * below reads.
     */
    ViewHolderOcorrencia(View v) {
        super(v);

        txtNome = itemView.findViewById(R.id.cardview_txt_nome_ocorrencia);
        txtEmbarcador = itemView.findViewById(R.id.cardview_txt_embarcador_ocorrencia);
        txtEndereco = itemView.findViewById(R.id.cardview_txt_endereco_ocorrencia);
        txtNotaFiscal = itemView.findViewById(R.id.cardview_txt_nota_ocorrencia);
        txtServico = itemView.findViewById(R.id.cardview_txt_servico_ocorrencia);
        txtEncomenda = itemView.findViewById(R.id.cardview_txt_encomenda_ocorrencia);
        txtOrdem = itemView.findViewById(R.id.cardview_txt_ordem_ocorrencia);
        txtDescricaoOcorrencia = itemView.findViewById(R.id.cardview_txt_ocorrencia_status);
        txtVolumes = itemView.findViewById(R.id.cardview_txt_volumes_ocorrencia);
        txtLista = itemView.findViewById(R.id.cardview_txt_lista_ocorrencia);
        cardviewLista = itemView.findViewById(R.id.cardview_lista);
        cardviewOcorrencia = itemView.findViewById(R.id.cardview_ocorrencia);
        cardviewFinalizado = itemView.findViewById(R.id.cardview_finalizado);
        cardviewEmRota = itemView.findViewById(R.id.cardview_em_rota);
        cardviewSincronismo =  itemView.findViewById(R.id.cardview_sincronismo);
        cardviewVisualizar = itemView.findViewById(R.id.cardview_visualizar);
        cardviewAgrupadas = itemView.findViewById(R.id.cardview_agrupadas);

        // Registers on the row's root view, so a tap on the row reaches onClick unless a child
        // consumes it first.
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any exception from the listener propagates to the framework's click dispatch, since
        // there is no try/catch here. getAdapterPosition can return RecyclerView.NO_POSITION (-1)
        // while the item is being removed.
        onItemClickListener.onItemClick(v, getAdapterPosition());
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Replaces any earlier listener; a recycled holder keeps the last one set.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The getters return the cached views themselves, so text or visibility a caller sets stays on
     * the recycled row until the next bind overwrites it.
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
    public TextView getTxtDescricaoOcorrencia() { return txtDescricaoOcorrencia; }
    public TextView getTxtOrdem() {
        return txtOrdem;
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
    public TextView getTxtVolumes() {
        return txtVolumes;
    }
    public TextView getTxtLista() {
        return txtLista;
    }
    /**
     * The same object is returned on each call; nothing in the holder resets it between binds.
     */
    public CardView getCardviewAgrupadas() {
        return cardviewAgrupadas;
    }

}
