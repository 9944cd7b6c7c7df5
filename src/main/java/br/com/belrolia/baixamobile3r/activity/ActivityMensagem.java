/*
 * Displays an encomenda's messages in a dialog over a host activity. The constructor inflates the
 * layout, and init finds the list and wires the close icon. The list is then filled from
 * ListasBusiness. Only after that is the AlertDialog built and shown, so _dialog is set before the
 * close icon can be tapped.
 */
package br.com.belrolia.baixamobile3r.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.adapter.AdapterMensagem;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Mensagem;

import java.util.List;

/**
 * Like ActivityDetalhesEncomenda, this is never started through an Intent: it is built with a host
 * activity and the id of an encomenda, and shows that encomenda's messages as an AlertDialog from
 * the constructor.
 */
public class ActivityMensagem extends Activity {
    private final Activity activity;
    private final Context context;
    /**
     * Assigned once in the constructor and dismissed by clickFechar.
     */
    private final AlertDialog _dialog;

    private RecyclerView recyclerView;

    public ActivityMensagem(Activity _activity, long idEncomenda) {
        activity = _activity;
        // The application context serves ListasBusiness and the layout manager, while the dialog
        // builder and adapter get the host activity.
        context = _activity.getApplicationContext();

        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is given, since the dialog supplies the container for this view.
        View viewRoot = li.inflate(R.layout.activity_mensagem, null);

        init(viewRoot);
        carregarMensagens(idEncomenda);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(viewRoot);
        builder.setCancelable(true);

        _dialog = builder.create();

        // Showing a window on a finishing activity can fail, so in that case the dialog is built
        // but not shown.
        if (!activity.isFinishing())
            _dialog.show();
    }

    private void init(View viewRoot) {
        recyclerView = viewRoot.findViewById(R.id.recycler_mensagem);

        ImageView imgFechar = viewRoot.findViewById(R.id.img_cabecalho_fechar);
        TextView txtTitulo = viewRoot.findViewById(R.id.txt_cabecalho_titulo);

        txtTitulo.setText("Mensagens");

        imgFechar.setOnClickListener(view -> clickFechar());
    }

    private void carregarMensagens(long idEncomenda) {
        ListasBusiness listasBusiness = new ListasBusiness(context);
        // The list goes to AdapterMensagem exactly as ListasBusiness returns it.
        List<Mensagem> mensagens = listasBusiness.getMensagem(idEncomenda);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new AdapterMensagem(activity, mensagens));
    }

    private void clickFechar() {
        if (_dialog != null)
            _dialog.dismiss();
    }
}
