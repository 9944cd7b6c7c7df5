/*
 * Shows a driver's statement for a chosen date range and product. Two date fields, typed through a
 * mask or picked from a calendar, and a product spinner feed a search button; the button validates
 * the range and starts an ExtratoVolley request. That request writes its rows to local storage
 * through ExtratoBusiness. On success the fragment reads the rows back, fills the list and
 * computes the totals panel; on failure it shows the message in a dialog. A SessionManager flag is
 * set before the request and cleared in both callbacks, so a second search cannot start while one
 * is running. The result panels start hidden and are shown only after a non-empty result.
 */
package br.com.belrolia.baixamobile3r.extrato;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.configuracoes.Configuracoes;
import br.com.belrolia.baixamobile3r.configuracoes.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.tipo_produto_operacional.TipoProdutoOperacional;
import br.com.belrolia.baixamobile3r.tipo_produto_operacional.TipoProdutoOperacionalAdapter;
import br.com.belrolia.baixamobile3r.tipo_produto_operacional.TipoProdutoOperacionalBusiness;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.Loading;
import br.com.belrolia.baixamobile3r.util.Mask;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExtratoFragment extends Fragment {

    /**
     * Taken from getContext() in onCreateView and used for every dialog, adapter and business
     * object afterwards, so it must be set before inicializarAtributosTela runs.
     */
    private Context context;
    private EditText editText_data_inicial;
    private EditText editText_data_final;
    private Button imageButtonBuscar;
    private LinearLayout layoutResumoPesos;
    private LinearLayout layoutSucessoOcorrrencia;
    private TextView totalListas;
    private TextView totalEncomendas;
    private TextView totalFinalizadasPerc;
    private TextView totalOcorrenciaPerc;
    private TextView totalFinalizadasQtde;
    private TextView totalOcorrenciaQtde;
    private TextView totalM3;
    private TextView totalValor;
    private TextView totalPeso;

    private Spinner spinnerProduto;
    private TipoProdutoOperacionalAdapter adapterProduto;

    private ListView listViewExtrato;
    private AdapterListaExtrato adapterListaExtrato;
    /**
     * Rows last read back from local storage after a successful request; null after
     * limparConsulta, and the list that somarGrupoTotal totals.
     */
    private List<Extrato> listaExtratoCorrente;
    private SessionManager sessionManager;
    /**
     * Settings loaded once per view creation; when null or when isMostraValorPagamento is false,
     * the amount total shows as unavailable.
     */
    private Configuracoes configuracoes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extrato,container,false);
        // The context is stored first because inicializarAtributosTela and the listeners it wires
        // read this field.
        this.context = this.getContext();
        sessionManager = new SessionManager(context);
        configuracoes = new ConfiguracoesBusiness(this.context).buscar();
        inicializarAtributosTela(view);

        return view;
    }

    private void inicializarAtributosTela(View view){
        this.editText_data_inicial = (EditText)view.findViewById(R.id.extrato_data_ini_editText);
        this.editText_data_final = (EditText)view.findViewById(R.id.extrato_data_fim_editText);
        // Both fields get the ##/##/#### mask watcher from Mask, so typed digits follow the
        // day/month/year layout.
        editText_data_inicial.addTextChangedListener(Mask.insert("##/##/####", editText_data_inicial));
        editText_data_final.addTextChangedListener(Mask.insert("##/##/####", editText_data_final));
        // The start date defaults to 91 days back, matching the 91-day limit that consultarExtrato
        // checks; the end date is set to today further down.
        editText_data_inicial.setText(DateUtil.getDataAtualMenosDias(91));
        editText_data_inicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendario(editText_data_inicial);
            }
        });

        editText_data_final.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendario(editText_data_final);
            }
        });
        preencherDataAtual(editText_data_final);
        imageButtonBuscar = (Button) view.findViewById(R.id.extrato_imgBtn_periodo);
        // A ParseException from the date check is printed and the user is asked for a valid date.
        imageButtonBuscar.setOnClickListener(v -> {
            try {
                consultarExtrato();
            } catch (ParseException e) {
                e.printStackTrace();
                showDialog("Data inválida. Informe a data no formato dd/mm/aaaa.");
            }

        });
        layoutResumoPesos = (LinearLayout) view.findViewById(R.id.extrato_layout_total_resumo_pesos);
        layoutSucessoOcorrrencia = (LinearLayout) view.findViewById(R.id.extrato_layout_sucesso_ocor);

        totalListas = (TextView) view.findViewById(R.id.extrato_text_lista_total);
        totalEncomendas = (TextView) view.findViewById(R.id.extrato_text_qtde_total);
        totalFinalizadasPerc = (TextView) view.findViewById(R.id.extrato_text_sucesso_total);
        totalFinalizadasQtde = (TextView) view.findViewById(R.id.extrato_text_sucesso_total_qtde);
        totalM3 = (TextView) view.findViewById(R.id.extrato_text_m3_total);
        totalValor = (TextView) view.findViewById(R.id.extrato_text_valor_total);
        totalOcorrenciaPerc = (TextView) view.findViewById(R.id.extrato_text_ocorrencia_total);
        totalOcorrenciaQtde = (TextView) view.findViewById(R.id.extrato_text_ocorrencia_total_qtde);
        totalPeso = (TextView) view.findViewById(R.id.extrato_text_peso_total);

        listViewExtrato = (ListView) view.findViewById(R.id.extrato_listView);
        spinnerProduto = (Spinner) view.findViewById(R.id.extrato_spinner_produto);

        // Runs only after every view above is looked up, since it hides those panels; the spinner
        // is then filled from local product types.
        limparConsulta();
        carregarComboProduto();
    }
    /**
     * Hides the totals panels and the list and drops the current rows; used at start-up and when a
     * search returns nothing.
     */
    private void limparConsulta(){
        layoutResumoPesos.setVisibility(View.GONE);
        layoutSucessoOcorrrencia.setVisibility(View.GONE);
        listViewExtrato.setVisibility(View.GONE);
        listaExtratoCorrente = null;
    }

    /**
     * Validation order matters: empty fields are rejected before DateUtil.getDiffDias parses them,
     * and a ParseException from that parse propagates to the button listener. A null difference
     * skips both range checks and the request still goes out. A difference of 91 passes, 92 is
     * rejected, and a negative one means the start is after the end.
     */
    private void consultarExtrato() throws ParseException {
        String dataInicial = editText_data_inicial.getText().toString();
        String dataFinal = editText_data_final.getText().toString();
        // The adapter maps the spinner position to a product id, which is forwarded unchanged;
        // ExtratoVolley sends it only when it is above zero.
        Integer idProduto = adapterProduto.getIdProduto(spinnerProduto.getSelectedItemPosition());

        if(dataInicial.isEmpty() || dataFinal.isEmpty()){
            showDialog("Favor informar a data inicial e final para consulta.");
            return;
        }

        Integer diasDiff = DateUtil.getDiffDias(dataInicial, dataFinal);

        if (diasDiff != null && diasDiff > 91) {
            showDialog("Período limite de busaca é de 3 meses.");
            return;
        }

        if (diasDiff != null && diasDiff < 0) {
            showDialog("A Data inícial esta maior do que a Data final.");
            return;
        }
        chamarAPIconsulta(dataInicial, dataFinal, idProduto);

    }

    /**
     * Reads the rows back from local storage rather than from the response, since ExtratoVolley
     * saved them there before calling suecesso. An empty store shows a dialog and resets the
     * screen.
     */
    private void apresentarDadosEmTela(){
        listaExtratoCorrente = new ExtratoBusiness(context).buscarTodos();


        if(listaExtratoCorrente == null || listaExtratoCorrente.size() == 0){
            showDialog("Não foi encontrado listas no período e produto informado.");
            limparConsulta();
            return;
        }

        // The adapter receives a separate ArrayList holding the same rows, while
        // listaExtratoCorrente stays the list that somarGrupoTotal sums.
        List<Extrato> listaExtrato = new ArrayList<Extrato>();
        listaExtrato.addAll(listaExtratoCorrente);

        adapterListaExtrato = new AdapterListaExtrato(context, listaExtrato);

        listViewExtrato.setAdapter(adapterListaExtrato);

        somarGrupoTotal();
        abilitarPaineis();
    }

    private void abilitarPaineis(){
        layoutResumoPesos.setVisibility(View.VISIBLE);
        layoutSucessoOcorrrencia.setVisibility(View.VISIBLE);
        listViewExtrato.setVisibility(View.VISIBLE);
    }

    /**
     * Sums counts, cubic metres, weight and amount over all current rows, then derives integer
     * percentages of finished and occurrence deliveries. With zero deliveries both percentages
     * stay 0, which also avoids dividing by zero.
     */
    private void somarGrupoTotal(){
        int qtdeTotalLista = listaExtratoCorrente.size();
        int qtdeTotalEncomendas = 0;
        int qtdeTotalSucesso = 0;
        int qtdeTotalOcorrencia = 0;
        double totalM3 = Double.parseDouble("0.00");
        double totalPeso = Double.parseDouble("0.00");
        double totalValor = Double.parseDouble("0.00");
        int percentualSucesso = 0;
        int percentualOcorrencia = 0;

        for (Extrato e: listaExtratoCorrente) {
            qtdeTotalEncomendas += e.getQtdeEncomendas();
            qtdeTotalSucesso += e.getQtdeFinalizadas();
            qtdeTotalOcorrencia += e.getQtdeOcorrencias();
            totalM3 += e.getValorMetrosCubico();
            totalPeso += e.getValorTotalPeso();
            totalValor += e.getValor();
        }

        if (qtdeTotalEncomendas > 0) {
            percentualSucesso = (qtdeTotalSucesso*100)/qtdeTotalEncomendas;
            percentualOcorrencia = (qtdeTotalOcorrencia*100)/qtdeTotalEncomendas;
        }
        // compensa o truncamento da divisão inteira no percentual de sucesso
        int resto = (percentualSucesso % 2) + (percentualOcorrencia % 2);
        // Example: 3 deliveries, 2 finished and 1 occurrence give 200/3=66 and 100/3=33. The
        // parities 0+1 make resto 1 and the counts add up to 3, so success becomes 67 and the two
        // shown percentages total 100. When finished plus occurrences differ from the total, no
        // adjustment is made.
        if (resto == 1 && qtdeTotalSucesso + qtdeTotalOcorrencia == qtdeTotalEncomendas)
            percentualSucesso = percentualSucesso +1;

        this.totalListas.setText("TOTAL DE LISTAS - " + qtdeTotalLista);
        this.totalEncomendas.setText(String.valueOf(qtdeTotalEncomendas));
        String texto = Utilitario.formatToValue(totalM3);
        this.totalM3.setText(texto);
        texto = Utilitario.formatToValue(totalPeso);
        this.totalPeso.setText(texto);

        // The amount is shown in green with an R$ prefix only when settings exist and allow it;
        // otherwise it reads Indisponível in red.
        if(configuracoes != null && configuracoes.isMostraValorPagamento()){

            texto =  Utilitario.formatToValue(totalValor);
            this.totalValor.setText("R$" + texto);
            this.totalValor.setTextColor(Color.parseColor("#006400"));
        }else{
            this.totalValor.setTextColor(Color.parseColor("#FF0000"));
            this.totalValor.setText("Indisponível");
        }
        this.totalFinalizadasPerc.setText(Math.round(percentualSucesso) + "%");
        this.totalOcorrenciaPerc.setText(Math.round(percentualOcorrencia) + "%");
        this.totalFinalizadasQtde.setText(String.valueOf(qtdeTotalSucesso));
        this.totalOcorrenciaQtde.setText(String.valueOf(qtdeTotalOcorrencia));
    }

    /**
     * Guards against overlapping searches: while the session flag is set, the user only gets a
     * wait message.
     */
    private void chamarAPIconsulta(String dataInicial, String dataFinal, Integer idProduto){

        if(sessionManager.isBuscandoExtratoMororista() ){
            showDialog("Aguarde estamos obtendo informações.");
            return;
        }

        // Local rows are cleared before the request, so the screen cannot show rows from an
        // earlier search when the new response carries none; the success listener rewrites the
        // store only for a non-empty list.
        new ExtratoBusiness(context).deleteAll();
        // The request is started only when showProgress returns true, and the flag is set just
        // before it so it covers the whole call.
        if (Loading.showProgress(context, "Carregando...", true)) {
            sessionManager.startExtratoMotorista();
            // The ExtratoVolley constructor checks connectivity and sends the request itself;
            // passing a null period makes it use the two typed dates.
            new ExtratoVolley(context, null, dataInicial, dataFinal, idProduto, new DelegateExtratoAsync() {
                @Override
                public void suecesso() {
                    // Progress is closed and the flag cleared before the results are read, so an
                    // exception while showing data is printed without leaving the flag set.
                    try {
                        Loading.closeProgress();
                        sessionManager.stopExtratoMotorista();
                        apresentarDadosEmTela();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void insucesso(String msgErro) {
                    Loading.closeProgress();
                    sessionManager.stopExtratoMotorista();
                    showDialog(msgErro);

                }
            });
        }

    }

    /**
     * All validation and result messages go through this single dialog with only an OK button.
     */
    private void showDialog(String mensagem){
        new AlertDialog.Builder(context)
                .setTitle("Relatório de Encomendas")
                .setMessage(mensagem)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Opens a date picker positioned on today and writes the chosen date into the field that was
     * tapped.
     */
    private void calendario(final EditText editTextClicado){


        Calendar calendario = Calendar.getInstance();
        int ano = calendario.get(Calendar.YEAR);
        int mes = calendario.get(Calendar.MONTH);
        int dia = calendario.get(Calendar.DAY_OF_MONTH);



        DatePickerDialog picker =  new DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, so it is shifted by one; day and month are
                // zero-padded to two digits, e.g. day 5 and month index 2 become 05/03, keeping
                // the text in the dd/mm/yyyy shape the mask expects.
                int mesIntern = monthOfYear+1;
                String mes = "";
                String dia = "";

                if(mesIntern < 10){
                    mes = "0" + mesIntern;
                }else{
                    mes = String.valueOf(mesIntern);
                }

                if(dayOfMonth < 10){
                    dia = "0" + dayOfMonth;
                }else{
                    dia  = String.valueOf(dayOfMonth);
                }

                editTextClicado.setText("");
                editTextClicado.setText( dia + "/" + mes + "/" + year);
                // After a date is set the field no longer takes keyboard focus, so a tap goes
                // straight to the click listener and reopens the picker.
                editTextClicado.setFocusable(false);

            }
        }, dia, mes, ano);
        // a data inicial exibida é definida aqui
        picker.getDatePicker().updateDate(ano, mes, dia);
        picker.show();

    }

    /**
     * Writes today's date into the field as dd/mm/yyyy with the same padding as the picker, and
     * makes the field non-focusable so taps open the calendar.
     */
    private void preencherDataAtual(final EditText editTextClicado){

                Date data = new Date();

                Calendar dataAtual = Calendar.getInstance();
                dataAtual.setTime(data);
                int DIA_ATUAL = dataAtual.get(Calendar.DAY_OF_MONTH);
                int MES_ATUAL = dataAtual.get(Calendar.MONTH);
                int ANO_ATUAL = dataAtual.get(Calendar.YEAR);

                int mesIntern = MES_ATUAL+1;
                String mes = "";
                String dia = "";

                if(mesIntern < 10){
                    mes = "0" + mesIntern;
                }else{
                    mes = String.valueOf(mesIntern);
                }

                if(DIA_ATUAL < 10){
                    dia = "0" + DIA_ATUAL;
                }else{
                    dia  = String.valueOf(DIA_ATUAL);
                }

                editTextClicado.setText("");
                editTextClicado.setText( dia + "/" + mes + "/" + ANO_ATUAL);
                editTextClicado.setFocusable(false);

    }

    /**
     * Same formatting and focus handling as preencherDataAtual, but for any given Date.
     */
    private void preencherData(EditText editText, Date data){
        Calendar dataAtual = Calendar.getInstance();
        dataAtual.setTime(data);
        int DIA_ATUAL = dataAtual.get(Calendar.DAY_OF_MONTH);
        int MES_ATUAL = dataAtual.get(Calendar.MONTH);
        int ANO_ATUAL = dataAtual.get(Calendar.YEAR);

        int mesIntern = MES_ATUAL+1;
        String mes = "";
        String dia = "";

        if(mesIntern < 10){
            mes = "0" + mesIntern;
        }else{
            mes = String.valueOf(mesIntern);
        }

        if(DIA_ATUAL < 10){
            dia = "0" + DIA_ATUAL;
        }else{
            dia  = String.valueOf(DIA_ATUAL);
        }

        editText.setText("");
        editText.setText( dia + "/" + mes + "/" + ANO_ATUAL);
        editText.setFocusable(false);
    }

    /**
     * Fills the product spinner from locally stored operational product types; the adapter later
     * turns the selected position into the id used by consultarExtrato.
     */
    private void carregarComboProduto(){
        TipoProdutoOperacionalBusiness tipoProdutoOperacionalBusiness = new TipoProdutoOperacionalBusiness(context);
        List<TipoProdutoOperacional> tiposOperacionais = tipoProdutoOperacionalBusiness.buscarTodos();
        adapterProduto = new TipoProdutoOperacionalAdapter(context, android.R.layout.simple_spinner_item, tiposOperacionais);
        adapterProduto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerProduto.setAdapter(adapterProduto);
    }
}
