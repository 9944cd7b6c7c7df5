package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import br.com.belrolia.baixamobile3r.activity.ActivityLogin;
import br.com.belrolia.baixamobile3r.activity.ActivitySplash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Job 1: the start. */
public class InicioTest extends TesteBase {

    @Test
    public void lancadorSemSessaoVaiParaLogin() {
        Intent lancador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(lancador, 0);
        assertEquals(ActivitySplash.class.getName(), info.activityInfo.name);

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, lancador).setup().get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        abrirProxima(splash, ActivityLogin.class);
    }
}
