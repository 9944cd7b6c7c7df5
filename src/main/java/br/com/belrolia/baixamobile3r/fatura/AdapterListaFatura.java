/*
 * Binds a list of Fatura objects to rows inflated from layout_lista_fatura for a ListView. getView
 * reuses a recycled row when it is given one, fills the text fields from the item at that
 * position, and then picks one of three color and visibility states from the paid flag and the
 * invoice id. Rows are recycled, so every branch of that choice sets the same group of properties,
 * and no state from a previous item carries over to the next.
 */
package br.com.belrolia.baixamobile3r.fatura;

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

    private Context context;
    /**
     * Holds the caller's list itself, not a copy; the fragment builds a fresh ArrayList for each
     * filter, so one adapter's list is never changed under it.
     */
    private ArrayList<Fatura> arrayValores;

    public AdapterListaFatura(Context context, ArrayList<Fatura> arrayValores) {
        this.context = context;
        this.arrayValores = arrayValores;
    }

    @Override
    public int getCount() {
        return this.arrayValores.size();
    }

    //Retorna o item da lista com a posição especificada
    @Override
    public Object getItem(int i) {
        return arrayValores.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id matches the same item only while the list order
        // stays the same.
        return i;
    }

    @Override
    public View getView(int posicao, View convertView, ViewGroup parent) {

        // A null convertView means no recycled row is available; inflating with attachToRoot false
        // lets the ListView attach the row itself while parent still supplies the layout params.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_lista_fatura, parent, false);
        }

        // Recuperar os dados da fatura
        Fatura fatura = (Fatura) getItem(posicao);

        // Recuperar os campos no layout
        final TextView tvNumero = (TextView) convertView.findViewById(R.id.fatura_numero);
        final TextView tvNumeroLabel = (TextView) convertView.findViewById(R.id.fatura_numero_lb);
        final TextView tvPeriodo = (TextView) convertView.findViewById(R.id.fatura_periodo);
        final TextView tvQtdeEncomenda = (TextView) convertView.findViewById(R.id.fatura_qtde_encomenda);
        final TextView tvVencimento = (TextView) convertView.findViewById(R.id.fatura_vencimento);
        final TextView tvValor = (TextView) convertView.findViewById(R.id.fatura_valor);
        final TextView tvPago = (TextView) convertView.findViewById(R.id.fatura_pago);
        final LinearLayout layoutVencimentoLabel = (LinearLayout) convertView.findViewById(R.id.fatura_vencimento_lb);
        final ImageView imgCor = (ImageView) convertView.findViewById(R.id.fatura_layout_cor);

        tvNumero.setText(String.valueOf(fatura.getIdFatura()));
        tvPeriodo.setText(fatura.getPeriodo());
        tvQtdeEncomenda.setText(String.valueOf(fatura.getQtde()));
        tvVencimento.setText(fatura.getDataVencimento());
        tvValor.setText("R$ " + Utilitario.formatToValue(fatura.getValor()));
        // An fgPago of 1 means paid; any other value is shown as "Não".
        if (fatura.getFgPago() == 1) {
            tvPago.setText("Sim");
        } else {
            tvPago.setText("Não");
        }
        // The three states are checked in this order: paid (green), unpaid with an issued invoice
        // id above zero (blue), and unpaid with no invoice yet (yellow). A paid item is green even
        // when its id is 0, and a negative id falls into the yellow case.
        if (fatura.getFgPago() == 1) {
            // verde
            imgCor.setBackgroundColor(Color.parseColor("#00a65a"));
            tvPago.setTextColor(Color.parseColor("#006400"));
            layoutVencimentoLabel.setVisibility(View.VISIBLE);
            tvNumero.setVisibility(View.VISIBLE);
            tvNumeroLabel.setText("Fatura: ");
            tvNumeroLabel.setTextSize(12);
        }
        else if (fatura.getIdFatura() > 0) {
            // azul
            imgCor.setBackgroundColor(Color.parseColor("#3c8dbc"));
            tvPago.setTextColor(Color.parseColor("#FF0000"));
            layoutVencimentoLabel.setVisibility(View.VISIBLE);
            tvNumero.setVisibility(View.VISIBLE);
            tvNumeroLabel.setText("Fatura: ");
            tvNumeroLabel.setTextSize(12);
        }
        else {
            // amarela
            imgCor.setBackgroundColor(Color.parseColor("#FFFF00"));
            tvPago.setTextColor(Color.parseColor("#FF0000"));
            // With no invoice yet, the number and due date are hidden and the label carries the
            // status text at a larger size (setTextSize(float) uses sp). The other two branches
            // restore all of these, which recycled rows need.
            layoutVencimentoLabel.setVisibility(View.GONE);
            tvNumero.setVisibility(View.GONE);
            tvNumeroLabel.setText("Aguardando emissão de fatura");
            tvNumeroLabel.setTextSize(16);
        }

        return convertView;
    }
}
