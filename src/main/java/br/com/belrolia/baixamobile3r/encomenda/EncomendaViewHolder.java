/*
 * Holds the views of one delivery card in a RecyclerView row, so an adapter can fill them without
 * looking them up again. The constructor finds every child view once by its layout id and
 * registers the holder as the row's click handler. onClick then passes the tapped view and the
 * row's adapter position to an OnItemClickListener, which must be supplied through
 * setOnItemClickListener. Every other member only returns or replaces a stored view reference, so
 * the state shared with the adapter is this set of references plus the listener.
 */
package br.com.belrolia.baixamobile3r.encomenda;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;

/**
 * The holder is also the row's View.OnClickListener, so one object per row both caches the views
 * and receives the clicks. RecyclerView reuses each holder for different positions, so whatever
 * the adapter writes into these views stays until the next bind overwrites it.
 */
public class EncomendaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Each view field is null until the constructor runs findViewById. A lookup whose id is
     * missing from the inflated layout also leaves its field null, and calls on that view from the
     * getters then throw NullPointerException.
     */
    private CardView cardView;
    private TextView idCount;
    private TextView NmDestinatarioTextView;
    private TextView EnderecoTextView;
    private TextView DescServicoTextView;
    private TextView NrNotaTextView;
    private ImageView btSac;
    private ImageView btSms;
    private TextView DescOcorrenciaTextView;
    private TextView SituacaoTextView;
    private TextView DescPrazoTextView;
    private LinearLayout layoutPrazo;
    private TextView NmEmbarcadorTextView;
    private LinearLayout linearLayoutEndereco;
    private LinearLayout linearLayoutRoteiro;
    private TextView DistanciaDuracaoTextView;
    private TextView HoraChegadaTextView;
    private TextView TempoEsperaTextView;
    private TextView HoraSaidaTextView;
    private LinearLayout linearLayoutErro;
    private ImageView img_destinatario_empresa_lista;
    private ImageView img_destinatario_lista;
    /**
     * Null after construction, and onClick dereferences it without a check, so
     * setOnItemClickListener must run before the row can be tapped.
     */
    private OnItemClickListener onItemClickListener;
    private ImageView cardCorServico;
    private TextView DescQtdeVolumesTextView;
    private LinearLayout layoutQtdeVolumes;
    private LinearLayout layoutNrNota;
    private LinearLayout linearLayoutDestinatario;

    private Button btSync;
    private TextView DescErroTextView;
    private TextView DescStatusTextView;
    private TextView QtdeAgrupadoTextView;

    /**
     * Package-private, so only code in this package creates holders. itemView must be the inflated
     * card layout, and each cast assumes the widget type declared for that id; a mismatch throws
     * ClassCastException here.
     */
    EncomendaViewHolder(View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.cardview_encomenda);
        idCount = (TextView) itemView.findViewById(R.id.countTextView);
        NmDestinatarioTextView = (TextView) itemView.findViewById(R.id.NmDestinatarioTextView);
        EnderecoTextView = (TextView) itemView.findViewById(R.id.EnderecoTextView);
        DescServicoTextView = (TextView) itemView.findViewById(R.id.DescServicoTextView);
        NrNotaTextView = (TextView) itemView.findViewById(R.id.NrNotaTextView);
        DescOcorrenciaTextView = (TextView) itemView.findViewById(R.id.DescOcorrencia);
        SituacaoTextView = (TextView) itemView.findViewById(R.id.SituacaoOcorrencia);
        DescPrazoTextView = (TextView) itemView.findViewById(R.id.DescPrazoTextView);
        layoutPrazo = (LinearLayout) itemView.findViewById(R.id.LayoutPrazo);
        NmEmbarcadorTextView = (TextView) itemView.findViewById(R.id.NmEmbarcadorTextView);
        linearLayoutEndereco = (LinearLayout) itemView.findViewById(R.id.linearLayoutEndereco);
        linearLayoutRoteiro = (LinearLayout) itemView.findViewById(R.id.linearLayoutRoteiro);
        DistanciaDuracaoTextView = (TextView) itemView.findViewById(R.id.DistanciaDuracaoTextView);
        HoraChegadaTextView = (TextView) itemView.findViewById(R.id.HoraChegadaTextView);
        TempoEsperaTextView = (TextView) itemView.findViewById(R.id.TempoEsperaTextView);
        HoraSaidaTextView = (TextView) itemView.findViewById(R.id.HoraSaidaTextView);
        btSac = (ImageView) itemView.findViewById(R.id.bt_sac);
        btSms = (ImageView) itemView.findViewById(R.id.bt_sms);
        btSync = (Button) itemView.findViewById(R.id.bt_sync);
        QtdeAgrupadoTextView = (TextView) itemView.findViewById(R.id.countAgrupadasTextView);
        linearLayoutErro = (LinearLayout) itemView.findViewById(R.id.linearLayoutErro);
        DescStatusTextView = (TextView) itemView.findViewById(R.id.DescStatusTextView);
        DescErroTextView = (TextView) itemView.findViewById(R.id.DescErroTextView);
        img_destinatario_empresa_lista = (ImageView) itemView.findViewById(R.id.img_destinatario_empresa_lista);
        img_destinatario_lista = (ImageView) itemView.findViewById(R.id.img_destinatario_lista);
        cardCorServico = (ImageView) itemView.findViewById(R.id.card_cor_servico);
        DescQtdeVolumesTextView = (TextView) itemView.findViewById(R.id.DescQtdeVolumesTextView);
        layoutQtdeVolumes = (LinearLayout) itemView.findViewById(R.id.layoutQtdeVolumes);
        layoutNrNota = (LinearLayout) itemView.findViewById(R.id.layoutNrNota);
        linearLayoutDestinatario = (LinearLayout) itemView.findViewById(R.id.linearLayoutDestinatario);
        // Only the row itself is registered here. Listeners for the child controls reached through
        // the getters have to be attached by whoever binds the row.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the item was removed, or
        // the adapter changed and the new layout has not run yet. The listener must therefore
        // ignore -1 before indexing its data.
        onItemClickListener.onItemClick(v, getAdapterPosition());
    }

    public ImageView getBtSac() {
        return btSac;
    }

    /**
     * Setters like this one only swap the stored reference. They neither add the given view to the
     * card nor move the row click handler, so the view must already be placed in a layout to show
     * anything.
     */
    public void setBtSac(ImageView btSac) {
        this.btSac = btSac;
    }

    public ImageView getBtSms() {
        return btSms;
    }

    public void setBtSms(ImageView btSms) {
        this.btSms = btSms;
    }

    public CardView getCardView() {
        return cardView;
    }

    public void setCardView(CardView cardView) {
        this.cardView = cardView;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * onClick reads this field on every tap, so replacing it redirects all later clicks on this
     * holder, whatever position the holder is bound to at that time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TextView getIdCount() {
        return idCount;
    }

    /**
     * Replaces the reference that getIdCount returns, which the constructor took from the
     * countTextView id.
     */
    public void setId(TextView idCount) {
        this.idCount = idCount;
    }

    public TextView getNmDestinatarioTextView() {
        return NmDestinatarioTextView;
    }

    public void setNmDestinatarioTextView(TextView nmDestinatarioTextView) {
        NmDestinatarioTextView = nmDestinatarioTextView;
    }

    public TextView getEnderecoTextView() {
        return EnderecoTextView;
    }

    public void setEnderecoTextView(TextView enderecoTextView) {
        EnderecoTextView = enderecoTextView;
    }

    public TextView getNrNotaTextView() {
        return NrNotaTextView;
    }

    public void setNrNotaTextView(TextView nrNotaTextView) {
        NrNotaTextView = nrNotaTextView;
    }

    public TextView getDescServicoTextView() {
        return DescServicoTextView;
    }

    public void setDescServicoTextView(TextView descServicoTextView) {
        DescServicoTextView = descServicoTextView;
    }

    /**
     * Returns the view found by the countAgrupadasTextView id. It is a separate field from the
     * countTextView view returned by getIdCount.
     */
    public TextView getQtdeAgrupadoTextView() {
        return QtdeAgrupadoTextView;
    }

    public void setQtdeAgrupadoTextView(TextView qtdeAgrupadoTextView) {
        QtdeAgrupadoTextView = qtdeAgrupadoTextView;
    }

    public TextView getDescStatusTextView() {
        return DescStatusTextView;
    }

    public void setDescStatusTextView(TextView descStatusTextView) {
        DescStatusTextView = descStatusTextView;
    }

    public TextView getDescOcorrenciaTextView() {
        return DescOcorrenciaTextView;
    }

    public void setDescOcorrenciaTextView(TextView descOcorrenciaTextView) {
        DescOcorrenciaTextView = descOcorrenciaTextView;
    }

    public TextView getSituacaoTextView() {
        return SituacaoTextView;
    }

    public void setSituacaoTextView(TextView situacaoTextView) {
        SituacaoTextView = situacaoTextView;
    }

    public TextView getDescErroTextView() {
        return DescErroTextView;
    }

    public void setDescErroTextView(TextView descErroTextView) {
        DescErroTextView = descErroTextView;
    }

    /**
     * Unlike btSac and btSms, which are ImageViews, this control is held as a Button, so callers
     * get the Button type from this getter.
     */
    public Button getBtSync() {
        return btSync;
    }

    public void setBtSync(Button btSync) {
        this.btSync = btSync;
    }

    public TextView getNmEmbarcadorTextView() {
        return NmEmbarcadorTextView;
    }

    public void setNmEmbarcadorTextView(TextView nmEmbarcadorTextView) {
        NmEmbarcadorTextView = nmEmbarcadorTextView;
    }

    public LinearLayout getLinearLayoutEndereco() {
        return linearLayoutEndereco;
    }

    public void setLinearLayoutEndereco(LinearLayout linearLayoutEndereco) {
        this.linearLayoutEndereco = linearLayoutEndereco;
    }

    public LinearLayout getLinearLayoutRoteiro() {
        return linearLayoutRoteiro;
    }

    public void setLinearLayoutRoteiro(LinearLayout linearLayoutRoteiro) {
        this.linearLayoutRoteiro = linearLayoutRoteiro;
    }

    public TextView getDistanciaDuracaoTextView() {
        return DistanciaDuracaoTextView;
    }

    public void setDistanciaDuracaoTextView(TextView distanciaDuracaoTextView) {
        DistanciaDuracaoTextView = distanciaDuracaoTextView;
    }

    public TextView getHoraChegadaTextView() {
        return HoraChegadaTextView;
    }

    public void setHoraChegadaTextView(TextView horaChegadaTextView) {
        HoraChegadaTextView = horaChegadaTextView;
    }

    public TextView getTempoEsperaTextView() {
        return TempoEsperaTextView;
    }

    public void setTempoEsperaTextView(TextView tempoEsperaTextView) {
        TempoEsperaTextView = tempoEsperaTextView;
    }

    public TextView getHoraSaidaTextView() {
        return HoraSaidaTextView;
    }

    public void setHoraSaidaTextView(TextView horaSaidaTextView) {
        HoraSaidaTextView = horaSaidaTextView;
    }

    public LinearLayout getLinearLayoutErro() {
        return linearLayoutErro;
    }

    public void setLinearLayoutErro(LinearLayout linearLayoutErro) {
        this.linearLayoutErro = linearLayoutErro;
    }

    public ImageView getImg_destinatario_empresa_lista() {
        return img_destinatario_empresa_lista;
    }

    public void setImg_destinatario_empresa_lista(ImageView img_destinatario_empresa_lista) {
        this.img_destinatario_empresa_lista = img_destinatario_empresa_lista;
    }

    public ImageView getImg_destinatario_lista() {
        return img_destinatario_lista;
    }

    public void setImg_destinatario_lista(ImageView img_destinatario_lista) {
        this.img_destinatario_lista = img_destinatario_lista;
    }

    public ImageView getCardCorServico() {
        return cardCorServico;
    }

    public void setCardCorServico(ImageView cardCorServico) {
        this.cardCorServico = cardCorServico;
    }

    public TextView getDescPrazoTextView() {
        return DescPrazoTextView;
    }

    public void setDescPrazoTextView(TextView descPrazoTextView) {
        DescPrazoTextView = descPrazoTextView;
    }

    public LinearLayout getLayoutPrazo() {
        return layoutPrazo;
    }

    public void setLayoutPrazo(LinearLayout layoutPrazo) {
        this.layoutPrazo = layoutPrazo;
    }

    public TextView getDescQtdeVolumesTextView() {
        return DescQtdeVolumesTextView;
    }

    public void setDescQtdeVolumesTextView(TextView descQtdeVolumesTextView) {
        DescQtdeVolumesTextView = descQtdeVolumesTextView;
    }

    public LinearLayout getLayoutQtdeVolumes() {
        return layoutQtdeVolumes;
    }

    public void setLayoutQtdeVolumes(LinearLayout layoutQtdeVolumes) {
        this.layoutQtdeVolumes = layoutQtdeVolumes;
    }

    public LinearLayout getLayoutNrNota() {
        return layoutNrNota;
    }

    public void setLayoutNrNota(LinearLayout layoutNrNota) {
        this.layoutNrNota = layoutNrNota;
    }

    /**
     * No setter exists for this reference, so it always holds the view the constructor found by
     * the linearLayoutDestinatario id.
     */
    public LinearLayout getLinearLayoutDestinatario() {
        return linearLayoutDestinatario;
    }
}
