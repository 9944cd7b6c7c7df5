/*
 * Fused-location client wrapper that, once started, receives high-accuracy updates and copies each
 * fix into the static Usuario fields, the same state GPSTrackerImplementation writes. start needs
 * a Context, creates the client lazily on its first call, and registers this object as its own
 * callback; stop unregisters that same callback. A false return from start means no update request
 * was made.
 */
package br.com.belrolia.baixamobile3r.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.util.DateUtil;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

public class LocalizacaoService extends LocationCallback {

    /**
     * Intervals are milliseconds: updates about every 15000 ms, never faster than 2000 ms.
     */
    private long UPDATE_INTERVAL = 15 * 1000;  /* 15 secs */
    private long FASTEST_INTERVAL = 2000; /* 2 sec */
    private FusedLocationProviderClient client;

    public LocalizacaoService(){}

    @SuppressLint("MissingPermission")
    public boolean start(Context mContext) {

        // This gate fails only when neither fine nor coarse is granted; with coarse alone it
        // passes, but the fine-only check below then returns false, e.g. coarse granted and fine
        // denied gives a created client, no request, and false.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return false;

        if(client == null){
            client = LocationServices.getFusedLocationProviderClient(mContext);
            if (checkLocationPermission(mContext)){
                // A null Looper makes the fused provider deliver callbacks on the calling thread's
                // Looper.
                client.requestLocationUpdates(getLocationRequest(), this, null);
            }else
                return false;
        }else if (checkLocationPermission(mContext))
            client.requestLocationUpdates(getLocationRequest(), this, null);
        else
            return false;

        return true;

    }

    public void stop(){
        // Without a prior start the client is null and stop does nothing.
        if(client != null)
            client.removeLocationUpdates(this);
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Only the newest location in the result is used; any earlier ones are dropped.
        Location location = locationResult.getLastLocation();
        if(location != null){
            String latitude = "latitude..: " + location.getLatitude() + "\n";
            String longitude = "longitude.: " + location.getLongitude() + "\n";

            String dataLocal = "Data: " + DateUtil.getDataAtual() + "\n";

            Usuario.Longitude = location.getLongitude();
            Usuario.Latitude= location.getLatitude();
            Usuario.DataUltimaLocalizacao = DateUtil.getDataAtual();
            Usuario.MylatLng = new LatLng(location.getLatitude(), location.getLongitude());

            Log.i("INFO", "-----Deprecade------------------------" + " \n" + latitude + longitude + dataLocal);
        }
    }

    private boolean checkLocationPermission(Context mContext) {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A fresh request is built on every start call from the two interval fields.
     */
    private LocationRequest getLocationRequest(){
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);

        return locationRequest;
    }
}
