package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The en-route card's link shows the messages the back end sent with that parcel. */
public class MensagemTest extends TesteBase {

    @Test
    public void linkDoCartaoEmRotaMostraAsMensagensDaEncomenda() {
        ActivityPrincipal principal = entrar();
        RecyclerView cartoes = principal.findViewById(R.id.recycler_view_principal);
        // The reload button drops taps within 2 s of the clock's start (its double-tap guard);
        // a device has been up for longer.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        principal.findViewById(R.id.img_principal_carregar_listas).performClick();
        esperar("listas", () -> cartoes.getChildCount() > 0);

        principal.findViewById(R.id.btn_constraintlayout_em_rota).performClick();
        esperar("cartões em rota", () -> cartoes.getAdapter().getItemCount() == 2 && cartao(cartoes, "Gabriela Reis") != null);

        // A parcel without messages has no link.
        assertEquals(View.GONE, cartao(cartoes, "Fábio Nunes").findViewById(R.id.cardview_txt_ver_mensagem).getVisibility());

        TextView link = cartao(cartoes, "Gabriela Reis").findViewById(R.id.cardview_txt_ver_mensagem);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();

        RecyclerView mensagens = ultimoDialogo().findViewById(R.id.recycler_mensagem);
        esperar("mensagens", () -> mensagens.getChildCount() > 0);
        assertEquals(1, mensagens.getChildCount());
        View linha = mensagens.getChildAt(0);
        assertEquals("Ligar antes de chegar.", ((TextView) linha.findViewById(R.id.txt_mensagem_corpo)).getText().toString());
        assertEquals("02/06/2025 09:05:00", ((TextView) linha.findViewById(R.id.txt_mensagem_data)).getText().toString());
    }

    /** The card of the en-route panel showing the given recipient (scrolled to), or null. */
    private static View cartao(RecyclerView cartoes, String destinatario) {
        for (int i = 0; i < cartoes.getAdapter().getItemCount(); i++) {
            cartoes.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = cartoes.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                continue;
            }
            View cartao = holder.itemView;
            TextView nome = cartao.findViewById(R.id.cardview_txt_nome);
            if (cartao.findViewById(R.id.cardview_em_rota).getVisibility() == View.VISIBLE
                    && destinatario.equals(nome.getText().toString())) {
                return cartao;
            }
        }
        return null;
    }
}
