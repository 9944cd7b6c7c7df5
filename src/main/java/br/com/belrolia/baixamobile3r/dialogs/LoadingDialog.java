/*
 * Tracks a single app-wide progress dialog in a static field. showProgress builds a
 * spinner-and-text layout in code, closes and replaces any previous dialog, and shows the new one
 * for the given activity; closeProgress dismisses it. Because the user cannot cancel the dialog,
 * every showProgress needs a later closeProgress.
 */
package br.com.belrolia.baixamobile3r.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.R;

import es.dmoral.toasty.Toasty;

public class LoadingDialog {

    /**
     * Shared by every caller; holds the last dialog created, whether or not it is still showing.
     */
    private static AlertDialog dialog;

    public static void showProgress(Activity activity, String mensagem) {

        // Dismisses the previous dialog before the field is overwritten; otherwise it would stay
        // on screen with no reference left to close it.
        closeProgress();

        try{

        LinearLayout layout = new LinearLayout(activity);

        layout.setOrientation(LinearLayout.HORIZONTAL);
        // These padding values are raw pixels, not dp.
        layout.setPadding(30, 30, 30, 30);
        layout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLayout.gravity = Gravity.CENTER;
        layout.setLayoutParams(paramsLayout);

        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, 30, 0);
        progressBar.setLayoutParams(paramsLayout);

        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsText.gravity = Gravity.CENTER;

        TextView txtMensagem = new TextView(activity);
        txtMensagem.setText(mensagem);
        txtMensagem.setTextColor(activity.getColor(R.color.verde));
        // setTextSize(float) interprets the value as sp.
        txtMensagem.setTextSize(20);
        txtMensagem.setLayoutParams(paramsText);

        layout.addView(progressBar);
        layout.addView(txtMensagem);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so back presses and outside taps do not close it; only closeProgress
        // does.
        builder.setCancelable(false);
        builder.setView(layout);
        dialog = builder.create();
        // Records the owner so closeProgress can skip dismissing once that activity is destroyed.
        dialog.setOwnerActivity(activity);

        try {
            // Showing on a finishing or destroyed activity is skipped. The dialog is still stored,
            // and a later closeProgress finds isShowing false and leaves it alone.
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            Toasty.error(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Sizing is set after show, making the window wrap its content in both directions.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
        }catch (Exception e){
            // After any failure while building or showing, the dialog is closed and the reference
            // dropped, so no half-built dialog stays tracked.
            closeProgress();
            dialog = null;
            Toasty.error(activity, "Erro ao tentar subir loading " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Dismisses only a showing dialog whose owner is not yet destroyed. Otherwise the reference is kept
     * until the next showProgress replaces it.
     */
    public static void closeProgress() {

            if (dialog != null && dialog.isShowing()) {
                Activity ownerActivity = dialog.getOwnerActivity();
                if (ownerActivity != null && !ownerActivity.isDestroyed()) {
                    dialog.dismiss();
                }
            }
    }


}
