/*
 * Renders VolumeLido records as cardview_lotacao rows through a BaseAdapter, using the same
 * display rules as AdapterVolumesLido. It shows an encomenda line when present and a list line for
 * LISTA searches. It shows one code line, chosen by AWB, NF-e key or undefined-code priority, and
 * sets a green or yellow background from reading progress. getView reuses convertView when one is
 * given and looks the views up on every call, since no holder is kept. Exceptions are not caught
 * here.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.class_dao.VolumeLido;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;
import br.com.belrolia.baixamobile3r.util.StringUtils;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import java.util.List;

public class AdapterVolumesLidos extends BaseAdapter {

	private final List<VolumeLido> arrayValores;
	private final Context context;

	public AdapterVolumesLidos(Context context, List<VolumeLido> arrayValores) {
		this.context = context;
		this.arrayValores = arrayValores;
	}

	@Override
	public int getCount() {
		return arrayValores.size();
	}

	@Override
	public VolumeLido getItem(int position) {
		return arrayValores.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A passed-in convertView is reused, so every field below must be either set or hidden
		// explicitly to clear the previous item's content.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cardview_lotacao, parent, false);
		}

		VolumeLido item = getItem(position);

		TextView txtEncomenda = convertView.findViewById(R.id.card_lotacao_encomenda);
		TextView txtCodigo = convertView.findViewById(R.id.card_lotacao_codigo);
		TextView txtLista = convertView.findViewById(R.id.card_lotacao_lista);
		TextView txtLidos = convertView.findViewById(R.id.card_lotacao_volumes);
		ConstraintLayout card = convertView.findViewById(R.id.layout_lotacao_card);

		// Mapped once per row. Only LISTA shows the list line.
		final EnumIdentificadorBusca enumIdentificadorBusca = EnumIdentificadorBusca.getEnumIdentificadorBusca(item.getTipoIdentificadorBusca());

		if (item.getIdEncomenda() != null) {
			txtEncomenda.setText(Utilitario.formatTituloTexto("Encomenda: ", String.valueOf(item.getIdEncomenda())));
			txtEncomenda.setVisibility(View.VISIBLE);
		} else {
			txtEncomenda.setVisibility(View.GONE);
		}

		if (enumIdentificadorBusca.equals(EnumIdentificadorBusca.LISTA)) {
			txtLista.setText(Utilitario.formatTituloTexto("Lista: ", String.valueOf(item.getIdDocumentoOperacional())));
			txtLista.setVisibility(View.VISIBLE);
		} else {
			txtLista.setVisibility(View.GONE);
		}

		// The first non-null of AWB, NF-e key and undefined code is shown, and the others are not.
		if (item.getAWB() != null) {
			txtCodigo.setText(Utilitario.formatTituloTexto("Awb: ", String.valueOf(item.getAWB())));
			txtCodigo.setVisibility(View.VISIBLE);
		} else if (item.getChaveNfe() != null) {
			txtCodigo.setText(Utilitario.formatTituloTexto("Danfe: ", String.valueOf(item.getChaveNfe())));
			txtCodigo.setVisibility(View.VISIBLE);
		} else if (item.getCodigoIndefinido() != null) {
			txtCodigo.setText(Utilitario.formatTituloTexto("Código: ", String.valueOf(item.getCodigoIndefinido())));
			txtCodigo.setVisibility(View.VISIBLE);
		} else {
			txtCodigo.setVisibility(View.GONE);
		}

		// For example, a non-empty range on a volume not yet completely read gives a yellow card.
		// An empty or null range gives green whatever the completion state.
		if (!StringUtils.isNullOrEmpty(item.getVolumesLidosDeAte())) {
			txtLidos.setText(Utilitario.formatTituloTexto("Volumes: ", String.valueOf(item.getVolumesLidosDeAte())));
			txtLidos.setVisibility(View.VISIBLE);
			card.setBackground(item.isCompletamenteLido() ? ContextCompat.getDrawable(context, R.color.card_volume_verde) : ContextCompat.getDrawable(context, R.color.card_volume_amarelo));
		} else {
			txtLidos.setVisibility(View.GONE);
			card.setBackground(ContextCompat.getDrawable(context, R.color.card_volume_verde));
		}

		return convertView;
	}

}
