/*
 * Opens a "Coleta Avulsa" search dialog from its constructor, scoped to the operational document
 * id read from SessionManager. Consulta checks that the field is filled and calls
 * BuscarColetaReversaAvulsaVolley. A successful reply is turned into a local encomenda id through
 * ListasBusiness, and ActivityEntrega is then opened with that id. The camera button writes the
 * document id back to the session, starts a ZXing scan on the host activity and closes the dialog.
 * Passing a non-empty valorLido to the constructor prefills the search field.
 */
package br.com.belrolia.baixamobile3r.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.activity.ActivityEntrega;
import br.com.belrolia.baixamobile3r.adapter.AdapterString;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.StringUtils;
import br.com.belrolia.baixamobile3r.volley.BuscarColetaReversaAvulsaVolley;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class DialogColetaAvulsa extends Activity
{
    private final Activity activity;
    private final Context context;
    public SessionManager sessionManager;
    private final AlertDialog _dialog;
    /**
     * Read once from the session in the constructor. Search requests use this value, and
     * clickAbrirCamera writes it back.
     */
    private long idDocumentoOperacional;


    // Views
    private ImageView imgFechar;
    private EditText edtValorLido;
    private ImageButton imgLeituraQrcode;
    private Button btnConsulta;
    private Spinner spinnerTipoLeituraColeta;

    public DialogColetaAvulsa(Activity act, String valorLido)
    {
        this.activity = act;
        this.context = act.getApplicationContext();
        this.sessionManager = new SessionManager(this.context);

        LayoutInflater li = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = li.inflate(R.layout.dialog_coleta_avulsa, null);

        init(dialogView);

        // The caller must store the id in the session before constructing, as DialogAcoes does; a
        // stale session value goes straight into the search.
        this.idDocumentoOperacional = this.sessionManager.getIdDocumentoOperacional();

        // Must be filled before any click, because clickBuscarCodigo casts the selected item to
        // String.
        montarSpinner();

        // A null or empty valorLido leaves the field blank, as when opened from DialogAcoes.
        if(!StringUtils.isNullOrEmpty(valorLido))
        {
            this.edtValorLido.setText(valorLido);
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(act);
        alertBuilder.setView(dialogView);
        alertBuilder.setCancelable(true);

        _dialog = alertBuilder.create();

        _dialog.show();
    }

    private void init(View dialogView)
    {
        TextView txtTitulo = (TextView) dialogView.findViewById(R.id.txt_cabecalho_titulo);
        imgFechar = (ImageView) dialogView.findViewById(R.id.img_cabecalho_fechar);
        edtValorLido = (EditText) dialogView.findViewById(R.id.edt_codigo_busca_coleta_avulsa);
        imgLeituraQrcode = (ImageButton) dialogView.findViewById(R.id.btn_barcode_coleta_avulsa);
        btnConsulta = (Button) dialogView.findViewById(R.id.btn_consultar_coleta_avulsa);
        spinnerTipoLeituraColeta = (Spinner) dialogView.findViewById(R.id.spinner_coleta_avulsa);

        txtTitulo.setText("Coleta Avulsa");
        // Eventos de click
        imgFechar.setOnClickListener(view -> clickFechar());
        btnConsulta.setOnClickListener(view -> clickBuscarCodigo());
        imgLeituraQrcode.setOnClickListener(view -> clickAbrirCamera());


    }

    /**
     * Only one option, "Pedido". clickBuscarCodigo sends a request only for that exact text, so a
     * new option needs its own branch there.
     */
    private void montarSpinner()
    {
        List<String> lista = new ArrayList<String>();
        lista.add("Pedido");

        AdapterString adapterSpinner = new AdapterString(context,
                android.R.layout.simple_spinner_dropdown_item, lista);

        // Drop down layout style - list view with radio button
        adapterSpinner
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        this.spinnerTipoLeituraColeta.setAdapter(adapterSpinner);

    }

    private void clickFechar()
    {
        if(_dialog != null)
        {
            _dialog.dismiss();
        }
    }

    private void clickBuscarCodigo()
    {
        // Not trimmed, so a code made only of spaces passes the empty check and is sent as is.
        String valorLido = this.edtValorLido.getText().toString();

        if(!StringUtils.isNullOrEmpty(valorLido))
        {
            // Progress opens before the type check, and both callbacks of the request close it.
            LoadingDialog.showProgress(activity, "Buscando informações...");

            if(((String) this.spinnerTipoLeituraColeta.getSelectedItem()).equals("Pedido"))
            {
                // Chamada da API
                BuscarColetaReversaAvulsaVolley buscarColetaReversaAvulsaVolley = new BuscarColetaReversaAvulsaVolley
                        (
                                context, this.idDocumentoOperacional, 1, valorLido, new DelegateApiAsyncResponse()
                                {
                                    @Override
                                    public void sucesso(RetornoVolley volley)
                                    {
                                        LoadingDialog.closeProgress();
                                        // A reply can reach sucesso and still report failure
                                        // through isSucesso; in that case its message is shown
                                        // instead.
                                        if(!volley.isSucesso())
                                        {
                                            Toasty.error(context, volley.getMensagem(), Toasty.LENGTH_LONG).show();
                                        }
                                        else
                                        {
                                            // Converts the reply into a local encomenda id; zero
                                            // or below is treated as not found.
                                            long idEncomenda = new ListasBusiness(context).retornoApiBuscarEncomendaIndividual(volley);

                                            if(idEncomenda > 0)
                                            {
                                                Intent intent = new Intent(activity, ActivityEntrega.class);
                                                // Extras use the keys idEncomenda, a long, and
                                                // reversaAvulsa, an int set to 1.
                                                intent.putExtra("idEncomenda", idEncomenda);
                                                intent.putExtra("reversaAvulsa", 1);
                                                activity.startActivity(intent);
                                                // The dialog closes only after navigating; not-found
                                                // and error cases keep it open for another try.
                                                clickFechar();
                                            }
                                            else
                                            {
                                                Toasty.warning(context, "Encomenda não encontrada.", Toasty.LENGTH_LONG).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void erro(String mensagem)
                                    {
                                        LoadingDialog.closeProgress();
                                        Toasty.error(context, mensagem, Toasty.LENGTH_LONG).show();
                                    }
                                }
                        );
            }
        }
        else
        {
            Toasty.warning(context, "Informe o código de busca no campo pesquisa.", Toasty.LENGTH_LONG).show();
        }

    }

    private void clickAbrirCamera()
    {
        // Written back so the id stays in the session after this dialog closes and the scan runs.
        sessionManager.setIdDocumentoOperacional(this.idDocumentoOperacional);
        // Abre a câmara para a leitura
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setBarcodeImageEnabled(true);
        integrator.setOrientationLocked(true);

        integrator.initiateScan();

        // Closed right after starting the scan, so a new dialog has to be built to use the scanned
        // code.
        clickFechar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if(result != null)
        {
            String contents = result.getContents();
            if(contents != null && !"".equals(contents))
            {
                Toasty.warning(context, contents, Toasty.LENGTH_LONG).show();

            }
        } else
        {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
