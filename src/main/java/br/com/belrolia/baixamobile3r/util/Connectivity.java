/*
 * Turns device network state and session state into user-facing error messages. getConnectionType
 * reduces the active network to 0 (none), 1 (cellular) or 2 (Wi-Fi). On Android Q and later it
 * reads NetworkCapabilities, and on older versions it reads NetworkInfo. isConnect checks that
 * code first and then the session "id".
 */
package br.com.belrolia.baixamobile3r.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

@SuppressLint("ServiceCast")
@SuppressWarnings("deprecation")
public class Connectivity {

    /**
     * Returns null when both checks pass, otherwise the message to show. For example, with no
     * network and RequestType "enviar" it returns "Sem conexão com a internet para enviar". A null
     * RequestType drops the " para " part.
     */
    public static String isConnect(Context launchContext, SessionManager session, String RequestType){
        if (getConnectionType(launchContext) == 0) {
            return "Sem conexão com a internet" + (RequestType != null ? " para " + RequestType : "");
        } else if (session != null && !session.getValue("id").isEmpty() && !session.getValue("id").equals("0")) {
            return null;
        } else {
            return "Sessão expirada ao tentar executar " + RequestType + ", conecte novamente!";
        }
    }

    public static int getConnectionType(Context launchContext){
        int connectionType = 0;
        // NetworkCapabilities and getActiveNetwork are used from Q on, and the older NetworkInfo
        // path covers earlier releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ConnectivityManager connectivityManager = ((ConnectivityManager) launchContext.getSystemService("connectivity"));

            if(connectivityManager == null){
                return 0;
            }

            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (networkCapabilities == null) {
                return 0;
            }

            // Wi-Fi is tested first, so a network reporting both transports yields 2. Any other
            // transport leaves 0, which isConnect reports as no connection.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                connectionType = 2;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                connectionType = 1;
            }
        } else {
            ConnectivityManager connectivityManager = ((ConnectivityManager) launchContext.getSystemService("connectivity"));
            if(connectivityManager == null){
                return 0;
            }
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                return 0;
            }

            // Same mapping as above: TYPE_WIFI gives 2, TYPE_MOBILE gives 1 and any other type
            // stays 0.
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                connectionType = 2;
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                connectionType = 1;
            }
        }

        return connectionType;
    }
}
