/*
 * Feeds a RecyclerView with Mensagem records, one cardview_mensagem card per entry showing the
 * message text and its date. The list reference given to the constructor is kept as is, so the
 * caller changes it and notifies the adapter. A null list shows as empty, and binding failures are
 * logged through LogBusiness with the activity as context instead of being thrown.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Mensagem;

import java.util.List;

public class AdapterMensagem extends RecyclerView.Adapter<ViewHolderMensagem> {
    /**
     * Used here only as the context for error logging.
     */
    private Activity activity;
    private List<Mensagem> mensagens;

    public AdapterMensagem(Activity activity, List<Mensagem> mensagens) {
        this.activity = activity;
        this.mensagens = mensagens;
    }

    @NonNull
    @Override
    public ViewHolderMensagem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cardview_mensagem, parent, false);
        ViewHolderMensagem viewHolderMensagem = new ViewHolderMensagem(view);
        return viewHolderMensagem;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderMensagem holder, int position) {
        try {

            // Any exception while reading the entry or setting the text, such as an out-of-range
            // position, is caught below and logged, and the card keeps whatever it showed before.
            Mensagem mensagem = mensagens.get(position);

            holder.getTxtMensagem().setText(mensagem.getMensagem());
            holder.getTxtData().setText(mensagem.getDataMensagem());

        } catch (Exception ex) {
            LogBusiness.stacktrace(activity, ex, "AdapterMensagem", "onBindViewHolder", null);
        }
    }

    @Override
    public int getItemCount() {
        return mensagens != null ? mensagens.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Uses the record's _id as the item id; unlike getItemCount there is no null check, so a
        // null list throws here.
        return mensagens.get(position).get_id();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
