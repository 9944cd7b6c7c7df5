/*
 * Shows the chat history kept in the local database and appends the driver's outgoing messages.
 * onCreate builds the session and DAO, init binds the list to a fresh AdapterChat, and
 * carregarMensagens fills that adapter once from the table. After that, each send both saves the
 * message and adds it to the adapter, so the list and the table grow together without a reload.
 */
package br.com.belrolia.baixamobile3r.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.adapter.AdapterChat;
import br.com.belrolia.baixamobile3r.class_dao.MensagemChat;
import br.com.belrolia.baixamobile3r.dao.MensagemChatDao;
import br.com.belrolia.baixamobile3r.util.SessionManager;

import java.util.List;

/**
 * Lists the stored chat messages and stores each one the driver sends, under the session name.
 */
public class ActivityChat extends AppCompatActivity {

    private Context context;
    private SessionManager sessionManager;
    private MensagemChatDao mensagemChatDao;
    private AdapterChat adapterChat;

    private ListView listViewChat;
    private EditText edtMensagem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        context = this;
        // Its stored name is stamped on every message sent from here.
        sessionManager = new SessionManager(context);
        mensagemChatDao = new MensagemChatDao(context);

        init();
        // Must run after init, because it fills the adapterChat created there.
        carregarMensagens();
    }

    private void init() {
        listViewChat = findViewById(R.id.listView_chat);
        edtMensagem = findViewById(R.id.edt_chat_mensagem);
        ImageView imgEnviar = findViewById(R.id.img_chat_enviar);
        ImageView imgFechar = findViewById(R.id.img_cabecalho_fechar);
        TextView txtTitulo = findViewById(R.id.txt_cabecalho_titulo);

        txtTitulo.setText("Chat");

        adapterChat = new AdapterChat(context);
        listViewChat.setAdapter(adapterChat);

        imgEnviar.setOnClickListener(v -> clickEnviar());
        imgFechar.setOnClickListener(v -> finish());
    }

    private void carregarMensagens() {
        // buscarTodos gives null for an empty table.
        List<MensagemChat> mensagens = mensagemChatDao.buscarTodos();
        if (mensagens != null) {
            for (MensagemChat mensagem : mensagens) {
                adapterChat.add(mensagem);
            }
            // One notify after the whole loop, so the list redraws once and not once per message.
            adapterChat.notifyDataSetChanged();
        }
    }

    private void clickEnviar() {
        // Trimming makes whitespace-only text count as empty, so it is not sent.
        String texto = edtMensagem.getText().toString().trim();
        if (texto.isEmpty()) {
            return;
        }

        MensagemChat mensagemChat = new MensagemChat();
        // Envio true marks this as the driver's own message.
        mensagemChat.setEnvio(true);
        mensagemChat.setNome(sessionManager.getNome());
        mensagemChat.setMensagem(texto);
        // The message is saved before it is shown, so the list never shows a message the table
        // lacks.
        mensagemChatDao.salvar(mensagemChat);

        adapterChat.add(mensagemChat);
        adapterChat.notifyDataSetChanged();
        // The count is at least 1 after the add above, so this scrolls to the new last row.
        listViewChat.setSelection(adapterChat.getCount() - 1);
        edtMensagem.setText("");
    }
}
