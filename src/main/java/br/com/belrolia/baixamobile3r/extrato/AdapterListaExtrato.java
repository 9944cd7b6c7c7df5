/*
 * List adapter that renders each Extrato as a card from cardview_extrato. getView reuses the
 * recycled view when given one, reads the current Configuracoes and fills the card's text fields
 * from the Extrato at that position. Counts, volume, weight and rounded percentages are always
 * shown. The payment value shows in green only when the configuration allows it; otherwise a red
 * "Indisponível" takes its place.
 */
package br.com.belrolia.baixamobile3r.extrato;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.configuracoes.Configuracoes;
import br.com.belrolia.baixamobile3r.configuracoes.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AdapterListaExtrato extends BaseAdapter {

    private Context context;
    private ArrayList<Extrato> arrayValores;
    /**
     * One formatter per adapter, producing dates such as 05/03/2024 from the pattern dd/MM/yyyy.
     */
    private SimpleDateFormat simpleDateFormat;

    public AdapterListaExtrato(Context context, ArrayList<Extrato> arrayValores) {
        this.context       = context;
        this.arrayValores  = arrayValores;
        this.simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    }

    @Override
    public int getCount() {
        return this.arrayValores.size();
    }

    @Override
    public Object getItem(int position) {
        return this.arrayValores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is just the position, so ids are not stable if the backing list is reordered.
        return position;
    }

    // Cria Views Para Itens
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already has the card layout, so inflating happens only when no view is
        // passed in.
        if (convertView == null) {

            // Define qual layout será expandido
            convertView = LayoutInflater
                    .from(this.context)
                    .inflate(R.layout.cardview_extrato, parent, false);
        }

        // Each getView call creates a ConfiguracoesBusiness and calls buscar, so a configuration
        // change takes effect on the next rows drawn without rebuilding the adapter.
        ConfiguracoesBusiness configuracoesBusiness   = new ConfiguracoesBusiness(context);
        Configuracoes configuracoes         = configuracoesBusiness.buscar();

        // Pega o valor atual
        Extrato extrato = (Extrato) this.getItem(position);
        // Recupera componentes
        TextView
                extratoNumeroLista              = convertView.findViewById(R.id.extrato_numero_lista),
                extratoData                     = convertView.findViewById(R.id.extrato_data),
                extratoQtdeEncomenda            = convertView.findViewById(R.id.extrato_qtde_encomenda),
                extratoQtdeFinalizadasPercentual= convertView.findViewById(R.id.extrato_qtde_finalizadas),
                extratoQtdeOcorrenciaPercentual = convertView.findViewById(R.id.extrato_qtde_ocorrencias),
                extratoQtdeFinalizadas          = convertView.findViewById(R.id.extrato_qtde_finalizadas_qtde),
                extratoQtdeOcorrencia           = convertView.findViewById(R.id.extrato_qtde_ocorrencias_qtde),
                extratoValorMetrosCubicos       = convertView.findViewById(R.id.extrato_valor_m3),
                extratoValorPeso                = convertView.findViewById(R.id.extrato_valor_peso),
                extratoValor                    = convertView.findViewById(R.id.extrato_valor_valor);


        // Atualiza Componentes Visuais
        extratoNumeroLista.setText(extrato.getIdDocumentoOperacional().toString());
        // getDataLista must be non-null for format to succeed.
        extratoData.setText(this.simpleDateFormat.format(extrato.getDataLista()));
        extratoQtdeEncomenda.setText(String.valueOf(extrato.getQtdeEncomendas()));
        extratoValorMetrosCubicos.setText(Utilitario.formatToValue(extrato.getValorMetrosCubico()));
        extratoValorPeso.setText(Utilitario.formatToValue(extrato.getValorTotalPeso()));
        // Both branches set text and color, which matters because a recycled view keeps the color
        // from its previous row.
        if(configuracoes.isMostraValorPagamento()){
            extratoValor.setText("R$" + Utilitario.formatToValue(extrato.getValor()));
            extratoValor.setTextColor(Color.parseColor("#006400"));

        } else {
            extratoValor.setText("Indisponível");
            extratoValor.setTextColor(Color.parseColor("#FF0000"));

        }
        extratoQtdeFinalizadas.setText(String.valueOf(extrato.getQtdeFinalizadas()));
        extratoQtdeOcorrencia.setText(String.valueOf(extrato.getQtdeOcorrencias()));
        // Math.round rounds half up, so 66.5 shows as "67%" and 33.4 as "33%".
        extratoQtdeFinalizadasPercentual.setText(Math.round(extrato.getPercentualFinalizadas()) + "%");
        extratoQtdeOcorrenciaPercentual.setText(Math.round(extrato.getPercentualOcorrencias()) + "%");

        return convertView;
    }
}
