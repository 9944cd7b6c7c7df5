/*
 * Lets the user pick a date range and a product, queries the extract from the server, stores it
 * locally and shows the stored rows with totals. Both date fields start at today and the result
 * panels start hidden. A search click checks the range, opens a loading dialog and hands the dates
 * and product id to ExtratoVolley. On success the local Extrato table is emptied and refilled from
 * the response, then read back through ExtratoDao into listaExtratoCorrente, which feeds both the
 * list adapter and the totals. The loading dialog is closed on every callback path and when
 * building the request throws.
 */
package br.com.belrolia.baixamobile3r.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.adapter.AdapterListaExtrato;
import br.com.belrolia.baixamobile3r.adapter.AdapterProdutoTMS;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.MaskTexto;
import br.com.belrolia.baixamobile3r.class_dao.Configuracoes;
import br.com.belrolia.baixamobile3r.class_dao.Extrato;
import br.com.belrolia.baixamobile3r.class_dao.ProdutoTMS;
import br.com.belrolia.baixamobile3r.dao.ExtratoDao;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.dialogs.LoadingDialog;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.Utilitario;
import br.com.belrolia.baixamobile3r.volley.ExtratoVolley;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

import es.dmoral.toasty.Toasty;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityExtrato extends AppCompatActivity
{
    private Context context;
    private Activity activity;

    //Variaveis do EditText
    private EditText editText_data_inicial;
    private EditText editText_data_final;

    //Variaveis dos totalizadores
    private LinearLayout layoutResumoPesos;
    private LinearLayout layoutSucessoOcorrrencia;

    private TextView totalListas;
    private TextView totalEncomendas;
    private TextView totalM3;
    private TextView totalPeso;

    private TextView totalValor;

    private TextView totalFinalizadasPerc;
    private TextView totalOcorrenciaPerc;

    private TextView totalFinalizadasQtde;
    private TextView totalOcorrenciaQtde;

    private ListView listViewExtrato;
    private AdapterListaExtrato adapterListaExtrato;
    /**
     * Rows read back from ExtratoDao after a successful query. It is null before that and again
     * after limparConsulta, and somarGrupoTotal is only reached when it holds at least one row.
     */
    private List<Extrato> listaExtratoCorrente;

    //Adapter spinner combobox dos produtos
    private AdapterProdutoTMS adapterProduto;
    private Spinner spinnerProduto;

    //Buttons
    private Button imageButtonBuscar;
    private ImageView imgFechar;
    private TextView txtTitulo;

    private ConfiguracoesBusiness configuracoesBusiness;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extrato);

        activity = this;
        context = this;
        sessionManager = new SessionManager(context);

        // Kept for the payment-amount setting read in somarGrupoTotal.
        configuracoesBusiness = new ConfiguracoesBusiness(context);

        // init must run before the date fill and limparConsulta below, because both use the views
        // it looks up.
        init();

        // Both fields start on today, so an immediate search covers a single day, a difference of
        // zero, which passes the range checks.
        preencherDataAtual(editText_data_inicial);
        preencherDataAtual(editText_data_final);

        limparConsulta();
        carregarComboProduto();
    }

    private void init()
    {
        editText_data_inicial = findViewById(R.id.extrato_data_ini_editText);
        editText_data_final = findViewById(R.id.extrato_data_fim_editText);
        // The mask keeps typed text in the same two-two-four digit layout with slashes that the
        // date picker writes.
        MaskTexto mascaraDataInicial = new MaskTexto("##/##/####", editText_data_inicial);
        editText_data_inicial.addTextChangedListener(mascaraDataInicial);
        MaskTexto mascaraDataFinal = new MaskTexto("##/##/####", editText_data_final);
        editText_data_final.addTextChangedListener(mascaraDataFinal);

        layoutResumoPesos = findViewById(R.id.extrato_layout_total_resumo_pesos);
        layoutSucessoOcorrrencia = findViewById(R.id.extrato_layout_sucesso_ocor);

        totalListas = findViewById(R.id.extrato_text_lista_total);
        totalEncomendas = findViewById(R.id.extrato_text_qtde_total);
        totalFinalizadasPerc = findViewById(R.id.extrato_text_sucesso_total);
        totalFinalizadasQtde = findViewById(R.id.extrato_text_sucesso_total_qtde);
        totalM3 = findViewById(R.id.extrato_text_m3_total);
        totalValor = findViewById(R.id.extrato_text_valor_total);
        totalOcorrenciaPerc = findViewById(R.id.extrato_text_ocorrencia_total);
        totalOcorrenciaQtde = findViewById(R.id.extrato_text_ocorrencia_total_qtde);
        totalPeso = findViewById(R.id.extrato_text_peso_total);

        listViewExtrato = findViewById(R.id.extrato_listView);

        spinnerProduto = findViewById(R.id.extrato_spinner_produto);

        imageButtonBuscar = findViewById(R.id.extrato_imgBtn_periodo);

        imgFechar = findViewById(R.id.img_cabecalho_fechar);
        txtTitulo = findViewById(R.id.txt_cabecalho_titulo);
        txtTitulo.setText("Relatório Encomendas");

        // A tap opens the picker rather than the keyboard, since preencherDataAtual and the picker
        // leave the fields non-focusable.
        editText_data_inicial.setOnClickListener((view) -> clickDataInicial());

        editText_data_final.setOnClickListener((view) -> clickDataFinal());

        imageButtonBuscar.setOnClickListener((view) -> clickBuscar());

        imgFechar.setOnClickListener((view) -> clickFechar());
    }

    private void clickFechar()
    {
        finish();
    }

    /**
     * A ParseException from the query path is only logged, so the user sees no message for it.
     */
    private void clickBuscar()
    {
        try
        {
            consultarExtrato();
        }
        catch (ParseException e)
        {
            LogBusiness.stacktrace(context, e, "ActivityExtrato", "clickBuscar", null);
        }
    }

    private void clickDataFinal()
    {
        calendario(editText_data_final);
    }

    private void clickDataInicial()
    {
        calendario(editText_data_inicial);
    }

    /**
     * Limpa a consulta anterior
     */
    private void limparConsulta()
    {
        layoutResumoPesos.setVisibility(View.GONE);
        layoutSucessoOcorrrencia.setVisibility(View.GONE);
        listViewExtrato.setVisibility(View.GONE);

        // Dropping the list means no totals can be recomputed from an old query; the adapter stays
        // attached to the ListView, only hidden.
        listaExtratoCorrente = null;
    }

    /**
     * Processa consulta para localizar os dados
     * @throws ParseException
     */
    private void consultarExtrato() throws ParseException
    {
        String dataInicial = editText_data_inicial.getText().toString();
        String dataFinal = editText_data_final.getText().toString();

        Integer codigoProdutoSelecionado = null;

        if (this.spinnerProduto != null && this.adapterProduto != null)
        {
            if (this.adapterProduto.getCount() > 0)
            {
                if (this.adapterProduto.getCount() >= this.spinnerProduto.getSelectedItemPosition())
                {
                    codigoProdutoSelecionado = this.adapterProduto.getIdProduto(this.spinnerProduto.getSelectedItemPosition());
                }
            }
        }

        if (!dataInicial.isEmpty() && !dataFinal.isEmpty())
        {
            // The masked text goes to DateUtil exactly as shown in the fields.
            Integer diferenca = DateUtil.getDiffDias(dataInicial, dataFinal);

            // More than 91 days between the dates is refused, while 91 itself passes. A null
            // difference skips both checks below, and the query still runs.
            if (diferenca != null && diferenca > 91)
            {
                Toasty.warning(context, "Período limite de busca é de 3 meses.", Toast.LENGTH_LONG).show();

                return;
            }
            else
            {
                if (diferenca != null && diferenca < 0)
                {
                    Toasty.warning(context, "A Data inicial esta maior do que a Data final.", Toast.LENGTH_LONG).show();

                    return;
                }
                else
                {
                    chamarAPIconsulta(dataInicial, dataFinal, codigoProdutoSelecionado);
                }
            }
        }
        else
        {
            Toasty.warning(context, "Favor informar a data inicial e final para consulta.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Carregar dados na lista.Esse dado foi baixado da API e salvo no banco, e esta sendo consultado no banco,
     * apresentando na tela.
     */
    private void apresentarDadosEmTela()
    {
        ExtratoDao extratoDao = new ExtratoDao(context);
        // The list shown comes from the local table filled by carregaDadosRetornoApi, not from the
        // response itself, so this must run after that call.
        listaExtratoCorrente = extratoDao.buscarTodos();

        if (listaExtratoCorrente != null && listaExtratoCorrente.size() != 0)
        {
            ArrayList<Extrato> extratoArrayList = new ArrayList<>();
            extratoArrayList.addAll(listaExtratoCorrente);

            adapterListaExtrato = new AdapterListaExtrato(context, extratoArrayList);
            listViewExtrato.setAdapter(adapterListaExtrato);

            somarGrupoTotal();

            habilitarPaineis();
        }
        else
        {
            // An empty table lands here and hides the panels. This includes the case where
            // carregaDadosRetornoApi stopped before saving any row.
            Toasty.error(context, "Não foi encontrado listas no período e produto informado.", Toast.LENGTH_LONG).show();

            limparConsulta();
        }
    }

    /**
     * Reverses limparConsulta. It is called only after the adapter and the totals are in place.
     */
    private void habilitarPaineis()
    {
        layoutResumoPesos.setVisibility(View.VISIBLE);
        layoutSucessoOcorrrencia.setVisibility(View.VISIBLE);
        listViewExtrato.setVisibility(View.VISIBLE);
    }

    private void somarGrupoTotal()
    {
        // Each stored row counts as one list in the 'TOTAL DE LISTAS' label.
        int quantidadeListas = listaExtratoCorrente.size();

        int qtdFinalizadas = 0;
        int qtdOcorrencias = 0;
        int qtdEncomendas = 0;

        // Each parse yields 0.0, so the three sums start from zero.
        double somaTotalM3 = Double.parseDouble("0.00");
        double somaTotalPeso = Double.parseDouble("0.00");
        double somaTotalAPagar = Double.parseDouble("0.00");

        for (Extrato extrato : listaExtratoCorrente)
        {
            qtdEncomendas = qtdEncomendas + extrato.getQdEncomenda();
            qtdFinalizadas = qtdFinalizadas + extrato.getQtdFinalizadas();
            qtdOcorrencias = qtdOcorrencias + extrato.getQtdOcorrencia();

            somaTotalM3 = Double.sum(somaTotalM3, extrato.getVlMetrosCubicos());
            somaTotalPeso = Double.sum(somaTotalPeso, extrato.getVlTotalPeso());
            somaTotalAPagar = Double.sum(somaTotalAPagar, extrato.getVlAPagar());
        }

        // The guard skips the division only when nothing is finished, which leaves 0%.
        float percentualFinalizadas = 0;
        if (qtdFinalizadas != 0 )
        {
            // Integer arithmetic truncates before the value becomes a float. For example, 2
            // finished of 3 parcels gives 200 / 3 = 66, not 66.67.
            percentualFinalizadas = (qtdFinalizadas * 100) / qtdEncomendas;
        }
        float percentualOcorrencias = 0;
        if (qtdOcorrencias != 0)
        {
            // The same truncation applies to occurrences: 1 of 3 gives 33.
            percentualOcorrencias = (qtdOcorrencias * 100) / qtdEncomendas;
        }

        // When finished and occurrences cover every parcel and truncation leaves the two whole
        // percentages one point short of 100, the finished percentage gains that point. For
        // example, 3 of 7 and 4 of 7 give 42 and 57, so 43% is shown for finished.
        int resto1 = (int) (percentualFinalizadas % 2);
        // An odd sum of remainders means one percentage is odd and the other even, so their sum is
        // odd. When the exact shares add to 100, the truncated sum can only be 99 or 100, and an
        // odd sum means 99.
        int resto2 = (int) (percentualOcorrencias % 2);

        int resto = resto1 + resto2;

        if (resto == 1 && qtdFinalizadas + qtdOcorrencias == qtdEncomendas)
        {
            percentualFinalizadas = percentualFinalizadas + 1;
        }

        this.totalListas.setText("TOTAL DE LISTAS - " + String.valueOf(quantidadeListas));
        this.totalEncomendas.setText(String.valueOf(qtdEncomendas));

        String m3 = Utilitario.formatToValue(somaTotalM3);
        this.totalM3.setText(m3);

        String peso = Utilitario.formatToValue(somaTotalPeso);
        this.totalPeso.setText(peso);

        // The amount is shown only when the 'FgMostraValorPagamento' setting exists and is active.
        // Otherwise the total reads a red 'Indisponível'.
        Configuracoes configuracao = this.configuracoesBusiness.getConfiguracao("FgMostraValorPagamento");
        if (configuracao == null || !configuracao.isAtivo())
        {
            this.totalValor.setTextColor(Color.parseColor("#FF0000"));
            this.totalValor.setText("Indisponível");
        }
        else
        {
            String valor = Utilitario.formatToValue(somaTotalAPagar);
            this.totalValor.setText("R$" + valor);
            this.totalValor.setTextColor(Color.parseColor("#006400"));
        }

        // Both percentages are already whole numbers, so Math.round only turns them into ints and
        // the text reads '43%' rather than '43.0%'.
        this.totalFinalizadasPerc.setText(Math.round(percentualFinalizadas) + "%");
        this.totalOcorrenciaPerc.setText(Math.round(percentualOcorrencias) + "%");
        this.totalFinalizadasQtde.setText(String.valueOf(qtdFinalizadas));
        this.totalOcorrenciaQtde.setText(String.valueOf(qtdOcorrencias));
    }

    private void chamarAPIconsulta(String dataInicial, String dataFinal, Integer codigoProduto)
    {
        try
        {
            // This dialog is closed in both callbacks and in the catch below, so each exit path
            // clears it.
            LoadingDialog.showProgress(this, "Consultando...");

            // The dates go as dd/MM/yyyy text, and the product code is null without a combo or 0
            // for all products. The outcome comes back through the delegate.
            new ExtratoVolley(context, null, dataInicial, dataFinal, codigoProduto, new DelegateApiAsyncResponse()
            {
                @Override
                public void sucesso(RetornoVolley retornoVolley)
                {
                    if (retornoVolley.isSucesso())
                    {
                        // Storing must finish before apresentarDadosEmTela, which reads the rows
                        // back from the local table.
                        carregaDadosRetornoApi(retornoVolley.getExtratos());

                        apresentarDadosEmTela();
                    }
                    else
                    {
                        // A refused response leaves whatever was shown before on screen.
                        Toasty.warning(context, retornoVolley.getMensagem(), Toast.LENGTH_LONG).show();
                    }

                    LoadingDialog.closeProgress();
                }

                @Override
                public void erro(String erro)
                {
                    // Request errors show the message text and also leave the previous results on
                    // screen.
                    Toasty.error(context, erro, Toast.LENGTH_LONG).show();

                    LoadingDialog.closeProgress();
                }
            });
        }
        catch (Exception e)
        {
            // Anything thrown while building the request is logged and the dialog closed, leaving
            // the screen as it was.
            LogBusiness.stacktrace(context, e, "ActivityExtrato", "chamarAPIconsulta", null);

            LoadingDialog.closeProgress();
        }
    }

    private void carregaDadosRetornoApi(List<Extrato> listaExtrato)
    {
        try
        {
            ExtratoDao extratoDao = new ExtratoDao(context);

            // The table is emptied first so only this query's rows are read back. This also
            // happens when the response list is null: the for-each then throws, the catch logs it,
            // and the screen reports no lists.
            extratoDao.deleteAll();

            DateFormat formatoData = DateUtil.getSimpleDateFormat("dd/MM/yyyy");

            for (Extrato extrato : listaExtrato)
            {
                // dtLista arrives as dd/MM/yyyy text and is parsed into the Date field before
                // saving. An unparseable value throws and stops the loop, so rows saved before it
                // remain and later ones are never stored.
                extrato.setDataLista(formatoData.parse(extrato.getDtLista()));

                extratoDao.salvarOrUpdate(extrato);
            }
        }
        catch (Exception e)
        {
            LogBusiness.stacktrace(context, e, "ActivityExtrato", "carregaDadosRetornoApi", null);
        }
    }

    /**
     * Opens a picker set to today, not to the field's current text, and writes the chosen day into
     * the given field.
     */
    private void calendario(EditText data)
    {
        Calendar calendar = DateUtil.getCalendar();
        int ano = calendar.get(Calendar.YEAR);
        int mes = calendar.get(Calendar.MONTH);
        int dia = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog =
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
                    {
                        String dia;
                        String mes;

                        // DatePicker months are zero-based, so 0 becomes 1 and is padded to '01'.
                        // Days below 10 are padded too, so day 7 becomes '07'.
                        month = month + 1;

                        if (month < 10)
                        {
                            mes = "0" + month;
                        }
                        else
                        {
                            mes = String.valueOf(month);
                        }

                        if (dayOfMonth < 10)
                        {
                            dia = "0" + dayOfMonth;
                        }
                        else
                        {
                            dia = String.valueOf(dayOfMonth);
                        }

                        data.setText("");
                        data.setText(dia + "/" + mes + "/" + year);
                        // A non-focusable field opens the picker on tap instead of taking typed
                        // input.
                        data.setFocusable(false);
                    }
                }, dia, mes, ano);

        // updateDate places the picker on today's year, month and day before it is shown.
        datePickerDialog.getDatePicker().updateDate(ano, mes, dia);
        datePickerDialog.show();
    }

    /**
     * Writes today in the picker's dd/MM/yyyy form with the same month shift and padding. For
     * example, Calendar month 2 with day 9 is written as 09/03 followed by the year.
     */
    private void preencherDataAtual(EditText data)
    {
        Date date = new Date();
        Calendar calendar = DateUtil.getCalendar();
        calendar.setTime(date);
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        int mes = calendar.get(Calendar.MONTH);
        int ano = calendar.get(Calendar.YEAR);

        String mesApresenacao;
        String diaApresentacao;

        mes = mes + 1;

        if (mes < 10)
        {
            mesApresenacao = "0" + mes;
        }
        else
        {
            mesApresenacao = String.valueOf(mes);
        }

        if (dia < 10)
        {
            diaApresentacao = "0" + dia;
        }
        else
        {
            diaApresentacao = String.valueOf(dia);
        }

        data.setText("");
        data.setText(diaApresentacao + "/" + mesApresenacao + "/" + ano);
        data.setFocusable(false);
    }

    /**
     * Same formatting as preencherDataAtual but for a given Date, and it takes its Calendar from
     * Calendar.getInstance rather than DateUtil.getCalendar.
     */
    private void preencherData(EditText data, Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        int mes = calendar.get(Calendar.MONTH);
        int ano = calendar.get(Calendar.YEAR);

        String mesApresenacao;
        String diaApresentacao;

        mes = mes + 1;

        if (mes < 10)
        {
            mesApresenacao = "0" + mes;
        }
        else
        {
            mesApresenacao = String.valueOf(mes);
        }

        if (dia < 10)
        {
            diaApresentacao = "0" + dia;
        }
        else
        {
            diaApresentacao = String.valueOf(dia);
        }

        data.setText("");
        data.setText(diaApresentacao + "/" + mesApresenacao + "/" + ano);
        data.setFocusable(false);
    }

    /**
     * Fetches the products, adds an all-products entry and attaches the list to the spinner. With
     * a null list nothing is attached and adapterProduto stays null.
     */
    private void carregarComboProduto()
    {
        List<ProdutoTMS> tiposImpressoras = new ConfiguracoesBusiness(context).getProdutosTMS();
        //Cria um ArrayAdapter que serve de interface entre a spinner e a lista de dados
        if (tiposImpressoras != null)
        {
            ProdutoTMS p = new ProdutoTMS();
            p.setDescricao("Todos os Produtos");
            p.setId(0);
            // Inserting at index 0 makes this entry the spinner's default selection. Every real
            // product shifts one place down, and getIdProduto is read by spinner position.
            tiposImpressoras.add(0,p);

            adapterProduto = new AdapterProdutoTMS(context, android.R.layout.simple_spinner_item, tiposImpressoras);
            adapterProduto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerProduto.setAdapter(adapterProduto);
        }
    }
}
