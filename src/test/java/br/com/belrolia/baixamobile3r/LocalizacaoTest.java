/*
 * Checks that opening the main screen with lists starts location tracking, and that each GPS fix
 * fed through Robolectric's LocationManager shadow ends up in the static Usuario position fields.
 * prepararGps clears those statics and grants both location permissions before every test, and
 * limparPosicao clears them again afterwards. fixo builds the GPS-provider fixes that the shadow
 * delivers.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.implementation.GPSTrackerImplementation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * With open lists the main screen tracks the device. On Android 10 and later (Robolectric
 * runs 35) that is GPSTrackerImplementation on the platform LocationManager, which a test feeds.
 */
public class LocalizacaoTest extends TesteBase {

    private ShadowLocationManager gps;

    /** The position lives in statics, which outlast a test: each test here starts and ends with none. */
    @After
    public void limparPosicao() {
        Usuario.Latitude = null;
        Usuario.Longitude = null;
        Usuario.MylatLng = null;
        Usuario.DataUltimaLocalizacao = null;
    }

    @Before
    public void prepararGps() {
        // The statics are cleared before each test as well as after, so a position left in them by
        // an earlier test cannot pass or break the assertions here.
        limparPosicao();
        // Granted before any screen opens, so the main screen finds both location permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf(context.getSystemService(LocationManager.class));
    }

    private static Location fixo(double latitude, double longitude) {
        Location local = new Location(LocationManager.GPS_PROVIDER);
        local.setLatitude(latitude);
        local.setLongitude(longitude);
        // The time is set to now so each fix carries a real time rather than the Location default
        // of 0.
        local.setTime(System.currentTimeMillis());
        return local;
    }

    @Test
    public void posicaoDoGpsFicaNoUsuario() {
        // Simulated before login, so this becomes the device's last known fix, which the tracker
        // picks up when it registers.
        gps.simulateLocation(fixo(-22.9000, -47.0600));
        entrarComListas();
        assertTrue(gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).stream().anyMatch(l -> l instanceof GPSTrackerImplementation));
        // The last fix the device had is taken at once.
        assertEquals(-22.9000, Usuario.Latitude, 1e-9);

        // A second fix goes to the registered listeners; idling the main looper delivers the
        // callback before the assertions read the statics.
        gps.simulateLocation(fixo(-22.9100, -47.0700));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-22.9100, Usuario.Latitude, 1e-9);
        assertEquals(-47.0700, Usuario.Longitude, 1e-9);
        assertEquals(-22.9100, Usuario.MylatLng.latitude, 1e-9);
        assertNotNull(Usuario.DataUltimaLocalizacao);
    }

    @Test
    public void gpsDesligadoNaoRastreia() {
        // The GPS provider is off when the lists open. Turning it back on and feeding a fix
        // afterwards must still leave the position empty.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        entrarComListas();

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.simulateLocation(fixo(-22.9100, -47.0700));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(Usuario.Latitude);
        assertNull(Usuario.MylatLng);
    }
}
