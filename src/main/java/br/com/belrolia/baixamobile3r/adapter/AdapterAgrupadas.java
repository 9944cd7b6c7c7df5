/*
 * Binds Encomenda records to the shared cardview_principal layout, showing only its grouped card
 * and filling it with location, sequence, invoice, order number, list and status, plus the first
 * note item when there is one. Orders that have neither an occurrence nor a finalizing flag get
 * enabled damage and conference checkboxes, which write the flag onto the Encomenda and persist it
 * through EncomendaDao. They also get buttons that open the details screen and the product-photo
 * screen. Orders with either flag show the saved checkbox states read-only and hide those buttons.
 * The camera icon's tint shows whether product photos already exist, and any exception while
 * binding is logged through LogBusiness instead of being thrown.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.activity.ActivityDetalhesEncomenda;
import br.com.belrolia.baixamobile3r.activity.ActivityFoto;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.dao.EncomendaDao;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;
import br.com.belrolia.baixamobile3r.enums.EnumTipoFoto;
import br.com.belrolia.baixamobile3r.util.ImagemUtil;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class AdapterAgrupadas extends RecyclerView.Adapter<ViewHolderAgrupadas> {
    private final Activity activity;
    private final List<Encomenda> encomendas;

    /**
     * Default constructor for a RecyclerViewAdapter.
     *
     * @param dataSet List of data to manage and display.
     */
    public AdapterAgrupadas(Activity activity, List<Encomenda> dataSet) {
        this.activity = activity;
        this.encomendas = dataSet;
    }

    @NonNull
    @Override
    public ViewHolderAgrupadas onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Create a new view by inflating the row item xml.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_principal, parent, false);

        return new ViewHolderAgrupadas(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderAgrupadas holder, int position) {
        // The whole bind is wrapped, so an exception part-way leaves the row partly filled and is
        // only logged in the catch below.
        try {
            final Encomenda encomenda = encomendas.get(position);

            // Não mostra informação dos cardview
            holder.getCardviewVisualizar().setVisibility(View.GONE);
            holder.getCardviewLista().setVisibility(View.GONE);
            holder.getCardviewFinalizado().setVisibility(View.GONE);
            holder.getCardviewOcorrencia().setVisibility(View.GONE);
            holder.getCardviewEmRota().setVisibility(View.GONE);
            holder.getCardviewSincronismo().setVisibility(View.GONE);
            // cardview_principal carries one card per kind of list; this adapter uses only the
            // grouped card.
            holder.getCardviewAgrupadas().setVisibility(View.VISIBLE);

            holder.getTxtLocal().setText(Utilitario.formatTituloTexto("Local: ", encomenda.getNomeDestinatario()));
            holder.getTxtOrdem().setText(String.valueOf(encomenda.getSequencia()));
            // Nota and Pedido are concatenated directly instead of going through
            // formatTituloTexto; a null number throws on isEmpty and lands in the catch.
            holder.getTxtNotaFiscal().setText("Nota: " + (!encomenda.getNrNota().isEmpty() ? encomenda.getNrNota() : ""));
            holder.getTxtPedido().setText("Pedido: " + (!encomenda.getNrPedido().isEmpty() ? encomenda.getNrPedido() : ""));
            holder.getTxtEncomenda().setText(Utilitario.formatTituloTexto("Encomenda: ", String.valueOf(encomenda.getIdEncomenda())));
            holder.getTxtLista().setText(Utilitario.formatTituloTexto("Lista: ", String.valueOf(encomenda.getIdDocumentoOperacional())));
            holder.getTxtStatus().setText(Utilitario.formatTituloTexto("Status: ", encomenda.getDescricaoStatus()));

            // Only the first note item is shown. A null or empty item list hides both item fields,
            // which also clears them on a holder reused from a row that had items.
            if(encomenda.getItensNota() != null && encomenda.getItensNota().size() > 0){
                holder.getTxtCodigoItem().setVisibility(View.VISIBLE);
                holder.getTxtDescItem().setVisibility(View.VISIBLE);
                holder.getTxtCodigoItem().setText(Utilitario.formatTituloTexto("Cód. Item: ",encomenda.getItensNota().get(0).getCodigoItem()));
                holder.getTxtDescItem().setText(encomenda.getItensNota().get(0).getDescricaoItem());
            } else {
                holder.getTxtCodigoItem().setVisibility(View.GONE);
                holder.getTxtDescItem().setVisibility(View.GONE);
            }

            // Example: fgOcorrencia false and fgFinalizador false gives an editable row; if either
            // one is true, the else branch shows the flags read-only.
            if(!encomenda.isFgOcorrencia() && !encomenda.isFgFinalizador()) {
                holder.getCheckBoxAvaria().setEnabled(true);
                holder.getCheckBoxConferencia().setEnabled(true);
                holder.getImgEntrarCard().setVisibility(View.VISIBLE);
                holder.getBtnCamera().setVisibility(View.VISIBLE);
                // The checked state is set with setChecked before the click listeners are
                // attached, and setChecked does not fire an OnClickListener, so binding never
                // writes to the database.
                holder.getCheckBoxAvaria().setChecked(encomenda.isFgAvaria());
                holder.getCheckBoxConferencia().setChecked(encomenda.isFgConferencia());

                holder.getCheckBoxAvaria().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener reads the checkbox after the click has toggled it, so the
                        // stored flag matches what the user sees.
                        setAvariaEncomenda(encomenda, holder.getCheckBoxAvaria().isChecked());
                    }
                });

                holder.getCheckBoxConferencia().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setConferenciaEncomenda(encomenda, holder.getCheckBoxConferencia().isChecked());
                    }
                });

                holder.getImgEntrarCard().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The details screen is opened by constructing ActivityDetalhesEncomenda
                        // with the host activity and the bound order, not through an Intent.
                        new ActivityDetalhesEncomenda(activity, encomenda);

                    }
                });

                holder.getBtnCamera().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickFotoProduto(encomenda);
                    }
                });

                // Taps on the row itself go to a listener with an empty body.
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }
                });
            } else {
                // Desativa click e oculta os botões
                holder.getCheckBoxAvaria().setEnabled(false);
                holder.getCheckBoxConferencia().setEnabled(false);
                holder.getCheckBoxAvaria().setChecked(encomenda.isFgAvaria());
                holder.getCheckBoxConferencia().setChecked(encomenda.isFgConferencia());
                // INVISIBLE rather than GONE keeps the space of the hidden buttons, so the card
                // layout does not shift between open and closed orders.
                holder.getImgEntrarCard().setVisibility(View.INVISIBLE);
                holder.getBtnCamera().setVisibility(View.INVISIBLE);

            }

            // A fresh drawable is fetched on each bind and wrapped with DrawableCompat, so setTint
            // and setTintMode apply on every supported API level.
            Drawable cameraButton = ContextCompat.getDrawable(activity, R.drawable.camera_button);

            if(cameraButton != null) {
                cameraButton = DrawableCompat.wrap(cameraButton);

                // The null check comes first because the count is boxed. Example: a count of 3
                // gives amarelo_escuro, while null or 0 gives verde_aceitacao.
                if(encomenda.getQtdFotoProduto() != null && encomenda.getQtdFotoProduto() > 0)  {
                    DrawableCompat.setTint(cameraButton, ContextCompat.getColor(activity, R.color.amarelo_escuro));
                } else {
                    DrawableCompat.setTint(cameraButton, ContextCompat.getColor(activity, R.color.verde_aceitacao));
                }

                // SRC_IN keeps the icon's shape and replaces its pixels with the tint colour.
                DrawableCompat.setTintMode(cameraButton, PorterDuff.Mode.SRC_IN);

                // The relative slots are start, top, end and bottom, so the icon is drawn above
                // the button text.
                holder.getBtnCamera().setCompoundDrawablesRelativeWithIntrinsicBounds(null, cameraButton, null, null);
            }
        } catch(Exception e){
            LogBusiness.stacktrace(activity, e, "AdapterAgrupadas", "onBindViewHolder", null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return encomendas != null ? encomendas.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the order id instead of the position, so one order keeps the same id if
        // the list is reordered.
        return encomendas.get(position).getIdEncomenda();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void setAvariaEncomenda(Encomenda encomenda, boolean fgAvaria){

        // The in-memory Encomenda is changed before update persists it; the adapter's list holds
        // that same object, so a later rebind shows the new flag without reloading.
        EncomendaDao dao = new EncomendaDao(activity);

        encomenda.setFgAvaria(fgAvaria);

        dao.update(encomenda);

    }

    private void setConferenciaEncomenda(Encomenda encomenda, boolean fgConferencia){

        EncomendaDao dao = new EncomendaDao(activity);

        encomenda.setFgConferencia(fgConferencia);

        dao.update(encomenda);

    }

    /**
     * Builds the photo-screen intent for this order, keyed by the ENCOMENDA identifier type. The
     * screen is started only if ImagemUtil returns a file name; otherwise an error toast asks the
     * user to reload the app.
     */
    private void clickFotoProduto(Encomenda encomenda){

        Intent intent = new Intent(activity, ActivityFoto.class);
        intent.putExtra("IdEncomenda", encomenda.getIdEncomenda());
        intent.putExtra("tipoIdentificador", EnumIdentificadorBusca.ENCOMENDA.getKey());
        intent.putExtra("tipoFoto", 8);
        intent.putExtra("qtdFoto", 5);

        // The file name is derived from the FOTO_PRODUTO type, the order id and its list id, and
        // is passed on as nomeArquivo.
        String nomeFoto = ImagemUtil.criarNomeImagem(activity, EnumTipoFoto.FOTO_PRODUTO, encomenda.getIdEncomenda(), encomenda.getIdDocumentoOperacional());

        if(nomeFoto == null){
            Toasty.error(activity, "Não foi possível criar um nome para a imagem, recarregue o aplicativo e tente novamente.", Toast.LENGTH_LONG).show();
        } else {
            intent.putExtra("nomeArquivo", nomeFoto);
            activity.startActivity(intent);
        }

    }

}
