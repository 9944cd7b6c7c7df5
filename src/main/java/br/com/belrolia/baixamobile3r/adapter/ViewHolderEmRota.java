/*
 * Caches the child views of one RecyclerView row and forwards taps on that row to an
 * OnItemClickListener. The constructor looks up every view once by id and registers the holder as
 * the row's click handler. An adapter then fills the views through the getters and supplies a
 * listener with setOnItemClickListener. A tap reports the clicked view and the holder's current
 * adapter position, and any exception raised in doing so is caught inside onClick instead of
 * reaching the framework.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;

/**
 * The holder is its own View.OnClickListener, so one object per row serves as both the view cache
 * and the tap target, and no separate listener is created on each bind.
 */
public class ViewHolderEmRota extends RecyclerView.ViewHolder
        implements View.OnClickListener{

    /**
     * Each view field is assigned once in the constructor and never reassigned; a field is null if
     * its id is missing from the inflated layout, because findViewById returns null in that case.
     */
    private final TextView txtNome;
    private final TextView txtEmbarcador;
    private final TextView txtEndereco;
    private final TextView txtNotaFiscal;
    private final TextView txtServico;
    private final TextView txtEncomenda;
    private final TextView txtLinkIrDestino;
    private final TextView txtLinkVerMensagem;
    private final TextView txtOrdem;
    private final TextView txtACaminho;
    private final TextView txtLista;
    private final TextView txtVolumes;
    private final TextView txtPrazoTitulo;
    private final TextView txtQtdAgrupadas;
    private final ImageView imgTratativa;
    private final ImageView imgAcaminho;
    /**
     * The seven card views are looked up by the same ids that the Finalizado, Lista and Ocorrencia
     * holders use, while the text fields here use ids without the suffixes those holders add.
     */
    private final CardView cardviewLista;
    private final CardView cardviewOcorrencia;
    private final CardView cardviewFinalizado;
    private final CardView cardviewEmRota;
    private final CardView cardviewSincronismo;
    private final CardView cardviewVisualizar;
    private final CardView cardviewAgrupadas;
    private final TextView txtPrazo;
    private final TextView txtDistanciaDuracao;
    private final TextView txtHoraChegada;
    private final TextView txtEspera;
    private final TextView txtHoraSaida;
    private final LinearLayout layoutRoteirizacao;

    /**
     * Not final and not set by the constructor, so it stays null until setOnItemClickListener
     * runs; onClick reads it on every tap, so the most recently set listener is the one called.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Package-private, so only code in this adapter package can create the holder. super(v) must
     * run first because it assigns itemView, which every lookup below reads.
     */
    ViewHolderEmRota(View v) {
        super(v);

        txtNome = itemView.findViewById(R.id.cardview_txt_nome);
        txtEmbarcador = itemView.findViewById(R.id.cardview_txt_embarcador);
        txtEndereco = itemView.findViewById(R.id.cardview_txt_endereco);
        txtNotaFiscal = itemView.findViewById(R.id.cardview_txt_nota);
        txtServico = itemView.findViewById(R.id.cardview_txt_servico_encomenda);
        txtEncomenda = itemView.findViewById(R.id.cardview_txt_encomenda);
        txtLinkIrDestino = itemView.findViewById(R.id.cardview_txt_ir_destino);
        txtLinkVerMensagem = itemView.findViewById(R.id.cardview_txt_ver_mensagem);
        txtOrdem = itemView.findViewById(R.id.cardview_txt_ordem);
        txtACaminho = itemView.findViewById(R.id.cardview_txt_a_caminho);
        txtLista = itemView.findViewById(R.id.cardview_txt_lista);
        txtVolumes = itemView.findViewById(R.id.cardview_txt_volumes);
        txtPrazoTitulo = itemView.findViewById(R.id.cardview_txt_prazo_titulo);
        txtQtdAgrupadas = itemView.findViewById(R.id.cardview_txt_qtd_agrupadas);
        imgTratativa = itemView.findViewById(R.id.cardview_img_tratativa);
        imgAcaminho = itemView.findViewById(R.id.cardview_img_acaminho);
        cardviewLista = itemView.findViewById(R.id.cardview_lista);
        cardviewOcorrencia = itemView.findViewById(R.id.cardview_ocorrencia);
        cardviewFinalizado = itemView.findViewById(R.id.cardview_finalizado);
        cardviewEmRota = itemView.findViewById(R.id.cardview_em_rota);
        cardviewSincronismo = itemView.findViewById(R.id.cardview_sincronismo);
        cardviewVisualizar = itemView.findViewById(R.id.cardview_visualizar);
        cardviewAgrupadas = itemView.findViewById(R.id.cardview_agrupadas);

        txtPrazo = itemView.findViewById(R.id.cardview_txt_prazo);
        txtDistanciaDuracao = itemView.findViewById(R.id.cardview_txt_distancia_duracao);
        txtHoraChegada = itemView.findViewById(R.id.cardview_txt_hora_chegada);
        txtEspera = itemView.findViewById(R.id.cardview_txt_tempo_espera);
        txtHoraSaida = itemView.findViewById(R.id.cardview_txt_hora_saida);
        layoutRoteirizacao = itemView.findViewById(R.id.cardview_lyt_roteirizacao);

        // Registering on the row's root view means a tap anywhere in the row reaches onClick
        // unless a child view with its own click handler consumes it first.
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The position is read when the tap happens, not stored at bind time, so it follows later
        // inserts and removals; it can be RecyclerView.NO_POSITION (-1) while the item is being
        // removed or before layout.
        try {
            onItemClickListener.onItemClick(v, getAdapterPosition());
        }catch(Exception ex){
            // Failures in the click handler are logged and the tap is dropped
            Log.e("ViewHolderEmRota", "Falha ao tratar clique na posição " + getAdapterPosition(), ex);
        }
    }

    /**
     * Replaces any listener set earlier; a recycled holder keeps the last listener set here until
     * it is replaced again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }


    /**
     * The getters return the cached view objects themselves, so text, visibility or colour a
     * caller sets stays on the recycled row until the next bind overwrites it.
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
    public TextView getTxtLinkIrDestino() {
        return txtLinkIrDestino;
    }

    public TextView getTxtLinkVerMensagem() {
        return txtLinkVerMensagem;
    }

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

    public TextView getTxtPrazo() {
        return txtPrazo;
    }
    public CardView getCardviewSincronismo() {
        return cardviewSincronismo;
    }
    public CardView getCardviewVisualizar() {
        return cardviewVisualizar;
    }


    public TextView getTxtACaminho() {
        return txtACaminho;
    }
    public TextView getTxtLista() {
        return txtLista;
    }

    public ImageView getImgTratativa() {
        return imgTratativa;
    }
    public ImageView getImgAcaminho() {
        return imgAcaminho;
    }

    public TextView getTxtVolumes() {
        return txtVolumes;
    }

    public TextView getTxtDistanciaDuracao() {
        return txtDistanciaDuracao;
    }

    public TextView getTxtHoraChegada() {
        return txtHoraChegada;
    }

    public TextView getTxtEspera() {
        return txtEspera;
    }

    public TextView getTxtHoraSaida() {
        return txtHoraSaida;
    }

    /**
     * Returned as a LinearLayout, so a caller can change the visibility of the whole container
     * with one call instead of changing each child.
     */
    public LinearLayout getLayoutRoteirizacao() {
        return layoutRoteirizacao;
    }

    public TextView getTxtPrazoTitulo() {
        return txtPrazoTitulo;
    }

    public TextView getTxtQtdAgrupadas() {
        return txtQtdAgrupadas;
    }

    /**
     * Like every getter here, this returns the same object on each call; nothing in the holder
     * resets its state between binds.
     */
    public CardView getCardviewAgrupadas() {
        return cardviewAgrupadas;
    }

}
