/*
 * Caches the child views of one row layout whose ids mostly carry the _lista suffix, and forwards
 * taps on the row to an OnItemClickListener. The constructor resolves every view once by id and
 * registers the holder on the row's root view. An adapter fills the text fields, image and card
 * views through the getters and must set a listener with setOnItemClickListener before any tap,
 * because onClick calls it unconditionally and passes the position read at tap time.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;

public class ViewHolderLista extends RecyclerView.ViewHolder
        implements View.OnClickListener{

    /**
     * Each view field is assigned once in the constructor; it is null if its id is not in the
     * inflated layout.
     */
    private final TextView txtNumeroLista;
    private final TextView txtEmbarcadorLista;
    private final TextView txtDataGeracaoLista;
    private final TextView txtDataInicioLista;
    private final TextView txtQtdEncomendasLista;
    private final TextView txtQtdVolumesLista;
    private final TextView txtQtdListas;
    private final TextView txtLinkAcoes;
    private final TextView txtLinkInicarFinalizar;
    private final TextView txtEndereco;
    private final TextView txtTipoLista;
    /**
     * Card views looked up by ids shared with the other row holders in this package; their order
     * here differs from the other holders, but each lookup is independent, so order does not
     * matter.
     */
    private final CardView cardviewSincronismo;
    private final CardView cardviewLista;
    private final CardView cardviewOcorrencia;
    private final CardView cardviewFinalizado;
    private final CardView cardviewEmRota;
    private final CardView cardviewVisualizar;
    private final CardView cardviewAgrupadas;
    /**
     * The only ImageView in this holder, looked up like the others and returned unchanged by
     * getImgListaIniciada.
     */
    private final ImageView imgListaIniciada;



    /**
     * Null until setOnItemClickListener runs; onClick reads it on every tap.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Package-private constructor; super(view) must come first because it sets itemView, which the
     * lookups below read.
     */
    ViewHolderLista(View view) {
        super(view);

        txtNumeroLista = itemView.findViewById(R.id.cardview_txt_numero_lista);
        txtEmbarcadorLista = itemView.findViewById(R.id.cardview_txt_embarcador_lista);
        txtDataGeracaoLista = itemView.findViewById(R.id.cardview_data_geracao_lista);
        txtDataInicioLista = itemView.findViewById(R.id.cardview_data_inicio_lista);
        txtQtdEncomendasLista = itemView.findViewById(R.id.cardview_qtde_Encomendas_lista);
        txtQtdVolumesLista = itemView.findViewById(R.id.cardview_qtde_volumes_lista);
        txtQtdListas = itemView.findViewById(R.id.cardview_qtde_lista);
        txtLinkAcoes = itemView.findViewById(R.id.cardview_txt_acoes_lista);
        txtLinkInicarFinalizar = itemView.findViewById(R.id.cardview_txt_inicia_finaliza_lista);
        txtEndereco = itemView.findViewById(R.id.cardview_txt_endereco_lista);
        txtTipoLista = itemView.findViewById(R.id.cardview_txt_tipo_lista);
        cardviewSincronismo = itemView.findViewById(R.id.cardview_sincronismo);
        cardviewLista = itemView.findViewById(R.id.cardview_lista);
        cardviewOcorrencia = itemView.findViewById(R.id.cardview_ocorrencia);
        cardviewFinalizado = itemView.findViewById(R.id.cardview_finalizado);
        cardviewEmRota = itemView.findViewById(R.id.cardview_em_rota);
        cardviewVisualizar = itemView.findViewById(R.id.cardview_visualizar);
        cardviewAgrupadas = itemView.findViewById(R.id.cardview_agrupadas);
        imgListaIniciada = itemView.findViewById(R.id.cardview_img_iniciada);

        // Registers on the row's root view, so a tap on the row reaches onClick unless a child
        // with its own click handler consumes it.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any exception from the listener propagates out of this method. getAdapterPosition is
        // read at tap time and can be RecyclerView.NO_POSITION (-1) during removal.
        onItemClickListener.onItemClick(v, getAdapterPosition());
    }

    /**
     * Replaces any previous listener; a recycled holder keeps the last one set.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * The one-line getters behave like the longer ones below: each returns the cached view, so
     * changes made through it stay on the recycled row until the next bind.
     */
    public TextView getTxtNumeroLista() { return txtNumeroLista; }
    public TextView getTxtEmbarcadorLista() { return txtEmbarcadorLista;  }
    public TextView getTxtDataGeracaoLista() { return txtDataGeracaoLista; }
    public TextView getTxtDataInicioLista() { return txtDataInicioLista; }
    public TextView getTxtQtdEncomendasLista() { return txtQtdEncomendasLista; }
    public CardView getCardviewLista() { return cardviewLista; }
    public CardView getCardviewEmRota() {
        return cardviewEmRota;
    }
    public CardView getCardviewOcorrencia() {
        return cardviewOcorrencia;
    }
    public CardView getCardviewFinalizado() {
        return cardviewFinalizado;
    }
    public CardView getCardviewSincronismo() { return cardviewSincronismo; }
    public CardView getCardviewVisualizar() {
        return cardviewVisualizar;
    }
    public TextView getTxtEndereco() {
        return txtEndereco;
    }
    public TextView getTxtTipoLista() {
        return txtTipoLista;
    }
    public ImageView getImgListaIniciada() {
        return imgListaIniciada;
    }
    public TextView getTxtLinkInicarFinalizar() {
        return txtLinkInicarFinalizar;
    }
    public TextView getTxtQtdVolumesLista() {
        return txtQtdVolumesLista;
    }

    public TextView getTxtQtdListas() {
        return txtQtdListas;
    }

    public TextView getTxtLinkAcoes() {
        return txtLinkAcoes;
    }

    /**
     * The same object is returned on each call; the holder never resets its state between binds.
     */
    public CardView getCardviewAgrupadas() {
        return cardviewAgrupadas;
    }
}
