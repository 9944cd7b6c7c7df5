/*
 * Holds the views of one card whose field ids carry the _agrupadas suffix. Each view is looked up
 * once in the constructor, so binding code reaches it through a getter without repeated
 * findViewById calls. The holder also keeps the seven card variant containers, letting an adapter
 * show one variant and hide the rest on each bind. The root view registers this holder as its
 * click listener, and an OnItemClickListener can be stored and read back through its setter and
 * getter.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;

/**
 * As a RecyclerView.ViewHolder, one instance is created per inflated row and reused for many
 * positions as the list scrolls.
 */
public class ViewHolderAgrupadas extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView txtLocal;
    private final TextView txtDescItem;
    private final TextView txtNotaFiscal;
    private final TextView txtPedido;
    private final TextView txtEncomenda;
    private final TextView txtLista;
    private final TextView txtOrdem;
    private final TextView txtCodigoItem;
    private final TextView txtStatus;
    private final CheckBox checkBoxAvaria;
    private final CheckBox checkBoxConferencia;
    private final ImageView imgEntrarCard;
    private final Button btnCamera;

    private final CardView cardviewLista;
    private final CardView cardviewSincronismo;
    private final CardView cardviewFinalizado;
    private final CardView cardviewEmRota;
    private final CardView cardviewOcorrencia;
    private final CardView cardviewAgrupadas;
    private final CardView cardviewVisualizar;

    private final View viewStatus;

    /**
     * Unlike the views, this field is not final, because it is assigned after construction through
     * setOnItemClickListener.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * The constructor is package-private, so only code in the adapter package can build this
     * holder. If an id is missing from the given view, its lookup yields null and the matching
     * getter returns null.
     */
    ViewHolderAgrupadas(View view) {
        super(view);

        //Pega as informaçoes dos campos da CardView.
        this.txtLocal = view.findViewById(R.id.cardview_txt_local_agrupadas);
        this.txtDescItem = view.findViewById(R.id.cardview_txt_desc_item_agrupadas);
        this.txtNotaFiscal = view.findViewById(R.id.cardview_txt_nota_agrupadas);
        this.txtEncomenda = view.findViewById(R.id.cardview_txt_encomenda_agrupadas);
        this.txtPedido = view.findViewById(R.id.cardview_txt_pedido_agrupadas);
        this.txtLista = view.findViewById(R.id.cardview_txt_lista_agrupadas);
        this.txtOrdem = view.findViewById(R.id.cardview_txt_ordem_agrupadas);
        this.txtCodigoItem = view.findViewById(R.id.cardview_txt_cod_item_agrupadas);
        this.txtStatus = view.findViewById(R.id.cardview_txt_status_agrupadas);
        this.checkBoxAvaria = view.findViewById(R.id.cardview_ckb_avaria_agrupadas);
        this.checkBoxConferencia = view.findViewById(R.id.cardview_ckb_conf_agrupadas);
        this.imgEntrarCard = view.findViewById(R.id.cardview_entrar_card_agrupadas);
        this.btnCamera = view.findViewById(R.id.cardview_camera_card_agrupadas);

        // The card variant containers use ids without the _agrupadas suffix. A binding adapter can
        // toggle their visibility, as AdapterVizualizar does through its own holder.
        this.cardviewLista = view.findViewById(R.id.cardview_lista);
        this.cardviewSincronismo = view.findViewById(R.id.cardview_sincronismo);
        this.cardviewFinalizado = view.findViewById(R.id.cardview_finalizado);
        this.cardviewEmRota = view.findViewById(R.id.cardview_em_rota);
        this.cardviewOcorrencia = view.findViewById(R.id.cardview_ocorrencia);
        this.cardviewAgrupadas = view.findViewById(R.id.cardview_agrupadas);
        this.cardviewVisualizar = view.findViewById(R.id.cardview_visualizar);
        this.viewStatus = view.findViewById(R.id.view_status_visualizar);

        // Clicks anywhere on the card root are delivered to this holder's onClick.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The getters return the views found once in the constructor and do not look them up again.
     */
    public TextView getTxtLocal() {
        return txtLocal;
    }

    public TextView getTxtDescItem() {
        return txtDescItem;
    }

    public TextView getTxtNotaFiscal() {
        return txtNotaFiscal;
    }

    public TextView getTxtPedido() {
        return txtPedido;
    }

    public TextView getTxtEncomenda() {
        return txtEncomenda;
    }

    public TextView getTxtLista() {
        return txtLista;
    }

    public TextView getTxtOrdem() {
        return txtOrdem;
    }

    public TextView getTxtCodigoItem() {
        return txtCodigoItem;
    }

    /**
     * The checkbox getters return the views themselves, so callers can read or set their checked
     * state directly.
     */
    public CheckBox getCheckBoxConferencia() {
        return checkBoxConferencia;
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

    public CheckBox getCheckBoxAvaria() {
        return checkBoxAvaria;
    }

    public ImageView getImgEntrarCard() {
        return imgEntrarCard;
    }

    public Button getBtnCamera() {
        return btnCamera;
    }

    public TextView getTxtStatus() {
        return txtStatus;
    }



}
