/*
 * Renders Extrato rows into cardview_extrato views for a BaseAdapter list: list number, date as
 * dd/MM/yyyy, parcel count, cubic meters, weight, finished and occurrence counts, and their
 * rounded percentages. The amount to pay appears only when the "FgMostraValorPagamento"
 * configuration exists and is active; otherwise "Indisponível" is shown in red. The configuration
 * is read again on every getView call, so a change to it shows on the next rows drawn.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Configuracoes;
import br.com.belrolia.baixamobile3r.class_dao.Extrato;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AdapterListaExtrato extends BaseAdapter {

    /**
     * Held as passed; the count and the items are read directly from the caller's list.
     */
    private final ArrayList<Extrato> arrayValores;
    private final Context context;
    /**
     * Created once per adapter and reused to format every row's date.
     */
    private final SimpleDateFormat simpleDateFormat;

    public AdapterListaExtrato(Context context, ArrayList<Extrato> arrayValores) {
        this.context = context;
        this.arrayValores = arrayValores;
        this.simpleDateFormat = DateUtil.getSimpleDateFormat("dd/MM/yyyy");
    }

    @Override
    public int getCount() {
        return arrayValores.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayValores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rootView;
        // A recycled view is reused as is; every text field and the value color are overwritten
        // below, so no previous row's content remains.
        if (convertView == null) {
            rootView = LayoutInflater.from(context)
                    .inflate(R.layout.cardview_extrato, parent, false);
        } else {
            rootView = convertView;
        }

        // A new ConfiguracoesBusiness is built for every row drawn.
        ConfiguracoesBusiness configuracoesBusiness = new ConfiguracoesBusiness(context);

        Extrato extrato = (Extrato) getItem(position);

        TextView txtNumero = rootView.findViewById(R.id.extrato_numero_lista);
        TextView txtData = rootView.findViewById(R.id.extrato_data);
        TextView txtQtdeEncomenda = rootView.findViewById(R.id.extrato_qtde_encomenda);
        TextView txtQtdeFinalizadas = rootView.findViewById(R.id.extrato_qtde_finalizadas);
        TextView txtQtdeOcorrencias = rootView.findViewById(R.id.extrato_qtde_ocorrencias);
        TextView txtQtdeFinalizadasQtde = rootView.findViewById(R.id.extrato_qtde_finalizadas_qtde);
        TextView txtQtdeOcorrenciasQtde = rootView.findViewById(R.id.extrato_qtde_ocorrencias_qtde);
        TextView txtValorM3 = rootView.findViewById(R.id.extrato_valor_m3);
        TextView txtValorPeso = rootView.findViewById(R.id.extrato_valor_peso);
        TextView txtValorValor = rootView.findViewById(R.id.extrato_valor_valor);

        // A null document number shows as empty text.
        txtNumero.setText(extrato.getIdDocumentoOperacional() != null ? extrato.getIdDocumentoOperacional().toString() : "");
        txtData.setText(simpleDateFormat.format(extrato.getDataLista()));
        txtQtdeEncomenda.setText(String.valueOf(extrato.getQdEncomenda()));

        // Null cubic meters or weight are formatted as 0.0 rather than left blank.
        txtValorM3.setText(Utilitario.formatToValue(extrato.getVlMetrosCubicos() != null ? extrato.getVlMetrosCubicos() : 0.0));
        txtValorPeso.setText(Utilitario.formatToValue(extrato.getVlTotalPeso() != null ? extrato.getVlTotalPeso() : 0.0));

        Configuracoes configuracao = configuracoesBusiness.getConfiguracao("FgMostraValorPagamento");

        // Both branches also set the text color, because a recycled view could carry the other
        // branch's color.
        if (configuracao != null && configuracao.isAtivo()) {
            txtValorValor.setText("R$" + Utilitario.formatToValue(extrato.getVlAPagar() != null ? extrato.getVlAPagar() : 0.0));
            txtValorValor.setTextColor(Color.parseColor("#006400"));
        } else {
            txtValorValor.setText("Indisponível");
            txtValorValor.setTextColor(Color.parseColor("#FF0000"));
        }


        txtQtdeFinalizadasQtde.setText(String.valueOf(extrato.getQtdFinalizadas()));
        txtQtdeOcorrenciasQtde.setText(String.valueOf(extrato.getQtdOcorrencia()));
        // Percentages are rounded to the nearest whole number, so 66.6 shows as "67%".
        txtQtdeFinalizadas.setText(Math.round(extrato.getPcFinalizadas()) + "%");
        txtQtdeOcorrencias.setText(Math.round(extrato.getPcOcorrencia()) + "%");

        return rootView;
    }
}
