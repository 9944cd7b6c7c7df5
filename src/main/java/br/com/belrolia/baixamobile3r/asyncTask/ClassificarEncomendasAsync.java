/*
 * Re-sorts the delivery lists on a background thread, using the key selected by tipo through
 * ListasBusiness. It then broadcasts "reflesh_principal" so that listeners reload, and closes the
 * loading dialog when the task finishes or is cancelled.
 */
package br.com.belrolia.baixamobile3r.asyncTask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.dialogs.LoadingDialog;

public class ClassificarEncomendasAsync extends AsyncTask<Void, Void, Void> {

    private final Context context;
    /**
     * 1 sorts by CEP, 2 by name and 3 by loading. Any other value sorts nothing but still sends
     * the refresh broadcast.
     */
    private final int tipo;

    public ClassificarEncomendasAsync(Context context, int tipo) {
        this.context = context;
        this.tipo = tipo;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ListasBusiness business = new ListasBusiness(context);
        if (tipo == 1) {
            business.classificarPorCep();
        } else if (tipo == 2) {
            business.classificarPorNome();
        } else if (tipo == 3) {
            business.classificarPorCarregamento();
        }

        // The broadcast is sent only after the sort has returned, so receivers read the new order.
        Intent intent = new Intent("reflesh_principal");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return null;
    }

    @Override
    protected void onPostExecute(final Void success) {
        // The dialog is closed both here and in onCancelled, so it is dismissed whether the task
        // completes or is cancelled.
        LoadingDialog.closeProgress();
        super.onPostExecute(success);
    }

    @Override
    protected void onCancelled() {
        LoadingDialog.closeProgress();
        super.onCancelled();
    }
}
