/*
 * Spinner adapter that shows each FormaPagamento by its description through R.layout.spinner, both
 * for the closed spinner and for its drop-down list.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.class_dao.FormaPagamento;

import java.util.List;

public class AdapterFormaPagamento  extends ArrayAdapter<FormaPagamento> {

    /**
     * The same list that is passed to ArrayAdapter; the count and items are read from this
     * reference.
     */
    private List<FormaPagamento> values;
    private LayoutInflater layoutInflater;

    public AdapterFormaPagamento(Context context, int textViewResourceId, List<FormaPagamento> values) {
        super(context, textViewResourceId, values);
        this.values = values;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public FormaPagamento getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, not a field of FormaPagamento.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so rows are never
        // reused.
        View view = layoutInflater.inflate(R.layout.spinner, parent, false);
        TextView value = (TextView) view.findViewById(R.id.textoSpinner);
        value.setText(values.get(position).getDescricao());

        return view;
    }

    // This view is for showing a drop down list item
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same inflation and text as getView, so drop-down rows look the same as the selected
        // item.
        View view = layoutInflater.inflate(R.layout.spinner, parent, false);
        TextView value = (TextView) view.findViewById(R.id.textoSpinner);
        value.setText(values.get(position).getDescricao());

        return view;
    }

}
