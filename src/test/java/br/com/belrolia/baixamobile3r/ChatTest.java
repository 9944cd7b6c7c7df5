/*
 * Tests the chat screen opened from the main screen's drawer. A sent message is trimmed, stored
 * through MensagemChatDao and shown again when the chat is reopened. A blank message stores
 * nothing and leaves the list empty. Both tests reach the screen through abrirChat, which fires
 * the drawer selection and takes the activity it starts.
 */
package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import br.com.belrolia.baixamobile3r.activity.ActivityChat;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.class_dao.MensagemChat;
import br.com.belrolia.baixamobile3r.dao.MensagemChatDao;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The chat of the drawer stores each message sent and lists the stored ones. */
public class ChatTest extends TesteBase {

    @Test
    public void mensagemEnviadaFicaGravadaEListadaAoReabrir() {
        ActivityPrincipal principal = entrar();
        ActivityChat chat = abrirChat(principal);
        EditText campo = chat.findViewById(R.id.edt_chat_mensagem);
        // The spaces around the text are on purpose: the stored message is expected without them,
        // so sending must trim it.
        campo.setText("  Cheguei ao centro de distribuição  ");
        chat.findViewById(R.id.img_chat_enviar).performClick();

        // After a send the input field is expected to be emptied.
        assertEquals("", campo.getText().toString());
        List<MensagemChat> gravadas = new MensagemChatDao(context).buscarTodos();
        assertEquals(1, gravadas.size());
        assertEquals("Cheguei ao centro de distribuição", gravadas.get(0).getMensagem());
        // The stored sender name is expected to be the one of the driver that entrar logs in.
        assertEquals("Ana Souza", gravadas.get(0).getNome());

        // Opened again, the chat lists what is stored.
        chat.findViewById(R.id.img_cabecalho_fechar).performClick();
        // Reopening builds a new activity, so what it lists comes from storage and not from the
        // first screen's memory.
        ActivityChat reaberto = abrirChat(principal);
        ListView lista = reaberto.findViewById(R.id.listView_chat);
        assertEquals(1, lista.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the body text read here is what
        // the adapter binds for the first stored message.
        TextView corpo = lista.getAdapter().getView(0, null, lista).findViewById(R.id.txt_message_body);
        assertEquals("Cheguei ao centro de distribuição", corpo.getText().toString());
    }

    @Test
    public void mensagemEmBrancoNaoEGravada() {
        ActivityChat chat = abrirChat(entrar());
        ((EditText) chat.findViewById(R.id.edt_chat_mensagem)).setText("   ");
        chat.findViewById(R.id.img_chat_enviar).performClick();

        // With nothing stored, buscarTodos is expected to return null rather than an empty list.
        assertNull(new MensagemChatDao(context).buscarTodos());
        assertEquals(0, ((ListView) chat.findViewById(R.id.listView_chat)).getAdapter().getCount());
    }

    /** Taps the drawer's Chat item, as the driver does, and opens the screen it starts. */
    private static ActivityChat abrirChat(ActivityPrincipal principal) {
        NavigationView menu = principal.findViewById(R.id.nav_view);
        // The selection handler is called directly with the drawer's menu item instead of opening
        // the drawer and tapping it.
        principal.onNavigationItemSelected(menu.getMenu().findItem(R.id.nav_chat));
        return abrirProxima(principal, ActivityChat.class);
    }
}
