/*
 * Shows an "Ações" menu for one Lista in an AlertDialog that is built and shown in the
 * constructor, so creating the object is what opens it. validarBotoes decides from the list's data
 * which of the two actions are visible. "Ver encomendas" sets the session panel to EM_ROTA and
 * broadcasts the list's document id locally. "Coleta avulsa" stores that id in SessionManager and
 * opens DialogColetaAvulsa, which reads it back. Either action closes the menu afterwards.
 */
package br.com.belrolia.baixamobile3r.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.enums.EnumPainel;
import br.com.belrolia.baixamobile3r.enums.EnumTipoLista;
import br.com.belrolia.baixamobile3r.enums.EnumTipoServico;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.StringUtils;

public class DialogAcoes extends Activity
{
    private final Activity activity;
    private final Context context;
    public SessionManager sessionManager;
    private final AlertDialog _dialog;
    private Lista lista;

    // Views
    private ImageView imgFechar;
    private LinearLayout layoutBtnVerEncomendas;
    private LinearLayout layoutBtnColetaAvulsa;

    public DialogAcoes(Activity act, Lista lista)
    {
        this.activity = act;
        // SessionManager gets the application context, while the dialog itself is built on the
        // activity, since a dialog needs an activity window.
        this.context = act.getApplicationContext();
        this.sessionManager = new SessionManager(this.context);

        LayoutInflater li = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = li.inflate(R.layout.dialog_acoes, null);

        init(dialogView);
        this.lista = lista;

        // init must run first because this changes the visibility of the views init looks up. It
        // also needs lista, which is assigned just above.
        validarBotoes();

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(act);
        alertBuilder.setView(dialogView);
        // Cancelable, so a back press or outside tap closes the menu without running any action.
        alertBuilder.setCancelable(true);

        _dialog = alertBuilder.create();

        _dialog.show();
    }

    private void init(View dialogView)
    {
        TextView txtTitulo = (TextView) dialogView.findViewById(R.id.txt_cabecalho_titulo);
        imgFechar = (ImageView) dialogView.findViewById(R.id.img_cabecalho_fechar);
        layoutBtnVerEncomendas = (LinearLayout) dialogView.findViewById(R.id.btn_layout_dialog_acoes_ver_encomenda);
        layoutBtnColetaAvulsa = (LinearLayout) dialogView.findViewById(R.id.btn_layout_dialog_acoes_add_coleta_avulsa);

        txtTitulo.setText("Ações");
        // Eventos de click
        imgFechar.setOnClickListener(view -> clickFechar());
        layoutBtnVerEncomendas.setOnClickListener(view -> clickVerEncomendas());
        layoutBtnColetaAvulsa.setOnClickListener(view -> clickColetaAvulsa());


    }

    private void clickFechar()
    {
        if(_dialog != null)
        {
            _dialog.dismiss();
        }
    }

    private void clickColetaAvulsa()
    {
        // DialogColetaAvulsa reads the document id from SessionManager in its constructor, so this
        // store has to happen before it is created.
        this.sessionManager.setIdDocumentoOperacional(lista.getIdDocumentoOperacional());
        // A null value leaves the search field of the new dialog empty.
        new DialogColetaAvulsa(activity, null);
        clickFechar();
    }

    /**
     * "Ver encomendas" shows only when the list has at least one encomenda. "Coleta avulsa" shows
     * only for a LISTA_ENTREGA_COLETA list whose service is COLETA and whose dtInicioViagem is
     * set. For example, such a collection list with an empty dtInicioViagem keeps the button
     * hidden.
     */
    private void validarBotoes()
    {
        EnumTipoLista enumTipoLista = EnumTipoLista.getEnumTipoLista(this.lista.getTipoLista());

        if(lista.getQtdeEncomendas() > 0)
        {
            layoutBtnVerEncomendas.setVisibility(View.VISIBLE);
        }
        else
        {
            layoutBtnVerEncomendas.setVisibility(View.GONE);
        }

        // Hidden first, so the condition below alone decides whether it appears.
        this.layoutBtnColetaAvulsa.setVisibility(View.GONE);

        if(
                enumTipoLista.equals(EnumTipoLista.LISTA_ENTREGA_COLETA) &&
                EnumTipoServico.getEnumTipoServico(this.lista.getIdServico()).equals(EnumTipoServico.COLETA) &&
                !StringUtils.isNullOrEmpty(this.lista.getDtInicioViagem())
        )
        {
            this.layoutBtnColetaAvulsa.setVisibility(View.VISIBLE);
        }
    }

    private void clickVerEncomendas()
    {
        // The panel is stored before the broadcast, so it is already in the session when the
        // broadcast goes out.
        sessionManager.setPainelSelecionado(EnumPainel.EM_ROTA);

        // Local broadcast on the "reflesh_principal" action, carrying the list's document id under
        // the key IdLista.
        Intent i = new Intent("reflesh_principal");
        i.putExtra("IdLista", this.lista.getIdDocumentoOperacional());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
        clickFechar();
    }
}
