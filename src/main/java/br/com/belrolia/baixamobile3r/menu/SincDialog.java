/*
 * Handles the menu's reload-deliveries action through a chain of checks. The screen title must be
 * "Painel", Connectivity.isConnect must return null, and after the user confirms, HistoricoFacade
 * must report no pending records. Only when all three pass does it send the local broadcast
 * "key_download_lista_principal". Each failed check shows a StatusDialog with the reason instead.
 */
package br.com.belrolia.baixamobile3r.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.dialogs.StatusDialog;
import br.com.belrolia.baixamobile3r.historico_baixa.HistoricoFacade;
import br.com.belrolia.baixamobile3r.status.StatusBusiness;
import br.com.belrolia.baixamobile3r.util.Connectivity;
import br.com.belrolia.baixamobile3r.util.SessionManager;

public class SincDialog {

    /**
     * Passed to Connectivity.isConnect for the connection check.
     */
    private SessionManager sessionManager;
    private StatusBusiness statusBusiness;

    /**
     * activity hosts the dialogs and the broadcast; context is used for the session, the
     * connectivity check and the history lookup.
     */
    SincDialog(final Activity activity, final Context context) {

        sessionManager = new SessionManager(context);
        String title;

        // The title returned by setAndGetTitle(null) picks the branch, and any title other than
        // "Painel" leads to the alert at the end.
        String tela = MenuDrawerActivity.setAndGetTitle(null);
        if(tela.equals("Painel")){

            String status = Connectivity.isConnect(context, sessionManager, "recarregar as encomendas");
            // Any non-null status counts as offline, and the user sees the fixed message below
            // rather than the returned text.
            if (status == null) {

                title = "Deseja realmente recarregar as encomendas?";

                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle(title);
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int arg1) {

                        int size =0;
                        HistoricoFacade historicoFacade = new HistoricoFacade(context);
                        // Pending records are counted at click time rather than when the dialog is
                        // built; for example, 2 pending records produce "Ainda existe(m) 2
                        // encomenda(s)..." and block the reload.
                        if(historicoFacade.pendentes() != null)
                            size = historicoFacade.pendentes().size();

                        if(size> 0){
                            String msg = "Ainda existe(m) " + size + " encomenda(s) para sincronização. Faça a sincronização manual.";
                            new StatusDialog(activity, "Sincronizar", msg, false);
                        }else {

                            // LocalBroadcastManager delivers this only inside the app process, to
                            // receivers registered for this exact action string.
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("key_download_lista_principal"));
                        }
                    }
                });
                alertDialog.setNegativeButton("NÃO", null);

                final AlertDialog alert = alertDialog.create();

                alert.show();
            }else{
                String msg = "Não é possível sincronizar sem Internet.";
                new StatusDialog(activity, "Status", msg, false);
            }
        }else{
            title = "Alerta";
            String msg = "Só é possível recarregar encomendas estando no Painel principal";
            new StatusDialog(activity, title, msg, false);
        }
    }
}
