/*
 * Backs a list view with one card_devolucao row per VolumeEncomenda. Each row shows the item's
 * getIdEncomenda, getNrNota, getNrAwb and getChaveNfe values. The list is kept by reference, not
 * copied, so the adapter shows whatever that list holds when rows are next drawn.
 */
package br.com.belrolia.baixamobile3r.devolucao_embarcador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.encomenda.VolumeEncomenda;

import java.util.ArrayList;

public class AdapterListaOcorrenciaDevolucao extends BaseAdapter {

    private final ArrayList<VolumeEncomenda> arrayValores;
    private final Context context;

    public AdapterListaOcorrenciaDevolucao(Context context, ArrayList<VolumeEncomenda> arrayValores) {
        this.context = context;
        this.arrayValores = arrayValores;
    }


    @Override
    public int getCount() {
        return arrayValores.size();
    }

    @Override
    public VolumeEncomenda getItem(int position) {
        return arrayValores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View rowView;

        // A recycled row is reused as given, and a new one is inflated only when none is offered.
        // Passing false keeps inflate from attaching the row to the parent, which the list does
        // itself.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView =  inflater.inflate(R.layout.card_devolucao, parent, false);

        } else rowView = convertView;

        VolumeEncomenda dOper = getItem(position);

        TextView cardToDevol = (TextView) rowView.findViewById(R.id.card_devolucao_encomenda);
        TextView cardTextNota = (TextView) rowView.findViewById(R.id.card_devolucao_nota);
        TextView cardAwb = (TextView) rowView.findViewById(R.id.card_devolucao_awb);
        TextView cardDanfe = (TextView) rowView.findViewById(R.id.card_devolucao_danfe);

        // String.valueOf is needed because setText with an int argument treats it as a string
        // resource id, not as text.
        cardToDevol.setText(String.valueOf(dOper.getIdEncomenda()));
        cardTextNota.setText(dOper.getNrNota());
        cardAwb.setText(dOper.getNrAwb());
        cardDanfe.setText(dOper.getChaveNfe());

        return rowView;
    }
}
