/*
 * Presents TipoRecebedor rows in a spinner, inflating R.layout.spinner for each entry and showing
 * its description. Count, items and views read the list given to the constructor. getItemIndexById
 * turns a server id back into a spinner position.
 */
package br.com.belrolia.baixamobile3r.tipo_recebedor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.R;

import java.util.List;

public class TipoRecebedorAdapter extends ArrayAdapter<TipoRecebedor> {
    private Context context;
    private List<TipoRecebedor> values;
    private LayoutInflater inflater;

    public TipoRecebedorAdapter(Context context, int resource, List<TipoRecebedor> values) {
        super(context, resource, values);
        this.context = context;
        this.values = values;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public TipoRecebedor getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    /**
     * Linear search for the first entry with this id, returning its index or 0 when none matches,
     * e.g. ids [0, 3, 8] with id 8 gives 2 and id 5 gives 0. Because the id is a primitive int, no
     * null check is needed, unlike the product adapter.
     */
    public int getItemIndexById(int id) {
        for(TipoRecebedor tipoRecebedor : values) {
            if(tipoRecebedor.getId() == id) {
                return  values.indexOf(tipoRecebedor);
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on each call and convertView is not reused; the dropdown below
        // uses the same layout.
        View view = inflater.inflate(R.layout.spinner, parent, false);
        TextView textoSpinner = (TextView) view.findViewById(R.id.textoSpinner);
        textoSpinner.setText(values.get(position).getDescricao());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.spinner, parent, false);
        TextView textoSpinner = (TextView) view.findViewById(R.id.textoSpinner);
        textoSpinner.setText(values.get(position).getDescricao());
        return view;
    }
}
