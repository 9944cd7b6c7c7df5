/*
 * Shows a dialog in which the user picks a sort order from a spinner and starts
 * ClassificarEncomendasAsync with the chosen id. The constructor inflates the layout, init binds
 * the views and listeners, createComboTipoOrdenacao fills the spinner, and the dialog is shown
 * immediately. The spinner listener keeps tipoOrdenacao in step with the selection, and the order
 * button reads that field. Id 0 is the "Selecione" placeholder and is rejected; a valid choice
 * puts up the shared LoadingDialog and closes this dialog.
 */
package br.com.belrolia.baixamobile3r.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.adapter.AdapterTipoOrdenacao;
import br.com.belrolia.baixamobile3r.asyncTask.ClassificarEncomendasAsync;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.TipoOrdenacao;
import br.com.belrolia.baixamobile3r.util.SessionManager;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class DialogOrdem extends Activity{

    public SessionManager sessionManager;

    private final Context context;
    private final AlertDialog _dialog;
    private final Activity activity;

    private Spinner spinnerTipoOrdenacao;

    private ImageView imgFechar;

    private TextView btnOrdenar;

    private TipoOrdenacao tipoOrdenacao ;

    public DialogOrdem(Activity mActivity){

        activity = mActivity;
        context = mActivity.getApplicationContext();
        sessionManager = new SessionManager(context);

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewDialog = inflater.inflate(R.layout.dialog_ordenacao, null);
        init(viewDialog);

        // Must run after init, because init assigns spinnerTipoOrdenacao.
        createComboTipoOrdenacao();

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setView(viewDialog);
        builder.setCancelable(true);
        _dialog = builder.create();
        _dialog.show();

    }

    private void init(View v) {

        imgFechar = v.findViewById(R.id.img_cabecalho_fechar);

        spinnerTipoOrdenacao = v.findViewById(R.id.spnr_ordem_ddl);

        TextView txtTitulo = v.findViewById(R.id.txt_cabecalho_titulo);
        btnOrdenar = v.findViewById(R.id.btn_ordem_ordenar);

        txtTitulo.setText("Ordenar Lista");

        // Placeholder until the spinner reports a selection. Its id comes from TipoOrdenacao's
        // no-argument constructor, so whether clickOrdem accepts it depends on that class.
        tipoOrdenacao = new TipoOrdenacao();

        imgFechar.setOnClickListener(v1 -> clickFechar());
        btnOrdenar.setOnClickListener(v2 ->clickOrdem());
    }

    private void clickFechar(){
        if(_dialog !=null)
            _dialog.dismiss();
    }

    private void clickOrdem() {

        // Only ids above zero start sorting: 1 Cep, 2 Nome, 3 Ordem Original. Id 0 ("Selecione")
        // shows an error toast and leaves the dialog open.
        if(tipoOrdenacao.getId() > 0) {
            // The progress dialog is shown on the host activity, because a dialog needs an
            // activity window, while the task receives the application context. This method never
            // closes the progress dialog; it stays up until some caller runs
            // LoadingDialog.closeProgress.
            LoadingDialog.showProgress(activity, "Classificando...");

            ClassificarEncomendasAsync asyncClassificacao = new ClassificarEncomendasAsync(context, tipoOrdenacao.getId());
            asyncClassificacao.execute();
            // Dismisses only this dialog; the progress dialog opened above stays on screen.
            clickFechar();
        }else {
            Toasty.error(context, "Selecione o tipo de ordem.", Toast.LENGTH_LONG).show();
        }
    }

    private void createComboTipoOrdenacao() {
        try {
            List<TipoOrdenacao> tipoOrdenacaoList = new ArrayList<>();
            // List order fixes spinner positions 0 to 3. Ids equal positions here, but clickOrdem
            // checks the id, not the position.
            tipoOrdenacaoList.add(new TipoOrdenacao(0, "Selecione"));
            tipoOrdenacaoList.add(new TipoOrdenacao(1, "Ordenar por Cep"));
            tipoOrdenacaoList.add(new TipoOrdenacao(2, "Ordenar por Nome"));
            tipoOrdenacaoList.add(new TipoOrdenacao(3, "Ordem Original"));

            AdapterTipoOrdenacao adapterStringBff = new AdapterTipoOrdenacao(context, android.R.layout.simple_spinner_dropdown_item, tipoOrdenacaoList);
            adapterStringBff.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerTipoOrdenacao.setAdapter(adapterStringBff);

            spinnerTipoOrdenacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Reads getSelectedItem rather than pos. Each selection replaces
                    // tipoOrdenacao, including a return to the placeholder.
                    tipoOrdenacao = (TipoOrdenacao) spinnerTipoOrdenacao.getSelectedItem();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }catch (Exception e){
            // If this fails partway, the spinner can be left without an adapter or listener, and
            // tipoOrdenacao keeps its initial value.
            LogBusiness.stacktrace(context, e,"DialogOrdem", "createComboTipoOrdenacao", null);
        }
    }

}
