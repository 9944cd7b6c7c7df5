/*
 * Checks that the main screen's five counters and the cards behind its panel buttons come from
 * rows in the local database. The first test loads lists with the screen's load button, adds an
 * occurrence and a delivery through the business layer, broadcasts the reload action, and waits
 * for the sync counter before reading the rest. painel taps one panel button, asserts its title
 * and card count, and forces a measure and layout of the RecyclerView so that the first card's
 * view holder exists to be read. The second test covers the empty state right after login.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.dao.ListaDao;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The main screen's counters and panels, read from the local database. */
public class PrincipalTest extends TesteBase {

    @Test
    public void contadoresEPaineisVemDoBanco() {
        ActivityPrincipal principal = entrar();
        // Taps within 2 s of the last one (the clock starts near 0 here) are dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // The tap starts the list download, which ends asynchronously, so the next line polls the
        // database until all five lists are stored.
        principal.findViewById(R.id.img_principal_carregar_listas).performClick();
        esperar("listas no banco", () -> new ListaDao(context).buscarAll().size() == 5);

        // An occurrence on a parcel of 5001 and a delivery of 5002's parcel on its way, not yet sent.
        ListasBusiness listas = new ListasBusiness(context);
        NotificacaoBaixaBusiness baixas = new NotificacaoBaixaBusiness(context);
        baixas.registrarOcorrencia(listas.getEncomenda(70011), null, null, EnumIdentificadorBusca.ENCOMENDA);
        baixas.registrarEntregaColeta(listas.getEncomenda(70022), null, "Gabriela", null, null, null, EnumIdentificadorBusca.ENCOMENDA, null);
        // The rows were written outside the screen, so it only shows them after this reload
        // broadcast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActivityPrincipal.REFLESH_PRINCIPAL));
        // The sync counter reaching "2" (the occurrence plus the delivery, neither sent) marks the
        // reload as done before the other counters are read.
        esperar("contadores", () -> texto(principal, R.id.txt_qtd_sync).equals("2"));

        assertEquals("5", texto(principal, R.id.txt_qtd_listas));
        assertEquals("1", texto(principal, R.id.txt_qtd_em_rota));
        assertEquals("1", texto(principal, R.id.txt_qtd_ocorrencia));
        assertEquals("1", texto(principal, R.id.txt_qtd_finalizadas));

        assertEquals("Fábio Nunes", painel(principal, R.id.btn_constraintlayout_em_rota, "Em Rota", 1, R.id.cardview_txt_nome));
        assertEquals("Carla Mendes", painel(principal, R.id.btn_constraintlayout_ocorrencia, "Ocorrências", 1, R.id.cardview_txt_nome_ocorrencia));
        assertEquals("Gabriela Reis", painel(principal, R.id.btn_constraintlayout_finalizadas, "Finalizadas", 1, R.id.cardview_txt_nome_finalizada));
        // The sync panel's two cards are the two unsent records, and its first card shows the same
        // name as the occurrence card.
        assertEquals("Carla Mendes", painel(principal, R.id.btn_constraintlayout_sync, "Não Sincronizadas", 2, R.id.cardview_txt_nome_sincronismo));
        // Cards in the lists panel show the list number rather than a person's name.
        assertEquals("5001", painel(principal, R.id.btn_constraintlayout_listas, "Listas", 5, R.id.cardview_txt_numero_lista));
    }

    @Test
    public void semListaMostraConviteParaCarregar() {
        ActivityPrincipal principal = entrar();

        // With no lists, the invitation layout is shown and the swipe-to-refresh content is
        // hidden.
        assertEquals(View.VISIBLE, principal.findViewById(R.id.layout_principal_sem_lista).getVisibility());
        assertEquals(View.GONE, principal.findViewById(R.id.swipeRefresh).getVisibility());
        // Every counter reads "0" in this state.
        for (int id : new int[]{R.id.txt_qtd_listas, R.id.txt_qtd_em_rota, R.id.txt_qtd_ocorrencia, R.id.txt_qtd_finalizadas, R.id.txt_qtd_sync}) {
            assertEquals("0", texto(principal, id));
        }
    }

    /** Taps a panel button; checks the panel's title and card count, and gives a text of its first card. */
    private static String painel(ActivityPrincipal principal, int botao, String titulo, int cartoes, int campo) {
        principal.findViewById(botao).performClick();
        assertEquals(titulo, texto(principal, R.id.txt_nome_lista_view));
        RecyclerView lista = principal.findViewById(R.id.recycler_view_principal);
        assertEquals(cartoes, lista.getAdapter().getItemCount());
        // A RecyclerView creates no view holders until it has been measured and laid out. An exact
        // 1080x1920 pass gives the first card room, so findViewHolderForAdapterPosition(0) below
        // is not null.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        return ((TextView) lista.findViewHolderForAdapterPosition(0).itemView.findViewById(campo)).getText().toString();
    }
}
