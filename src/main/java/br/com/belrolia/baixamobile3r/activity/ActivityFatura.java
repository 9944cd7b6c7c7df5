/*
 * Fetches the invoice list once when the screen opens, keeps it in faturas, and shows it filtered
 * by payment state. The four checkboxes act as one exclusive choice through checkedFiltro, but
 * changing them does nothing until btnFiltrar is pressed. filtrar then maps the ticked box to a
 * filter code, and carregarDadosTela filters the cached list in memory and replaces the list
 * adapter. Filtering makes no new request, and the loading dialog is closed on every callback path
 * and when building the request throws.
 */
package br.com.belrolia.baixamobile3r.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.adapter.AdapterListaFatura;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.Fatura;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.dialogs.LoadingDialog;
import br.com.belrolia.baixamobile3r.volley.FaturasVolley;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ActivityFatura extends AppCompatActivity
{
    /**
     * Filter codes passed between the checkbox handlers, filtrar and carregarDadosTela. They are
     * only compared to each other, never to invoice fields.
     */
    private final int TODOS = 0;
    private final int PAGO = 1;
    private final int A_PAGAR = 2;
    private final int A_FATURAR = 3;

    private Context context;
    private Activity activity;
    private ListView listViewFatura;
    private AdapterListaFatura adapterListaFatura;
    /**
     * Full list from the last successful response. It is null until then and never reassigned by
     * filtering, so each filter starts from the whole set.
     */
    private List<Fatura> faturas;

    private CheckBox cbApagar;
    private CheckBox cbPago;
    private CheckBox cbAfaturar;
    private CheckBox cbTodos;

    private Button btnFiltrar;

    private ImageView imgFechar;
    private TextView txtTitulo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fatura);

        activity = this;
        context = this;

        init();
        buscarFaturasMotorista();
    }

    private void init()
    {
        cbApagar = findViewById(R.id.fatura_filtro_apagar);
        cbPago = findViewById(R.id.fatura_filtro_pago);
        cbAfaturar = findViewById(R.id.fatura_filtro_afaturar);
        cbTodos = findViewById(R.id.fatura_filtro_todos);

        listViewFatura = findViewById(R.id.fatura_listView);

        btnFiltrar = findViewById(R.id.btn_fatura_filtrar);

        imgFechar = findViewById(R.id.img_cabecalho_fechar);
        txtTitulo = findViewById(R.id.txt_cabecalho_titulo);
        txtTitulo.setText("Relatório de Faturas");

        btnFiltrar.setOnClickListener((view) -> filtrar());
        cbApagar.setOnClickListener((view) -> checkedFiltro(A_PAGAR));
        cbAfaturar.setOnClickListener((view) -> checkedFiltro(A_FATURAR));
        cbPago.setOnClickListener((view) -> checkedFiltro(PAGO));
        cbTodos.setOnClickListener((view) -> checkedFiltro(TODOS));
        cbTodos.setChecked(true);

        imgFechar.setOnClickListener((view) -> clickFechar());
    }

    private void clickFechar()
    {
        finish();
    }

    private void buscarFaturasMotorista()
    {
        try
        {
            LoadingDialog.showProgress(this, "Consultando...");

            new FaturasVolley(context, new DelegateApiAsyncResponse()
            {
                @Override
                public void sucesso(RetornoVolley retornoVolley)
                {
                    if (retornoVolley.isSucesso())
                    {
                        faturas = retornoVolley.getFaturas();

                        // The whole list is shown unfiltered, whatever box is ticked when the
                        // response arrives.
                        carregarDadosTela(TODOS);
                    }
                    else
                    {
                        //Parâmetros do Toasty
                        //1 - Variavel de contexto
                        //2 - Mensagem exibida na tela
                        //3 - Tempo de exibição da mensagem
                        Toasty.warning(context, retornoVolley.getMensagem(), Toast.LENGTH_LONG).show();
                    }

                    LoadingDialog.closeProgress();
                }

                @Override
                public void erro(String erro)
                {
                    //Parâmetros do Toasty
                    //1 - Variavel de contexto
                    //2 - Mensagem exibida na tela
                    //3 - Tempo de exibição da mensagem
                    Toasty.error(context, erro, Toast.LENGTH_LONG).show();

                    LoadingDialog.closeProgress();
                }
            });
        }
        catch (Exception e)
        {
            LogBusiness.stacktrace(context, e, "ActivityFatura", "buscarFaturasMotorista", null);

            LoadingDialog.closeProgress();
        }
    }

    private void carregarDadosTela(int tipo)
    {
        List<Fatura> faturaLista = new ArrayList<>();

        // With no data at all, the current adapter is left untouched and the method returns before
        // filtering.
        if (faturas == null || faturas.size() == 0)
        {
            Toasty.warning(context, "Nenhum registro econtrado", Toast.LENGTH_LONG).show();

            return;
        }

        // Categories come from fgPago and idFatura. Paid is fgPago 1, to pay is unpaid with an id
        // above 0, and to invoice is unpaid with id 0. Any other combination, such as fgPago 2 or
        // a negative id, appears only under all.
        if (tipo == PAGO)
        {
            faturaLista = faturas.stream().filter(f -> f.getFgPago() == 1).collect(Collectors.toList());
        }
        else if (tipo == A_PAGAR)
        {
            faturaLista = faturas.stream().filter(f -> f.getFgPago() == 0 && f.getIdFatura() > 0).collect(Collectors.toList());
        }
        else if (tipo == A_FATURAR)
        {
            faturaLista = faturas.stream().filter(f -> f.getIdFatura() == 0 && f.getFgPago() == 0).collect(Collectors.toList());
        }
        else
        {
            // All uses the cached list itself, which is then copied below, so the adapter never
            // holds faturas directly.
            faturaLista = this.faturas;
        }

        ArrayList<Fatura> faturaArrayList = new ArrayList<>();
        if (faturaLista.size() > 0)
        {
            faturaArrayList.addAll(faturaLista);
        }
        else
        {
            // An empty filter result still installs an empty adapter, which clears the previous
            // rows from the list.
            Toasty.warning(context, "Nenhum registro econtrado", Toast.LENGTH_LONG).show();
        }

        carregarListaFaturas(faturaArrayList);
    }

    private void carregarListaFaturas(ArrayList<Fatura> faturas)
    {
        adapterListaFatura = new AdapterListaFatura(context, faturas);
        listViewFatura.setAdapter(adapterListaFatura);
    }

    /**
     * Runs after the tap has already toggled the box, so forcing it back to ticked keeps one box
     * ticked even when the user taps the one already ticked.
     */
    private void checkedFiltro(int tipo)
    {
        if (tipo == A_PAGAR)
        {
            cbApagar.setChecked(true);
            cbPago.setChecked(false);
            cbAfaturar.setChecked(false);
            cbTodos.setChecked(false);
        }
        else if (tipo == A_FATURAR)
        {
            cbApagar.setChecked(false);
            cbPago.setChecked(false);
            cbAfaturar.setChecked(true);
            cbTodos.setChecked(false);
        }
        else if (tipo == PAGO)
        {
            cbApagar.setChecked(false);
            cbPago.setChecked(true);
            cbAfaturar.setChecked(false);
            cbTodos.setChecked(false);
        }
        else if (tipo == TODOS)
        {
            cbApagar.setChecked(false);
            cbPago.setChecked(false);
            cbAfaturar.setChecked(false);
            cbTodos.setChecked(true);
        }
    }

    /**
     * Reads the boxes in a fixed order, paid first. Since checkedFiltro leaves one box ticked,
     * only one branch normally applies, and no box ticked falls back to all.
     */
    private void filtrar()
    {
        if (cbPago.isChecked())
        {
            carregarDadosTela(PAGO);
        }
        else if(cbApagar.isChecked())
        {
            carregarDadosTela(A_PAGAR);
        }
        else if(cbAfaturar.isChecked())
        {
            carregarDadosTela(A_FATURAR);
        }
        else
        {
            carregarDadosTela(TODOS);
        }
    }
}
