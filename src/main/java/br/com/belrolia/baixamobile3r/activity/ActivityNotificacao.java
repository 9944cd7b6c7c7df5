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
import br.com.belrolia.baixamobile3r.adapter.AdapterNotificacao;
import br.com.belrolia.baixamobile3r.class_dao.ControleNotificacao;
import br.com.belrolia.baixamobile3r.dao.ControleNotificacaoDao;

import java.util.List;

/**
 * Like ActivityDetalhesEncomenda, this is never started through an Intent: it is built with a host
 * activity and shows the stored notifications as an AlertDialog from the constructor. Tapping a
 * row clears its unread flag (see AdapterNotificacao).
 */
public class ActivityNotificacao extends Activity {
    private final Activity activity;
    private final Context context;
    private final AlertDialog _dialog;

    private RecyclerView recyclerView;

    public ActivityNotificacao(Activity _activity) {
        activity = _activity;
        context = _activity.getApplicationContext();

        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewRoot = li.inflate(R.layout.activity_notificacao, null);

        init(viewRoot);
        carregarNotificacoes();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(viewRoot);
        builder.setCancelable(true);

        _dialog = builder.create();

        if (!activity.isFinishing())
            _dialog.show();
    }

    private void init(View viewRoot) {
        recyclerView = viewRoot.findViewById(R.id.recycler_notificacao);

        ImageView imgFechar = viewRoot.findViewById(R.id.img_cabecalho_fechar);
        TextView txtTitulo = viewRoot.findViewById(R.id.txt_cabecalho_titulo);

        txtTitulo.setText("Notifica\u00e7\u00f5es");

        imgFechar.setOnClickListener(view -> clickFechar());
    }

    /**
     * buscarAll gives null when there are none, which the adapter counts as an empty list.
     */
    private void carregarNotificacoes() {
        ControleNotificacaoDao controleNotificacaoDao = new ControleNotificacaoDao(context);
        List<ControleNotificacao> notificacoes = controleNotificacaoDao.buscarAll();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new AdapterNotificacao(activity, notificacoes));
    }

    private void clickFechar() {
        if (_dialog != null)
            _dialog.dismiss();
    }
}
