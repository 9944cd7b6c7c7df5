/*
 * Displays chat messages from an in-memory list that starts empty and grows only through add,
 * which appends without notifying observers itself. getView chooses the layout per message: sent
 * messages use my_message with only the body, and received messages use their_message with the
 * sender's name and body. Ids are the list positions.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.class_dao.MensagemChat;

import java.util.ArrayList;
import java.util.List;

public class AdapterChat extends BaseAdapter {
    Context context;
    List<MensagemChat> messages = new ArrayList<MensagemChat>();

    public AdapterChat(Context context) {
        this.context = context;
    }

    public void add(MensagemChat message) {
        this.messages.add(message);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Every call inflates a new row and ignores the passed-in view. The holder tagged onto the
        // row is not read back within this method.
        ChatViewHolder holder = new ChatViewHolder();
        LayoutInflater messageInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MensagemChat message = messages.get(i);

        if (message.isEnvio()) {
            // Inflating with a null root means the layout_* attributes on the XML root are not
            // applied until the ListView attaches the row.
            view = messageInflater.inflate(R.layout.my_message, null);
            holder.messageBody = view.findViewById(R.id.txt_message_body);
            view.setTag(holder);
            holder.messageBody.setText(message.getMensagem());
        } else {
            view = messageInflater.inflate(R.layout.their_message, null);
            holder.avatar = view.findViewById(R.id.view_avatar_chat);
            // Only received messages show a name, taken from getNome; sent ones show just the
            // text.
            holder.name = view.findViewById(R.id.txt_nome_their_chat);
            holder.messageBody = view.findViewById(R.id.txt_body_their_chat);

            view.setTag(holder);
            holder.name.setText(message.getNome());
            holder.messageBody.setText(message.getMensagem());
            GradientDrawable drawable = (GradientDrawable) holder.avatar.getBackground();
        }

        return view;
    }
}
