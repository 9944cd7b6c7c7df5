package br.com.belrolia.baixamobile3r.util;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

public class ConnectivityUtil {

    /**
     * Null when online with a session, otherwise the message to show (see Connectivity.isConnect).
     */
    public static String isConnect(Context context, SessionManager session, String requestType) {
        return Connectivity.isConnect(context, session, requestType);
    }

    public static boolean isConnect(Context context) {
        return Connectivity.getConnectionType(context) != 0;
    }

    /**
     * Null when the device location is on, otherwise the message to show.
     */
    public static String isGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager)) {
            return null;
        }
        return "Localização do dispositivo desativada, ative a localização para continuar.";
    }
}
