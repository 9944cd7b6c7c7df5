/*
 * Shows three styled modal dialogs: success, error and a yes/no question. Each one is inflated
 * from its own layout, filled with a title and message, made non-cancelable, and shown only while
 * the activity is not finishing. A button click first calls the matching
 * DelegateAlertAsyncResponse method and then cancels the dialog. The dialog field holds the most
 * recently built dialog, and the listeners read it only when clicked, so one instance should back
 * a single visible dialog at a time. Any exception while building is logged through LogBusiness
 * instead of reaching the caller.
 */
package br.com.belrolia.baixamobile3r.dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.delegate.DelegateAlertAsyncResponse;

public class AlertDialogUtil
{
    /**
     * The button listeners read this field at click time to cancel. It is assigned by create()
     * before show(), so it is set before any click can happen.
     */
    private AlertDialog dialog;

    /**
     * Builds the success dialog. Its button calls delegate.ok() when a delegate is given and then
     * cancels the dialog.
     */
    public void alertSucesso(Activity activity, String titulo, String msg, DelegateAlertAsyncResponse delegate)
    {
        try {

            // Inflar o XML para o AlertDialog
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.alertdialog_sucesso, null);

            //Inicializar componentes
            TextView txtTitulo = (TextView) view.findViewById(R.id.txt_alertdialog_sucesso_titulo);
            TextView txtMsg = (TextView) view.findViewById(R.id.txt_alertdialog_sucesso_msg);
            Button btn = (Button) view.findViewById(R.id.btn_alertdialog_sucesso);

            // Setar os valores
            txtTitulo.setText(titulo);
            txtMsg.setText(msg);

            // Evento onClique
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // A null delegate is accepted here, so the dialog can serve as a plain notice
                    // with no follow-up.
                    if (delegate != null)
                    {
                        delegate.ok();
                    }

                    // Cancel comes after the callback, so the delegate runs while the dialog is
                    // still on screen.
                    dialog.cancel();
                }
            });

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
            alertBuilder.setView(view);
            // Back presses and outside taps do not close it, so the button and its callback are
            // the only way out.
            alertBuilder.setCancelable(false);

            dialog = alertBuilder.create();

            // Showing a dialog on a finishing activity can fail with a bad window token, so
            // showing is skipped. In that case the dialog exists but never appears, and the
            // delegate is never called.
            if (!activity.isFinishing()) {
                dialog.show();
            }

        } catch (Exception e) {
            // Failures here, such as a view id missing from the layout, are only logged; the
            // caller receives no callback at all.
            LogBusiness.stacktrace(activity, e, AlertDialogUtil.class.getSimpleName(), "alertSucesso", null);
        }
    }

    /**
     * Same flow as alertSucesso, using the error layout and its view ids.
     */
    public void alertErro(Activity activity, String titulo, String msg, DelegateAlertAsyncResponse delegate)
    {
        try {

            // Inflar o XML para o AlertDialog
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.alertdialog_erro, null);

            //Inicializar componentes
            TextView txtTitulo = (TextView) view.findViewById(R.id.txt_alertdialog_erro_titulo);
            TextView txtMsg = (TextView) view.findViewById(R.id.txt_alertdialog_erro_msg);
            Button btn = (Button) view.findViewById(R.id.btn_alertdialog_erro);

            // Setar os valores
            txtTitulo.setText(titulo);
            txtMsg.setText(msg);

            // Evento onClique
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (delegate != null)
                    {
                        delegate.ok();
                    }

                    dialog.cancel();
                }
            });

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
            alertBuilder.setView(view);
            alertBuilder.setCancelable(false);

            dialog = alertBuilder.create();

            if (!activity.isFinishing()) {
                dialog.show();
            }

        } catch (Exception e) {
            LogBusiness.stacktrace(activity, e, AlertDialogUtil.class.getSimpleName(), "alertErro", null);
        }
    }

    /**
     * Yes/no dialog: each button calls delegate.sim() or delegate.nao() before canceling. Unlike
     * the other two alerts, the delegate is called without a null check, so callers must pass one.
     */
    public void alertQuestao(Activity activity, String titulo, String msg, DelegateAlertAsyncResponse delegate)
    {
        try {

            // Inflar o XML para o AlertDialog
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.alertdialog_questao, null);

            //Inicializar componentes
            TextView txtTitulo = (TextView) view.findViewById(R.id.txt_alertdialog_questao_titulo);
            TextView txtMsg = (TextView) view.findViewById(R.id.txt_alertdialog_questao_msg);
            Button btnSim = (Button) view.findViewById(R.id.btn_alertdialog_sim_questao);
            Button btnNao = (Button) view.findViewById(R.id.btn_alertdialog_não_questao);

            // Setar os valores
            txtTitulo.setText(titulo);
            txtMsg.setText(msg);

            btnSim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delegate.sim();
                    dialog.cancel();
                }
            });

            btnNao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delegate.nao();
                    dialog.cancel();
                }
            });

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
            alertBuilder.setView(view);
            alertBuilder.setCancelable(false);

            dialog = alertBuilder.create();

            if (!activity.isFinishing()) {
                dialog.show();
            }

        } catch (Exception e) {
            LogBusiness.stacktrace(activity, e, AlertDialogUtil.class.getSimpleName(), "alertQuestao", null);
        }
    }
}
