/*
 * Holds three public view references for a chat row: avatar, message body and name.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.view.View;
import android.widget.TextView;

class ChatViewHolder {
    public View avatar;
    public TextView messageBody;
    public TextView name;
}
