/*
 * LocationTracker subclass that turns each GPS fix into shared state: on every non-null location
 * it overwrites the static Usuario coordinates, last-fix time and LatLng, then logs them. The
 * provider and status callbacks only log, and binding is refused.
 */
package br.com.belrolia.baixamobile3r.implementation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.service.LocationTracker;
import br.com.belrolia.baixamobile3r.util.DateUtil;

import com.google.android.gms.maps.model.LatLng;

public class GPSTrackerImplementation extends LocationTracker {

    public GPSTrackerImplementation(Context mContext, Activity mActivity) {
        super(mContext, mActivity);
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix leaves the previous Usuario values untouched.
        if(location != null){
            String latitude = "latitude..: " + location.getLatitude() + "\n";
            String longitude = "longitude.: " + location.getLongitude() + "\n";

            String dataLocal = "Data: " + DateUtil.getDataAtual() + "\n";

            Usuario.Longitude = location.getLongitude();
            Usuario.Latitude= location.getLatitude();
            // DateUtil.getDataAtual is called again here rather than reusing the logged string, so
            // the stored time and the logged time come from separate calls.
            Usuario.DataUltimaLocalizacao = DateUtil.getDataAtual();
            Usuario.MylatLng = new LatLng(location.getLatitude(), location.getLongitude());

            Log.i("INFO", "-----------------------------------" + " \n" + latitude + longitude + dataLocal);
        }
    }

    @Override
    public void onProviderDisabled(String s) {
        Log.i("INFO", "onProviderDisabled " + s);
    }

    @Override
    public void onProviderEnabled(String s) {
        Log.i("INFO", "onProviderEnabled " + s);
    }

    @Override
    public void onStatusChanged(String s, int status, Bundle bundle) {
        Log.i("INFO", "onStatusChanged " + s + " status "+ status);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null from onBind means no client can bind to this service.
        return null;
    }
}
