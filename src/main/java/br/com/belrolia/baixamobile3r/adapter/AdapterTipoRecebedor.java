/*
 * Feeds a spinner from a list of TipoRecebedor, showing each item's descricao in an
 * R.layout.spinner row for both the closed spinner and its drop-down. Count, item lookup and row
 * binding all read the list held in values.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.class_dao.TipoRecebedor;

import java.util.List;

public class AdapterTipoRecebedor extends ArrayAdapter<TipoRecebedor> {

	private List<TipoRecebedor> values;
	private LayoutInflater inflater;

	public AdapterTipoRecebedor(Context context, int spinner, List<TipoRecebedor> values) {
		super(context, spinner, values);

		this.values = values;

		// The inflater is fetched once here and shared by getView and getDropDownView.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and does not reuse convertView, so the text always comes
		// from the item at position.
		View view = inflater.inflate(R.layout.spinner, parent, false);
		TipoRecebedor value = values.get(position);

		((TextView) view.findViewById(R.id.textoSpinner)).setText(value.getDescricao());

		return view;

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.spinner, parent, false);
		TipoRecebedor value = values.get(position);

		((TextView) view.findViewById(R.id.textoSpinner)).setText(value.getDescricao());

		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

}
