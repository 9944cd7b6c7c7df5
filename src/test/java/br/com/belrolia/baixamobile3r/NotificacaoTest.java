/*
 * Tests the toolbar bell. The first test starts SignalrService, pushes two type "0" alerts and
 * waits for the badge to read "02". It then stops the service and opens the bell's dialog,
 * checking row order and the unread dot. Tapping the newest row marks it read, brings the badge to
 * "01" and clears its pending flag in the database. The second test opens the bell with nothing
 * stored and expects an empty list and a hidden badge.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.class_dao.ControleNotificacao;
import br.com.belrolia.baixamobile3r.dao.ControleNotificacaoDao;
import br.com.belrolia.baixamobile3r.service.SignalrService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/** Notifications pushed by the back end, listed from the toolbar's bell, read flag and badge. */
public class NotificacaoTest extends TesteBase {

    @Test
    public void sinoListaNotificacoesELerUmaBaixaOContador() {
        ActivityPrincipal principal = entrar();
        TextView badge = principal.findViewById(R.id.txt_qtde_notificacao);
        // Before any alert is stored, the badge is hidden rather than showing "00".
        assertEquals(View.GONE, badge.getVisibility());
        ServiceController<SignalrService> servico = Robolectric.buildService(SignalrService.class).create().startCommand(0, 1);
        try {
            esperar("conexão ao hub", () -> backend.getConexoesHub() > 0);
            // Type "0" with an empty object: the alert carries only a title and a message.
            backend.notificar("0", "Aviso 1", "Reunião às 8h", "");
            backend.notificar("0", "Aviso 2", "Pátio fechado", "");
            // Each stored alert asks the main screen to refresh, which redraws the badge.
            esperar("contador", () -> badge.getVisibility() == View.VISIBLE && "02".equals(badge.getText().toString()));
        } finally {
            // In finally, so the hub connection is closed even when the badge wait times out.
            servico.destroy();
        }

        principal.findViewById(R.id.constraintLayout_alerta).performClick();
        Dialog dialogo = ultimoDialogo();
        RecyclerView lista = dialogo.findViewById(R.id.recycler_notificacao);
        // Two rows, one for each stored alert.
        esperar("linhas", () -> lista.getChildCount() == 2);
        // Newest first.
        View linha = lista.getChildAt(0);
        assertEquals("Aviso 2", ((TextView) linha.findViewById(R.id.txt_notificacao_titulo)).getText().toString());
        assertEquals(View.VISIBLE, linha.findViewById(R.id.view_notificacao_circulo).getVisibility());

        // Tapping a row marks it read: its dot is hidden and the badge drops by one, from "02" to
        // "01", with no reload.
        linha.performClick();
        assertEquals(View.GONE, linha.findViewById(R.id.view_notificacao_circulo).getVisibility());
        assertEquals("01", badge.getText().toString());
        List<ControleNotificacao> gravadas = new ControleNotificacaoDao(context).buscarAll();
        // buscarAll lists the oldest alert first, the opposite of the dialog; "Aviso 1" is still
        // pending and the tapped "Aviso 2" is not.
        assertEquals("Aviso 1", gravadas.get(0).getTitulo());
        assertTrue(gravadas.get(0).isPendenteApresentacao());
        assertFalse(gravadas.get(1).isPendenteApresentacao());
    }

    @Test
    public void semNotificacoesOSinoAbreListaVaziaESemContador() {
        ActivityPrincipal principal = entrar();
        principal.findViewById(R.id.constraintLayout_alerta).performClick();
        RecyclerView lista = ultimoDialogo().findViewById(R.id.recycler_notificacao);
        // Lets the dialog's adapter load before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ultimoDialogo().isShowing());
        assertEquals(0, lista.getAdapter().getItemCount());
        assertEquals(View.GONE, principal.findViewById(R.id.txt_qtde_notificacao).getVisibility());
    }
}
