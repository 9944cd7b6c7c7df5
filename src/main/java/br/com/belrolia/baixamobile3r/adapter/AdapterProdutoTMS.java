/*
 * Backs a spinner of ProdutoTMS items, drawing each row, both closed and in the dropdown, from the
 * spinner layout with the product description. It also maps a row position to a product id and
 * back, so callers can store the id and later reselect the matching row.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.class_dao.ProdutoTMS;

import java.util.List;

public class AdapterProdutoTMS extends ArrayAdapter<ProdutoTMS> {

    private List<ProdutoTMS> values;
    private LayoutInflater inflater;

    public AdapterProdutoTMS(Context context, int textViewResourceId, List<ProdutoTMS> values) {

        super(context, textViewResourceId, values);

        this.values = values;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    public ProdutoTMS getItem(int position) {
        return values.get(position);
    }

    /**
     * Walks the list up to the given position and returns that product's id. If the position is
     * outside the list, the position itself comes back; for example, position 7 in a 3-item list
     * returns 7.
     */
    public Integer getIdProduto(int position) {

        Integer newPosition = position;

        for (int index = 0; index < values.size(); index++) {
            if (index == position) {
                newPosition = values.get(index).getId();
                break;
            }
        }

        return newPosition;
    }

    /**
     * Returns the index of the first product whose id equals produtoId, or 0 when none matches,
     * which selects the first row.
     */
    public int getItemIndexById(int produtoId){

        int index = 0;

        for(ProdutoTMS produtoTMS : values){
            if(produtoTMS.getId() == produtoId) {
                index = values.indexOf(produtoTMS);
                break;
            }
        }

        return index;
    }

    /**
     * A new row is inflated on every call, and convertView is not reused.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View view =  inflater.inflate(R.layout.spinner, parent, false);

        final TextView label = view.findViewById(R.id.textoSpinner);

        label.setText(values.get(position).getDescricao());

        return view;

    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View view = inflater.inflate(R.layout.spinner, parent, false);

        final TextView label = view.findViewById(R.id.textoSpinner);

        label.setText(values.get(position).getDescricao());

        return view;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
