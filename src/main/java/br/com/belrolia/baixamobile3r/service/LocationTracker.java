/*
 * Abstract Android Service base that listens to the platform GPS provider for a given Context and
 * Activity; subclasses supply the LocationListener callbacks. startLocalizacao must run first: it
 * obtains the LocationManager, calls LocalizacaoUtil.getLocation, and, only when GPS is on and
 * both location permissions are granted, registers for updates and seeds the static Usuario
 * coordinates from the last known fix. stopUsingGPS unregisters, canGetLocation reports whether
 * that seed fix exists, and the alert methods offer the system location settings.
 */
package br.com.belrolia.baixamobile3r.service;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.util.LocalizacaoUtil;

import com.google.android.gms.maps.model.LatLng;

public abstract class LocationTracker extends Service implements LocationListener {

    private final Context mContext;
    private final Activity mActivity;

    private Location location;

    /**
     * Updates need at least 1 metre of movement and 10000 ms between them, as passed to
     * requestLocationUpdates.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;

    private static final long MIN_TIME_BW_UPDATES = 1000 * 10;

    protected LocationManager locationManager;

    public LocationTracker(Context context, Activity mActivity){
        this.mContext = context;
        this.mActivity = mActivity;
    }

    public void startLocalizacao(){

        locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

        LocalizacaoUtil localizacaoUtil = new LocalizacaoUtil(mActivity);
        localizacaoUtil.getLocation();

        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(isGPSEnabled){

            // Unlike LocalizacaoService, both fine and coarse must be granted here; missing either
            // returns with nothing registered.
            if(ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;

            if (locationManager != null) {

                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                // The location field is set only here and cleared in stopUsingGPS; later fixes go
                // to onLocationChanged and never update it.
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if(location != null){

                    Usuario.Longitude = location.getLongitude();
                    Usuario.Latitude = location.getLatitude();
                    Usuario.MylatLng = new LatLng(location.getLatitude(), location.getLongitude());
                }
            }
        }
    }

    public void stopUsingGPS() {
        if(locationManager != null){
            locationManager.removeUpdates(LocationTracker.this);
            location = null;
        }
    }

    /**
     * So this is true only when a last known GPS fix existed at start and stopUsingGPS has not run
     * since.
     */
    public boolean canGetLocation() {
        if (location == null) {
            return false;
        }
        return true;
    }

    public void gpsInativoAlert(){
        // locationManager is assigned only in startLocalizacao, so this needs that call first.
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            showSettingsAlert();
        }
    }

    public void showSettingsAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS ...");

        alertDialog.setMessage("GPS não está habilitado");

        alertDialog.setPositiveButton("Configurações", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        // The dialog is shown only while the Activity is alive; otherwise it is built and dropped.
        if(mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed())
            alertDialog.show();
    }
}
