/*
 * Shows a modal, non-cancelable dialog with an indeterminate spinner and a message, built entirely
 * in code. The dialog lives in a static field, so a later closeProgress call can dismiss it.
 * showProgress can first check connectivity through Connectivity.isConnect, toast any error and
 * refuse to open. It also refuses while a dialog is already showing, so at most one dialog is
 * tracked at a time.
 */
package br.com.belrolia.baixamobile3r.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class Loading {
    /**
     * Shared across all callers and all contexts; closeProgress dismisses whatever showProgress
     * stored last.
     */
    private static AlertDialog dialog;

    /**
     * Returns false when the connection check fails or a dialog is already visible, and true
     * otherwise.
     */
    public static boolean showProgress(Context context, String message, boolean isCheckConnection) {
        String error;

        error = null;

        if (isCheckConnection) {//Verifica conexão ao iniciar
            // RequestType is null here, so an offline message ends at "internet" with no " para "
            // suffix.
            error = Connectivity.isConnect(context, new SessionManager(context),null);
            if (error != null) {
                Toast.makeText(context,error,Toast.LENGTH_LONG).show();
            }
        }

        // Refusing while a dialog is showing keeps a second dialog from replacing the reference,
        // which would leave the first one impossible to dismiss.
        if((dialog != null && dialog.isShowing()) || error != null){
            return false;
        }

        try {
            LinearLayout linear = new LinearLayout(context);
            linear.setOrientation(LinearLayout.HORIZONTAL);
            linear.setPadding(30, 30, 30, 30);
            linear.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            linear.setLayoutParams(layoutParams);

            ProgressBar progress = new ProgressBar(context);
            progress.setIndeterminate(true);
            progress.setPadding(0, 0, 30, 0);
            progress.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.gravity = Gravity.CENTER;

            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.parseColor("#000000"));
            text.setTextSize(20);
            text.setLayoutParams(layoutParams2);

            linear.addView(progress);
            linear.addView(text);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so back or outside taps cannot close it and only closeProgress can.
            builder.setCancelable(false);
            builder.setView(linear);

            dialog = builder.create();
            // A failed show is ignored, and the code still goes on to resize the window.
            try{
                dialog.show();
            }catch (Exception e){
            }

            // The window's attributes are copied and then sized to WRAP_CONTENT, so the dialog
            // hugs the spinner and text instead of taking the default width.
            if (dialog.getWindow() != null) {
                WindowManager.LayoutParams layoutParams3 = new WindowManager.LayoutParams();
                layoutParams3.copyFrom(dialog.getWindow().getAttributes());
                layoutParams3.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams3.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(layoutParams3);
            }
        } catch(Exception ex){
            // Dismisses anything already shown and clears the reference, so the next showProgress
            // is not blocked by a broken dialog.
            closeProgress();
            dialog = null;
            Toast.makeText(context,"Erro ao tentar subir loading " + ex.getMessage(),Toast.LENGTH_LONG).show();
        }
        return true;
    }

    public static void closeProgress() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

}
