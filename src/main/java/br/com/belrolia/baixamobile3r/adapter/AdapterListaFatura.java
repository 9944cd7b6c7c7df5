/*
 * Renders Fatura entries into layout_lista_fatura rows, with a colored strip and labels that
 * depend on status. A paid entry (fgPago == 1) gets green. An unpaid one with an invoice id above
 * zero gets blue. An unpaid one without such an id gets yellow, with its number and due date
 * hidden and the label "Aguardando emissão de fatura" in a larger size. Each status branch sets
 * every property that varies, so a recycled row never keeps another status's look.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.class_auxiliar.Fatura;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import java.util.ArrayList;

public class AdapterListaFatura extends BaseAdapter {

    /**
     * Held as passed; counts and items come straight from the caller's list.
     */
    private final ArrayList<Fatura> arrayValores;
    private final Context context;

    public AdapterListaFatura(Context context, ArrayList<Fatura> arrayValores) {
        this.context = context;
        this.arrayValores = arrayValores;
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
        if (convertView == null) {
            // inflamos o layout só uma vez
            rootView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_lista_fatura, parent, false);
        } else { // reaproveitamos o layout inflado.
            rootView = convertView;
        }

        Fatura fatura = (Fatura) getItem(position);

        TextView tvNumero = rootView.findViewById(R.id.fatura_numero);
        TextView tvNumeroLb = rootView.findViewById(R.id.fatura_numero_lb);
        TextView tvPeriodo = rootView.findViewById(R.id.fatura_periodo);
        TextView tvQtde = rootView.findViewById(R.id.fatura_qtde_encomenda);
        TextView tvVencimento = rootView.findViewById(R.id.fatura_vencimento);
        TextView tvValor = rootView.findViewById(R.id.fatura_valor);
        TextView tvPago = rootView.findViewById(R.id.fatura_pago);
        LinearLayout layoutVencimento = rootView.findViewById(R.id.fatura_vencimento_lb);
        ImageView layoutCor = rootView.findViewById(R.id.fatura_layout_cor);

        tvNumero.setText(String.valueOf(fatura.getIdFatura()));
        tvPeriodo.setText(fatura.getPeriodo());
        tvQtde.setText(String.valueOf(fatura.getQtde()));
        tvVencimento.setText(fatura.getDataVencimento());
        // The value goes through Double.valueOf before formatting and is prefixed with "R$ ".
        tvValor.setText("R$ " + Utilitario.formatToValue(Double.valueOf(fatura.getValor())));

        // Any fgPago other than 1 counts as unpaid, both here and in the color choice below.
        if (fatura.getFgPago() == 1)
            tvPago.setText("Sim");
        else
            tvPago.setText("Não");

        // Besides setting the colors, this restores the number, due date, "Fatura: " label and
        // size 12, which the awaiting-issue branch changes on a view that may be recycled here.
        if (fatura.getFgPago() == 1) { // Pago
            layoutCor.setBackgroundColor(Color.parseColor("#00a65a"));
            tvPago.setTextColor(Color.parseColor("#006400"));
            layoutVencimento.setVisibility(View.VISIBLE);
            tvNumero.setVisibility(View.VISIBLE);
            tvNumeroLb.setText("Fatura: ");
            tvNumeroLb.setTextSize(12);
        } else { // Pendente

            // An id above zero marks an invoice that has been issued but not paid; zero or a
            // negative id means no invoice has been issued yet.
            if (fatura.getIdFatura() > 0) {
                layoutCor.setBackgroundColor(Color.parseColor("#3c8dbc"));
                tvPago.setTextColor(Color.parseColor("#FF0000"));
                layoutVencimento.setVisibility(View.VISIBLE);
                tvNumero.setVisibility(View.VISIBLE);
                tvNumeroLb.setText("Fatura: ");
                tvNumeroLb.setTextSize(12);
            } else {
                layoutCor.setBackgroundColor(Color.parseColor("#FFFF00"));
                tvPago.setTextColor(Color.parseColor("#FF0000"));
                layoutVencimento.setVisibility(View.GONE);
                tvNumero.setVisibility(View.GONE);
                tvNumeroLb.setText("Aguardando emissão de fatura");
                tvNumeroLb.setTextSize(16);
            }
        }

        return rootView;
    }
}
