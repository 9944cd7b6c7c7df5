/*
 * Robolectric tests of the prompt shown when the version the backend reports is newer than the
 * app's. versaoNaLoja rewrites the backend's version answer before entering. esperarAviso waits
 * for a showing dialog that holds the title, and texto finds views in that dialog by the start of
 * their text. The cases cover an optional update that opens the store, a mandatory update whose
 * postponement finishes the main screen, and an unchanged version that shows no prompt.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.util.MySingleton;

import com.android.volley.RequestQueue;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

/** The update prompt when the store has a newer version. */
public class AtualizacaoTest extends TesteBase {

    private static final String TITULO = "Nova versão App - Entregador Exemplo";

    /**
     * VersaoAPP is built as "1." plus the number, so 2 gives "1.2", the version named in the
     * prompt's message; FgObrigaAtualizacao is 0 or 1.
     */
    private void versaoNaLoja(int versaoLoja, int obrigatoria) {
        synchronized (backend.getDados()) {
            JsonObject versao = backend.getDados().getAsJsonObject("versao");
            versao.addProperty("VersaoLoja", versaoLoja);
            versao.addProperty("VersaoAPP", "1." + versaoLoja);
            versao.addProperty("FgObrigaAtualizacao", obrigatoria);
        }
    }

    /** The view of the dialog that shows the given text, or null. */
    private static TextView texto(View view, String texto) {
        // Matching by prefix finds both short button labels and the start of the long message; the
        // search is depth-first and returns the first match.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(texto)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView achado = texto(((ViewGroup) view).getChildAt(i), texto);
                if (achado != null) return achado;
            }
        }
        return null;
    }

    private static Dialog esperarAviso() {
        // The last dialog may be some other dialog, so the condition also requires it to be
        // showing and to contain the title.
        esperar("aviso de versão", () -> ultimoDialogo() != null && ultimoDialogo().isShowing()
                && texto(ultimoDialogo().getWindow().getDecorView(), TITULO) != null);
        return ultimoDialogo();
    }

    @Test
    public void versaoNovaNaLojaAbreALoja() {
        versaoNaLoja(2, 0);
        ActivityPrincipal principal = entrar();
        Dialog aviso = esperarAviso();
        View tela = aviso.getWindow().getDecorView();
        assertNotNull(texto(tela, "Está disponível a nova versão do aplicativo Entregador Exemplo 1.2,"));
        assertNull(texto(tela, "ATUALIZAÇÃO OBRIGATÓRIA"));

        // The button is found by its label text, so a renamed label makes texto return null and
        // the click fails.
        texto(tela, "ATUALIZAR").performClick();

        Intent loja = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        // The store link names the app's own package.
        assertEquals("market://details?id=br.com.belrolia.baixamobile3r", loja.getDataString());
    }

    @Test
    public void atualizacaoObrigatoriaAdiadaFechaATela() {
        // Version 3 with the mandatory flag: the message gains the mandatory suffix, and DEPOIS
        // finishes the main screen instead of only closing the dialog.
        versaoNaLoja(3, 1);
        ActivityPrincipal principal = entrar();
        View tela = esperarAviso().getWindow().getDecorView();
        assertTrue(texto(tela, "Está disponível").getText().toString().endsWith(" ATUALIZAÇÃO OBRIGATÓRIA."));

        texto(tela, "DEPOIS").performClick();

        assertTrue(principal.isFinishing());
    }

    @Test
    public void mesmaVersaoNaoAvisa() {
        // Volley tells when the version answer has been handed to the screen.
        RequestQueue fila = MySingleton.getInstance(context).getRequestQueue();
        // An AtomicBoolean lets the lambda set a flag that the wait condition reads, which a plain
        // local could not.
        AtomicBoolean respondida = new AtomicBoolean();
        RequestQueue.RequestFinishedListener<Object> ouvinte = pedido -> {
            // Only the version request counts; every other request that finishes is ignored.
            if (pedido.getUrl().endsWith("/versao")) respondida.set(true);
        };
        fila.addRequestFinishedListener(ouvinte);
        try {
            ActivityPrincipal principal = entrar();
            esperar("versão consultada", respondida::get);

            Dialog ultimo = ultimoDialogo();
            // Passes when no dialog appeared, or when the last one does not carry the update
            // title.
            assertTrue(ultimo == null || texto(ultimo.getWindow().getDecorView(), TITULO) == null);
            assertFalse(principal.isFinishing());
        } finally {
            // The queue belongs to the static singleton and outlives this test, so the listener is
            // removed even when an assertion fails.
            fila.removeRequestFinishedListener(ouvinte);
        }
    }
}
