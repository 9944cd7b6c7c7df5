/*
 * Returns the device's last known position as a LatLng and caches it in static fields on Usuario.
 * Without fine or coarse permission, or when no fix is stored, the result is (0, 0).
 */
package br.com.belrolia.baixamobile3r.class_auxiliar;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import br.com.belrolia.baixamobile3r.business.LogBusiness;

import com.google.android.gms.maps.model.LatLng;

public class MyLocation {

    public static LatLng getLatLng(Context context, String origem) {
        System.out.println("MyLocation: " + origem);
        return getLatLng(context);
    }

    public static LatLng getLatLng(Context context) {
        LatLng out = null;

        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                out = new LatLng(0.0, 0.0);
            } else {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                // With enabledOnly false this may name a disabled provider; the next line swaps in
                // GPS when it is listed and enabled.
                String provider = lm.getBestProvider(new Criteria(), false);

                // Prefer GPS when it exists and is enabled
                if (lm.getAllProviders().contains(LocationManager.GPS_PROVIDER) && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) provider = LocationManager.GPS_PROVIDER;

                // Reads only the stored fix without requesting a new one, so the result can be
                // old, or null when none exists.
                Location location = lm.getLastKnownLocation(provider);

                if (location != null) out = new LatLng(location.getLatitude(), location.getLongitude());
                else out = new LatLng(0, 0);
            }

            // && binds tighter than ||, so the cache is replaced when it is empty or when both
            // coordinates are non-zero: a cached (-23.5, -46.6) survives a new (0, 0), while (0,
            // 0) still fills an empty cache.
            if (Usuario.MylatLng == null || out.latitude != 0.0 && out.longitude != 0.0) {
                Usuario.MylatLng = out;
                Usuario.Latitude = Usuario.MylatLng.latitude;
                Usuario.Longitude = Usuario.MylatLng.longitude;
            }
        } catch (Exception e) {
            // After logging, out is returned as it stood, which is null if the exception came
            // before it was assigned.
            LogBusiness.stacktrace(context, e, "MyLocation", "getLatLng", null);
        }

        return out;
    }
}
