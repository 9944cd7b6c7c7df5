/*
 * Builds Volley retry policies with a 60-second, 30-second or zero initial timeout. Each one first
 * logs the caller's label with the current date at error level. All of them pass -1 as the maximum
 * retry count, so the first timeout fails the request without a retry.
 */
package br.com.belrolia.baixamobile3r.util;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;

import java.util.concurrent.TimeUnit;

public class VolleyTimeout {

    public static DefaultRetryPolicy recuperarTimeoutLongo(String context) {

        Log.println(Log.ERROR, "API", DateUtil.getDataAtual() + " Chamou: " + context);

        // The timeout is converted from seconds to milliseconds because DefaultRetryPolicy takes
        // milliseconds as an int.
        return new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(60L),
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    public static DefaultRetryPolicy recuperarTimeoutNormal(String context) {

        Log.println(Log.ERROR, "API", DateUtil.getDataAtual() + " Chamou: " + context);

        return new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(30L),
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

    }

    public static DefaultRetryPolicy recuperarTimeoutZero(String context) {

        Log.println(Log.ERROR, "API", DateUtil.getDataAtual() + " Chamou: " + context);

        // The timeout passed here is zero, while the retry count and backoff multiplier match the
        // other two policies.
        return new DefaultRetryPolicy(
                0,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

    }

}
