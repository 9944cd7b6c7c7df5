/*
 * Feeds a list of ItemColetado to a list widget, one row per item, inflating a
 * cardview_coleta_embarcador row where needed and showing each item's code.
 */
package br.com.belrolia.baixamobile3r.coleta_embarcador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.R;

import java.util.ArrayList;

public class AdapterListaColeta extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list is kept without copying, so later changes to it appear after the adapter
     * is told to refresh.
     */
    private final ArrayList<ItemColetado> arrayValores;

    public AdapterListaColeta(Context c, ArrayList<ItemColetado> lista) {
        this.context = c;
        this.arrayValores = lista;
    }

    @Override
    public int getCount() {
        return arrayValores.size();
    }

    @Override
    public ItemColetado getItem(int position) {
        return arrayValores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids change whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row keeps its old text, so each call must set every shown field, as it does
        // for textItem.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.cardview_coleta_embarcador, parent, false);

        ItemColetado itemColetado = getItem(position);
        TextView textItem = convertView.findViewById(R.id.coletaEmbarcadorEnvioCardItem);
        TextView textItemNum = convertView.findViewById(R.id.coletaEmbarcadorEnvioCardItemNum);
        textItem.setText(itemColetado.getCodigo());

        return convertView;
    }
}
