/*
 * Feeds a spinner with ComboAcoesLotacao entries, showing each entry's getDescricao text in the
 * R.layout.spinner row, both in the closed spinner and in its drop-down list. Position, count and
 * item lookups all read the list given to the constructor, held in the values field.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.class_auxiliar.ComboAcoesLotacao;

import java.util.List;

public class AdapterAcoesLotacao extends ArrayAdapter<ComboAcoesLotacao> {

    private List<ComboAcoesLotacao> values;
    private LayoutInflater inflater;

    public AdapterAcoesLotacao(Context context, int textViewResourceId,
                               List<ComboAcoesLotacao> values) {
        super(context, textViewResourceId, values);
        this.values = values;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; getDropDownView
        // repeats the same build, so a change to the row layout or text must be made in both
        // methods.
        View itemView = inflater.inflate(R.layout.spinner, parent, false);
        TextView txt = itemView.findViewById(R.id.textoSpinner);
        txt.setText(values.get(position).getDescricao());

        return (itemView);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.spinner, parent, false);
        TextView txt = itemView.findViewById(R.id.textoSpinner);
        txt.setText(values.get(position).getDescricao());

        return (itemView);
    }

    @Override
    public ComboAcoesLotacao getItem(int position) {
        return values.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The id is simply the position, so position 2 always reports id 2 whatever entry sits
        // there.
        return position;
    }

    @Override
    public int getCount() {
        return values.size();
    }

}
