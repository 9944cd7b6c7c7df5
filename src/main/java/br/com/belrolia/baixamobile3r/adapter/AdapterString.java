/*
 * Backs a spinner with plain strings, drawing both the selected view and each dropdown row from
 * the spinner layout, with the string itself as the label. Item ids are simply positions.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.R;

import java.util.List;

public class AdapterString extends ArrayAdapter<String> {

    private List<String> values;
    private LayoutInflater inflater;

    public AdapterString(Context context, int textViewResourceId, List<String> values) {

        super(context, textViewResourceId, values);

        this.values = values;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    /**
     * Reads straight from the list held here; a position outside it throws.
     */
    public String getItem(int position) {
        return values.get(position);
    }

    /**
     * A new row is inflated on every call and convertView is not reused. The label is looked up as
     * textoSpinner, so the spinner layout must contain that view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View view =  inflater.inflate(R.layout.spinner, parent, false);

        final TextView label = view.findViewById(R.id.textoSpinner);

        label.setText(values.get(position));

        return view;

    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View view =  inflater.inflate(R.layout.spinner, parent, false);

        final TextView label = view.findViewById(R.id.textoSpinner);

        label.setText(values.get(position));

        return view;

    }

    @Override
    public long getItemId(int position){
        return position;
    }

}
