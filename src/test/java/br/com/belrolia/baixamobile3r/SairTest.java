/*
 * Covers the drawer's exit and reset items: exit with pending unsynced records, exit without them,
 * exit with no connection, and reset. tocarEConfirmar selects a drawer item, answers yes to the
 * question dialog it opens, and returns that dialog's title, which shows the branch the screen
 * chose ("Atenção" with pending records, "Sair" without). registrarPendente puts one parcel into
 * the unsynced state through the business layer. After a confirmed exit the tests check the local
 * tables, the stored session id, the backend's logout log and the opening of the login screen. The
 * offline case checks that nothing is cleared and that the screen stays open.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.activity.ActivityLogin;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.util.SessionManager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Log out and reset the app from the drawer. */
public class SairTest extends TesteBase {

    /** One parcel of Ana's lists goes "on my way" and stays unsynced. */
    private void registrarPendente() {
        // get(0) requires at least one parcel in the loaded lists.
        List<Encomenda> encomendas = new ListasBusiness(context).getAllEncomendasEntregaColetaTodasLista();
        new NotificacaoBaixaBusiness(context).registrarAcaminhoDestinatario(encomendas.get(0), false);
    }

    /** Taps the drawer item and answers "yes" to the question it asks; returns the question's title. */
    private static String tocarEConfirmar(ActivityPrincipal principal, int item) {
        NavigationView nav = principal.findViewById(R.id.nav_view);
        principal.onNavigationItemSelected(nav.getMenu().findItem(item));
        // The dialog is read right after the handler call, so the handler must show it without
        // waiting for a later looper pass.
        Dialog questao = ultimoDialogo();
        String titulo = ((TextView) questao.findViewById(R.id.txt_alertdialog_questao_titulo)).getText().toString();
        // Tapping yes runs the confirmed action before the title is returned.
        questao.findViewById(R.id.btn_alertdialog_sim_questao).performClick();
        return titulo;
    }

    @Test
    public void sairComPendentesEnviaLogLimpaEVaiAoLogin() throws Exception {
        ActivityPrincipal principal = entrarComListas();
        registrarPendente();
        File cache = new File(context.getCacheDir(), "miniatura.jpg");
        // createNewFile returns true only when the file did not exist yet; its absence after exit
        // shows that the cache directory was cleared.
        assertTrue(cache.createNewFile());

        assertEquals("Atenção", tocarEConfirmar(principal, R.id.nav_exit));
        // The logout log is sent in the background, so the test waits until the backend has
        // recorded one.
        esperar("log de saída", () -> !backend.getRegistros("Deslogar").isEmpty());

        JsonObject log = backend.getRegistros("Deslogar").get(0).getAsJsonObject();
        // 101 is the logged-in driver's id, the same session id that the offline test expects to
        // remain.
        assertEquals(101, log.get("IdMotorista").getAsInt());
        // The observation counts the pending parcels; registrarPendente made exactly one.
        assertTrue(log.get("Observacao").getAsString().contains("contendo 1 Encomendas"));
        // When no pending records remain, the lookup returns null rather than an empty list.
        assertNull(new NotificacaoBaixaBusiness(context).buscarListaNotificacoesPendentes());
        assertTrue(new ListasBusiness(context).getListas().isEmpty());
        assertNull(new SessionManager(context).getId());
        assertFalse(cache.exists());
        // isFinishing shows that the main screen closed itself; abrirProxima then checks that the
        // login screen came next.
        assertTrue(principal.isFinishing());
        abrirProxima(principal, ActivityLogin.class);
    }

    @Test
    public void sairSemPendentesNaoEnviaLog() {
        ActivityPrincipal principal = entrarComListas();

        // With nothing pending, the question carries the plain "Sair" title and no logout log goes
        // to the backend.
        assertEquals("Sair", tocarEConfirmar(principal, R.id.nav_exit));

        assertTrue(new ListasBusiness(context).getListas().isEmpty());
        assertNull(new SessionManager(context).getId());
        assertTrue(backend.getRegistros("Deslogar").isEmpty());
        abrirProxima(principal, ActivityLogin.class);
    }

    @Test
    public void sairComPendentesSemConexaoEhRecusado() {
        ActivityPrincipal principal = entrarComListas();
        registrarPendente();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow ConnectivityManager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        tocarEConfirmar(principal, R.id.nav_exit);

        // The refusal arrives as a toast after the yes.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Não é permitido deslogar sem conexão"));
        // The refused exit leaves the pending record, the session id and the open screen
        // untouched.
        assertEquals(1, new NotificacaoBaixaBusiness(context).buscarNotificacoesPendentes());
        assertEquals("101", new SessionManager(context).getId());
        assertFalse(principal.isFinishing());
    }

    @Test
    public void resetarApagaTabelasEVaiAoLogin() {
        ActivityPrincipal principal = entrarComListas();

        assertEquals("Resetar Aplicativo", tocarEConfirmar(principal, R.id.nav_reset));

        assertTrue(new ListasBusiness(context).getListas().isEmpty());
        assertNull(new SessionManager(context).getId());
        // Reset clears the lists and the session just as exit does, but sends no logout log.
        assertTrue(backend.getRegistros("Deslogar").isEmpty());
        abrirProxima(principal, ActivityLogin.class);
    }
}
