/*
 * Drives the main screen's start-up permission prompts through Robolectric and checks what the
 * drawer's permissions item reports afterwards. responder pops the request the activity last
 * started for a result, asserts that it names exactly one permission, optionally grants it in the
 * shadow application, and feeds back a reply in the request-permissions extras format. Because
 * each call pops one request and checks its name, the tests must answer prompts in the order the
 * screen asks them. verificarPermissoes then runs the drawer check, whose dialog, toast and banner
 * are asserted.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The permission requests in turn on start, and the drawer's permissions check. */
public class PermissaoTest extends TesteBase {

    /** Answers the permission request the screen made last, as the system's prompt does. */
    private void responder(ActivityPrincipal principal, String permissao, boolean conceder) {
        // Popping the next request both returns the prompt's intent and consumes it, so the
        // following call sees the request started after this answer.
        Intent pedido = shadowOf(principal).getNextStartedActivityForResult().intent;
        // Each prompt must carry a single permission; a mismatch means the chain asked in another
        // order or bundled several.
        assertArrayEquals(new String[]{permissao}, pedido.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        if (conceder) {
            // Later permission checks, such as the drawer's, read the shadow application's granted
            // set, not the reply extras, so a grant has to be recorded here too.
            shadowOf(principal.getApplication()).grantPermissions(permissao);
        }
        // The reply mirrors the system prompt's extras: a names array and a parallel results
        // array, where index 0 of the results belongs to index 0 of the names.
        Intent resposta = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permissao})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{conceder ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Delivering the reply against this exact request intent is what moves the chain on to the
        // next prompt.
        shadowOf(principal).receiveResult(pedido, Activity.RESULT_OK, resposta);
    }

    /**
     * Calls the navigation handler directly with the menu item, as a tap would, without opening
     * the drawer.
     */
    private static void verificarPermissoes(ActivityPrincipal principal) {
        NavigationView nav = principal.findViewById(R.id.nav_view);
        principal.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_permissoes));
    }

    @Test
    public void pedidosEmSequenciaAteSegundoPlano() {
        ActivityPrincipal principal = entrar();
        View alerta = principal.findViewById(R.id.txt_principal_alerta_permissao);

        responder(principal, Manifest.permission.CAMERA, true);
        responder(principal, Manifest.permission.ACCESS_COARSE_LOCATION, true);
        responder(principal, Manifest.permission.ACCESS_FINE_LOCATION, true);
        // Background location is explained first, then asked.
        Dialog explicacao = ultimoDialogo();
        assertEquals("Permissão de Localização", ((TextView) explicacao.findViewById(R.id.txt_alertdialog_questao_titulo)).getText().toString());
        explicacao.findViewById(R.id.btn_alertdialog_sim_questao).performClick();
        // Background location is refused at the prompt.
        responder(principal, Manifest.permission.ACCESS_BACKGROUND_LOCATION, false);

        // Refused at the prompt: the drawer's check tells what is missing, and the banner stays.
        verificarPermissoes(principal);
        // Only background location is missing, so the message names just that one.
        assertEquals("Sem acesso a localização em segundo plano. Deseja ir para as configurações?",
                ((TextView) ultimoDialogo().findViewById(R.id.txt_alertdialog_questao_msg)).getText().toString());
        assertEquals(View.VISIBLE, alerta.getVisibility());

        // Allowed later in the system settings.
        shadowOf(principal.getApplication()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The same check after the grant reports success and hides the banner.
        verificarPermissoes(principal);

        assertEquals("Todas permissões liberadas com sucesso!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, alerta.getVisibility());
    }

    @Test
    public void cameraNegadaSegueECobraNasConfiguracoes() {
        ActivityPrincipal principal = entrar();

        // The camera is refused first.
        responder(principal, Manifest.permission.CAMERA, false);
        // The chain goes on to location even with the camera refused.
        responder(principal, Manifest.permission.ACCESS_COARSE_LOCATION, true);

        verificarPermissoes(principal);

        Dialog alerta = ultimoDialogo();
        assertEquals("Alerta para permissões", ((TextView) alerta.findViewById(R.id.txt_alertdialog_questao_titulo)).getText().toString());
        assertTrue(((TextView) alerta.findViewById(R.id.txt_alertdialog_questao_msg)).getText().toString().contains("acesso a camera"));
        // The banner stays while any permission is missing.
        assertEquals(View.VISIBLE, principal.findViewById(R.id.txt_principal_alerta_permissao).getVisibility());
    }
}
