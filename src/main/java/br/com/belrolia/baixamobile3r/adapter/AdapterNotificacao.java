/*
 * Lists ControleNotificacao entries in cardview_notificacao cards with title, date, message and a
 * marker that is visible while the notice is still pending display. Tapping a card marks that
 * notice as seen: the change is written through ControleNotificacaoDao, the marker is hidden at
 * once, and ActivityPrincipal is told to refresh its notification icon. The adapter keeps the
 * caller's list reference, so the in-memory entry and the stored row change together.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.ControleNotificacao;
import br.com.belrolia.baixamobile3r.dao.ControleNotificacaoDao;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;

import java.util.List;

public class AdapterNotificacao extends RecyclerView.Adapter<ViewHolderNotificacao> {
    private Activity activity;
    private List<ControleNotificacao> notificacaos;

    public AdapterNotificacao(Activity activity, List<ControleNotificacao> notificacaos) {
        this.activity = activity;
        this.notificacaos = notificacaos;
    }

    @NonNull
    @Override
    public ViewHolderNotificacao onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cardview_notificacao, parent, false);
        ViewHolderNotificacao viewHolderNotificacao = new ViewHolderNotificacao(view);
        return viewHolderNotificacao;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderNotificacao holder, int position) {
        try {

            ControleNotificacao notificacao = notificacaos.get(position);

            holder.getTxtTitulo().setText(notificacao.getTitulo());
            holder.getTxtData().setText(notificacao.getData());
            holder.getTxtMensagem().setText(notificacao.getMensagem());
            // Visibility is set in both directions because holders are recycled; a card reused
            // from a pending entry would otherwise keep its marker.
            holder.getViewPendente().setVisibility(notificacao.isPendenteApresentacao() ? View.VISIBLE : View.GONE);

            holder.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // A new DAO is built on each click, with the activity as its context.
                    ControleNotificacaoDao controleNotificacaoDao = new ControleNotificacaoDao(activity);

                    // The position comes from the click callback, not from the bound position, and
                    // getItem reads it from the same list; the entry object is changed in place
                    // before it is saved.
                    ControleNotificacao controleNotificacao = getItem(position);
                    controleNotificacao.setPendenteApresentacao(false);
                    controleNotificacaoDao.update(controleNotificacao);

                    // The marker is hidden on this holder directly; the adapter itself is not
                    // notified of the change.
                    holder.getViewPendente().setVisibility(View.GONE);

                    ActivityPrincipal.atualizarIconeNotificação();
                }
            });

        } catch (Exception ex) {
            LogBusiness.stacktrace(activity, ex, "AdapterMensagem", "onBindViewHolder", null);
        }
    }

    @Override
    public int getItemCount() {
        return notificacaos != null ? notificacaos.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return notificacaos.get(position).get_id();
    }

    /**
     * Returns the entry at position; a null list or an out-of-range position throws.
     */
    public ControleNotificacao getItem(int position) {
        return notificacaos.get(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
