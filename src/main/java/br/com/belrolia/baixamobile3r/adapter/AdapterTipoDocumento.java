/*
 * Backs a spinner of TipoDocumento entries, showing each entry's description both in the closed
 * spinner and in the dropdown, through the textoSpinner view of the spinner layout. The list
 * passed in is kept by reference and also handed to ArrayAdapter, so counts and items come from
 * that same list.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.class_dao.TipoDocumento;

import java.util.List;

public class AdapterTipoDocumento extends ArrayAdapter<TipoDocumento> {

    private List<TipoDocumento> values;
    private LayoutInflater inflater;

    public AdapterTipoDocumento(Context context, int textViewResourceId, List<TipoDocumento> values) {

        super(context, textViewResourceId, values);

        this.values = values;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    public TipoDocumento getItem(int position) {
        return values.get(position);
    }

    /**
     * Inflates a fresh row on each call instead of reusing convertView.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View view =  inflater.inflate(R.layout.spinner, parent, false);

        final TextView label = view.findViewById(R.id.textoSpinner);

        label.setText(values.get(position).getDescricao());

        return view;

    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View view =  inflater.inflate(R.layout.spinner, parent, false);

        final TextView label = view.findViewById(R.id.textoSpinner);

        label.setText(values.get(position).getDescricao());

        return view;

    }

    @Override
    public long getItemId(int position){
        // The id is the row position, so it identifies a row, not a document type.
        return position;
    }

}
