/*
 * Provides the rows of a spinner listing TipoOrdenacao choices, each shown by its description in
 * the textoSpinner view of the spinner layout, for the closed spinner and the dropdown alike. The
 * count and items come from the list given at construction, kept by reference.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.class_auxiliar.TipoOrdenacao;

import java.util.List;

public class AdapterTipoOrdenacao extends ArrayAdapter<TipoOrdenacao> {

    private List<TipoOrdenacao> values;
    private LayoutInflater inflater;

    public AdapterTipoOrdenacao(Context context, int textViewResourceId, List<TipoOrdenacao> values) {

        super(context, textViewResourceId, values);

        this.values = values;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    public TipoOrdenacao getItem(int position) {
        return values.get(position);
    }

    /**
     * A new row is inflated every time and convertView goes unused. Inflating with attachToRoot
     * false makes the parent supply layout parameters but leaves adding the row to the spinner.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View view =  inflater.inflate(R.layout.spinner, parent, false);

        final TextView label = (TextView) view.findViewById(R.id.textoSpinner);

        label.setText(values.get(position).getDescricao());

        return view;

    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View view =  inflater.inflate(R.layout.spinner, parent, false);

        final TextView label = (TextView) view.findViewById(R.id.textoSpinner);

        label.setText(values.get(position).getDescricao());

        return view;

    }

    @Override
    public long getItemId(int position){
        // The position stands in as the item id.
        return position;
    }

}
