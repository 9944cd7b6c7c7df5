/*
 * Fades a given progress view in or out using the system's short animation duration. The caller
 * supplies the context and view once, and then calls showProgress with true or false to toggle it.
 */
package br.com.belrolia.baixamobile3r.util;

import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;

public class LoadingProgressView {

    private Context mContext;
    private View mProgressView;

    public LoadingProgressView(Context context, View loadingProgressView){
        this.mContext = context;
        this.mProgressView = loadingProgressView;
    }

    @SuppressLint("ObsoleteSdkInt")
    public void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The platform's short animation time keeps the fade in step with other system
            // transitions.
            int shortAnimTime = mContext.getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set before animating, so a view being shown is visible while its alpha
            // rises to 1.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    // The end listener applies the target visibility again once the alpha
                    // animation finishes.
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        }
    }
}
