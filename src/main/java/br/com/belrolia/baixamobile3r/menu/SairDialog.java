/*
 * Builds and immediately shows a logout confirmation that can't be dismissed by tapping outside.
 * Its title and message change to a data-loss warning when HistoricoFacade reports pending
 * records. Confirming runs four ControleTask calls with false, clears every table through
 * TableUtil, deletes the files in the app's Pictures folder on external storage, clears the
 * session, then opens LoginActivity and finishes the calling activity.
 */
package br.com.belrolia.baixamobile3r.menu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.controle_timertask.ControleTask;
import br.com.belrolia.baixamobile3r.historico_baixa.HistoricoFacade;
import br.com.belrolia.baixamobile3r.login.LoginActivity;
import br.com.belrolia.baixamobile3r.orm.TableUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;

import java.io.File;

public class SairDialog {

    /**
     * The dialog is built and shown inside the constructor, so creating the object is the whole
     * action.
     */
    SairDialog(final Activity activity) {

        final String titulo;
        final String msg;

        HistoricoFacade historicoFacade = new HistoricoFacade(activity);
        // A null result from pendentes() counts as zero pending; for example, 3 pending records
        // select the "Atenção" warning.
        int size = (historicoFacade.pendentes() != null) ? historicoFacade.pendentes().size() : 0;

        if(size>0) {
            titulo = "Atenção";
            msg = "As encomendas não sincronizadas serão perdidas. Deseja realmente sair?";
        }else {
            titulo = "Sair";
            msg = "Deseja realmente sair?";
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        alertDialog.setTitle(titulo);
        alertDialog.setMessage(msg);
        alertDialog.setIcon(R.drawable.icon_sair);
        // With this off, the back button and outside taps can't dismiss the dialog, so only a
        // button closes it.
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // These ControleTask calls run before any data is removed.
                ControleTask.buscaTratativaOcorrencia(false, activity);
                ControleTask.enviandoHistorico(false, activity);
                ControleTask.enviandoColetaEmbarcado(false, activity);
                ControleTask.buscarEncomendas(false, activity);

                //aqui entrará o LIMPA TUDO
                TableUtil tableUtil = new TableUtil(activity);
                // Tables are emptied before the session is cleared and the login screen opens.
                tableUtil.clearAllTables();

                String filePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/Android/data/br.com.belrolia.baixamobile3r/files/Pictures/";

                File dir = new File(filePath);
                // Only direct children are deleted, and File.delete can't remove a subdirectory
                // that still holds files.
                if (dir.isDirectory())
                    for (File child : dir.listFiles())
                        child.delete();


                SessionManager sessionManager = new SessionManager(activity);
                sessionManager.clear();
                // LoginActivity is started before finish(), so the calling activity is closed only
                // after the next screen has been requested.
                Intent i = new Intent(activity, LoginActivity.class);
                activity.startActivity(i);
                activity.finish();
            }
        });


        // A null listener means NÃO only closes the dialog.
        alertDialog.setNegativeButton("NÃO", null);

        final AlertDialog alert = alertDialog.create();

        alert.show();
    }
}
