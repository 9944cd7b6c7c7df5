/*
 * Creates one shared instance on the first call and one Volley queue on first use; every request
 * added goes through that queue.
 */
package br.com.belrolia.baixamobile3r.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley RequestQueue for the whole app, built on the application context.
 */
public class MySingleton {

    private static MySingleton instance;
    private final Context context;
    private RequestQueue requestQueue;

    private MySingleton(Context context) {
        // Only the application context is kept, so the static instance holds no Activity after it
        // closes.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so two threads cannot build two instances; the context passed on later calls
     * is ignored.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Volley.newRequestQueue starts the queue's threads as it builds it.
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
