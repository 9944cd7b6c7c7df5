/*
 * Caches the date and body TextViews of one message row, looking them up once in the constructor
 * so that binding needs no repeated findViewById calls. Unlike the other holders in this package,
 * it registers no click handler, so taps on the row are not reported.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;

public class ViewHolderMensagem extends RecyclerView.ViewHolder {

    private final TextView txtData;
    private final TextView txtMensagem;

    public ViewHolderMensagem(View itemView) {
        super(itemView);
        txtData = itemView.findViewById(R.id.txt_mensagem_data);
        txtMensagem = itemView.findViewById(R.id.txt_mensagem_corpo);
    }


    public TextView getTxtData() {
        return txtData;
    }
    public TextView getTxtMensagem() {
        return txtMensagem;
    }


}
