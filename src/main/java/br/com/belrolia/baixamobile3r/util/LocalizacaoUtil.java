/*
 * Asks the fused provider for the device's last known location and copies it into the static
 * Usuario.Latitude and Usuario.Longitude. The result arrives asynchronously, so those fields may
 * still hold older values right after getLocation returns.
 */
package br.com.belrolia.baixamobile3r.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;

import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocalizacaoUtil {
    private Activity mActivity;


    private FusedLocationProviderClient fusedLocationClient;

    public LocalizacaoUtil(Activity activity){
        this.mActivity = activity;
    }

    public void getLocation(){
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this.mActivity);
        // Either fine or coarse permission is enough; with neither, it returns without requesting
        // permission or changing the stored location.
        if (ActivityCompat.checkSelfPermission(this.mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission( this.mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
           return;
        }
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener( this.mActivity, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            Usuario.Longitude = location.getLongitude();
                            Usuario.Latitude = location.getLatitude();
                        }
                    }
                });

    }
}
