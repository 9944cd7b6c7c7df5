/*
 * Binds in-route Encomenda items into RecyclerView cards and runs the actions those cards offer.
 * The constructor filters the incoming list so each service 4 delivery group appears as a single
 * card. onBindViewHolder fills each recycled holder, choosing between a grouped, a regular and an
 * original-list layout, and wires the click handlers. The go-to-destination action goes through
 * aCaminho, which shows a progress dialog and one second later, on the main thread, runs
 * colocarEncomendaAcaminho. That method checks configuration and GPS, records the notification and
 * refreshes the main screen through the 'reflesh_principal' local broadcast. A card tap either
 * switches to the grouped panel, opens the lotação screen or opens the encomenda details.
 */
package br.com.belrolia.baixamobile3r.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.activity.ActivityDetalhesEncomenda;
import br.com.belrolia.baixamobile3r.activity.ActivityLotacao;
import br.com.belrolia.baixamobile3r.activity.ActivityMensagem;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Configuracoes;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.dao.EncomendaDao;
import br.com.belrolia.baixamobile3r.delegate.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.dialogs.AlertDialogUtil;
import br.com.belrolia.baixamobile3r.dialogs.DialogNavegar;
import br.com.belrolia.baixamobile3r.dialogs.LoadingDialog;
import br.com.belrolia.baixamobile3r.enums.EnumPainel;
import br.com.belrolia.baixamobile3r.enums.EnumTipoServico;
import br.com.belrolia.baixamobile3r.util.ConnectivityUtil;
import br.com.belrolia.baixamobile3r.util.OnItemClickListener;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.StringUtils;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class AdapterEmRota extends RecyclerView.Adapter<ViewHolderEmRota> {


    /**
     * Host activity, used as the context for the dialogs, toasts, intents, DAOs and business
     * objects created on each action.
     */
    private final Activity activity;
    /**
     * Holds the list already filtered by filtrarEncomendasAgrupadas, so positions and item ids
     * refer to this list and not to the caller's.
     */
    private final List<Encomenda> encomendas;

    public AdapterEmRota(Activity activity, List<Encomenda> encomendas) {

        this.activity = activity;
        // If the filter keeps at least one item, a new list is stored here; otherwise the caller's
        // own list is stored, which may be null or empty.
        this.encomendas = filtrarEncomendasAgrupadas(encomendas);
    }

    @NonNull
    @Override
    public ViewHolderEmRota onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the view itself. The same
        // cardview_principal layout holds every card variant, and onBindViewHolder switches
        // between them.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_principal, parent, false);

        final ViewHolderEmRota holder = new ViewHolderEmRota(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderEmRota holder, int position) {
        try {

            final Encomenda encomenda = encomendas.get(position);

            // Created on every bind. It answers whether the encomenda has messages and whether its
            // list is routed.
            ListasBusiness listasBusiness = new ListasBusiness(activity);

            // Holders are recycled, so the visibility of every card section is reset on each bind,
            // leaving only the em rota section visible.
            holder.getCardviewVisualizar().setVisibility(View.GONE);
            holder.getCardviewLista().setVisibility(View.GONE);
            holder.getCardviewFinalizado().setVisibility(View.GONE);
            holder.getCardviewOcorrencia().setVisibility(View.GONE);
            holder.getCardviewEmRota().setVisibility(View.VISIBLE);
            holder.getCardviewSincronismo().setVisibility(View.GONE);
            holder.getCardviewAgrupadas().setVisibility(View.GONE);

            holder.getTxtNome().setText(encomenda.getNomeDestinatario());
            holder.getTxtEmbarcador().setText(encomenda.getNomeOrigem());

            // A service 4 item with a positive QtdAgrupadas stands for a whole group, so its
            // per-item fields are hidden and the group size is shown instead. For example,
            // QtdAgrupadas 3 displays '  Agrupadas: 3  '. The same test is repeated in
            // clickCardEncomenda and colocarEncomendaAcaminho.
            if (encomenda.getIdServico() == 4 && encomenda.getQtdAgrupadas() != null && encomenda.getQtdAgrupadas() > 0) {

                holder.getTxtNotaFiscal().setVisibility(View.GONE);
                holder.getTxtEncomenda().setVisibility(View.GONE);
                holder.getTxtVolumes().setVisibility(View.GONE);
                holder.getTxtQtdAgrupadas().setText("  Agrupadas: " + String.valueOf(encomenda.getQtdAgrupadas()) + "  ");
                holder.getTxtQtdAgrupadas().setVisibility(View.VISIBLE);
                // Grouped cards show their list position instead of the item's own sequencia.
                holder.getTxtOrdem().setText(String.valueOf(position + 1));
                holder.getTxtPrazoTitulo().setVisibility(View.GONE);
                holder.getTxtPrazo().setVisibility(View.GONE);
            } else {
                // Makes visible again every field that the grouped branch hides, which a recycled
                // holder needs.
                holder.getTxtNotaFiscal().setVisibility(View.VISIBLE);
                holder.getTxtEncomenda().setVisibility(View.VISIBLE);
                holder.getTxtVolumes().setVisibility(View.VISIBLE);
                holder.getTxtNotaFiscal().setText(Utilitario.formatTituloTexto("Nota Fiscal: ", encomenda.getNrNota()));
                holder.getTxtEncomenda().setText(Utilitario.formatTituloTexto("Encomenda: ", String.valueOf(encomenda.getIdEncomenda())));
                holder.getTxtVolumes().setText(Utilitario.formatTituloTexto("Volumes: ", String.valueOf(encomenda.getQtdeVolumes())));
                holder.getTxtQtdAgrupadas().setVisibility(View.GONE);
                holder.getTxtOrdem().setText(String.valueOf(encomenda.getSequencia()));
                holder.getTxtPrazoTitulo().setVisibility(View.VISIBLE);
                holder.getTxtPrazo().setVisibility(View.VISIBLE);
            }

            // The listener is replaced on every bind, so it always captures the encomenda
            // currently shown.
            holder.getTxtLinkIrDestino().setOnClickListener(view -> {

                aCaminho(encomenda);

            });

            // The message link gets a listener only when it is shown. When it is GONE, any
            // listener left from an earlier bind stays attached but can receive no taps.
            if (listasBusiness.isMensagem(encomenda.getIdEncomenda())) {

                holder.getTxtLinkVerMensagem().setVisibility(View.VISIBLE);
                holder.getTxtLinkVerMensagem().setOnClickListener(view -> {

                    verMensagem(encomenda.getIdEncomenda());

                });

            } else {

                holder.getTxtLinkVerMensagem().setVisibility(View.GONE);
            }

            String endereco = Utilitario.montarEnderecoDestinatario(encomenda);

            holder.getTxtEndereco().setText(endereco);
            holder.getTxtEndereco().setOnClickListener(v -> {

                abrirNavegacao(encomenda);
            });

            // FgCaminhoDestinatario switches between the 'a caminho' label and icon and the link
            // that starts that action, so the action is offered only while the flag is false.
            holder.getTxtACaminho().setVisibility(encomenda.isFgCaminhoDestinatario() ? View.VISIBLE : View.GONE);
            holder.getTxtLinkIrDestino().setVisibility(encomenda.isFgCaminhoDestinatario() ? View.GONE : View.VISIBLE);
            holder.getImgAcaminho().setVisibility(encomenda.isFgCaminhoDestinatario() ? View.VISIBLE : View.GONE);
            holder.getImgTratativa().setVisibility(encomenda.isFgTratativa() ? View.VISIBLE : View.GONE);

            EnumTipoServico enumTipoServico;

            // A non-null original list id marks a card that stands for another operational list.
            // This block runs after the lines above, so its hiding of fields and of the
            // go-to-destination link wins. The service badge then uses type 13 and shows the
            // original list id.
            if (encomenda.getIdDocumentoOperacionalOriginal() != null) {

                holder.getTxtNotaFiscal().setVisibility(View.GONE);
                holder.getTxtEncomenda().setVisibility(View.GONE);
                holder.getTxtVolumes().setVisibility(View.GONE);
                holder.getTxtPrazo().setVisibility(View.GONE);
                holder.getTxtPrazoTitulo().setVisibility(View.GONE);
                enumTipoServico = EnumTipoServico.getEnumTipoServico(13);
                holder.getTxtLinkIrDestino().setVisibility(View.GONE);
                holder.getTxtLista().setText(Utilitario.formatTituloTexto("Lista: ", String.valueOf(encomenda.getIdDocumentoOperacionalOriginal())));

            } else {

                // This sets the text when a deadline description exists. Otherwise the view
                // text is cleared.
                obterPrazoEntrega(encomenda, holder.getTxtPrazo());

                // Regular cards take the badge type from their own service id and show their own
                // list id.
                enumTipoServico = EnumTipoServico.getEnumTipoServico(encomenda.getIdServico());

                holder.getTxtLista().setText(Utilitario.formatTituloTexto("Lista: ", String.valueOf(encomenda.getIdDocumentoOperacional())));
            }

            // Any exception while binding, including one from the badge lookup, lands in the outer
            // catch and is logged. The card keeps whatever was set before the failure.
            Drawable background = ContextCompat.getDrawable(activity, enumTipoServico.getIdDrawable());

            holder.getTxtServico().setText(" " +enumTipoServico.getDescricao() + " ");
            holder.getTxtServico().setBackground(background);

            /**
             *  caso a Lista for roteirizada irá mostrar informações sobre a rota
             */
            if (listasBusiness.listaRoteirizada(encomenda.getIdDocumentoOperacional())) {
                holder.getLayoutRoteirizacao().setVisibility(View.VISIBLE);
                // Values are joined as stored. For example, distance '12.5' and duration '20 min'
                // give '12.5Km / 20 min'.
                holder.getTxtDistanciaDuracao().setText(encomenda.getDistanciaTexto() + "Km / " + encomenda.getDuracaoTexto());
                holder.getTxtHoraChegada().setText(encomenda.getHoraChegada());
                holder.getTxtEspera().setText(encomenda.getTempoEspera());
                holder.getTxtHoraSaida().setText(encomenda.getHoraSaida());
            } else {
                holder.getLayoutRoteirizacao().setVisibility(View.GONE);
            }

            // The position argument is not used; the captured encomenda decides the action. Cards
            // with an original list open ActivityLotacao, passing that original id under the
            // 'idDocumentoOperacional' extra, and all others go to clickCardEncomenda.
            holder.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    try {

                        if (encomenda.getIdDocumentoOperacionalOriginal() == null) {
                            clickCardEncomenda(encomenda);
                        } else {
                            Intent intent = new Intent(activity, ActivityLotacao.class);
                            intent.putExtra("idDocumentoOperacional", encomenda.getIdDocumentoOperacionalOriginal());
                            activity.startActivity(intent);
                        }


                    } catch (Exception e) {
                        // Failures here are shown to the user as a toast rather than logged.
                        Toasty.error(activity, "Erro: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });


        } catch (Exception e) {
            // Binding errors are only logged, and the RecyclerView goes on binding the other
            // items.
            LogBusiness.stacktrace(activity, e, AdapterEmRota.class.getSimpleName(), "onBindViewHolder", null);
        }

    }

    /**
     * Handler for TxtLinkIrDestino. If the encomenda's list was not started, a dialog rejects the
     * action and nothing is registered.
     */
    private void aCaminho(final Encomenda encomenda) {

        if (!encomenda.isFgListaIniciada()) {

            new AlertDialogUtil().alertErro(activity, "A caminho do destinatário", "A Lista da Encomenda " + encomenda.getIdEncomenda() +
                    " não foi inciada, favor recarregar o aplicativo, iniciar a lista e tentar novamente."
                    , null);

        } else {

            // colocarEncomendaAcaminho closes the progress dialog opened here on each of its
            // exits, including the online callbacks and the catch block.
            LoadingDialog.showProgress(activity, "Registrando...");

            Handler handler = new Handler(Looper.getMainLooper());
            // The registration runs 1000 ms later on the main looper, after the dialog is on
            // screen, so it executes on the UI thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    colocarEncomendaAcaminho(encomenda);

                }
            }, 1000);
        }
    }

    /**
     * The ActivityMensagem object created here is not kept by the adapter.
     */
    private void verMensagem(long idEncomenda) {
        new ActivityMensagem(activity, idEncomenda);
    }

    /**
     * Evento de click no cardview
     *
     * @param encomenda
     */
    private void clickCardEncomenda(final Encomenda encomenda) {
        try {

            // Grouped cards do not open details. The panel is set to AGRUPADAS in SessionManager
            // before the refresh broadcast that carries GUIDAgrupamento is sent.
            if (encomenda.getIdServico() == 4 && encomenda.getQtdAgrupadas() != null && encomenda.getQtdAgrupadas() > 0) {

                SessionManager sessionManager = new SessionManager(activity);
                sessionManager.setPainelSelecionado(EnumPainel.AGRUPADAS);

                Intent broadcastIntent = new Intent("reflesh_principal");
                broadcastIntent.putExtra("GUIDAgrupamento", encomenda.getGUIDAgrupamento());
                LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);


            } else {

                // When the FgExigeLocalizacao configuration is missing or not mandatory, details
                // open without a GPS check. ConnectivityUtil.isGPS returns null when it reports no
                // error; otherwise its message is shown in an error dialog.
                ConfiguracoesBusiness configuracoesBusiness = new ConfiguracoesBusiness(activity);

                Configuracoes configuracaoFgExigeLocalizacao = configuracoesBusiness.getConfiguracao("FgExigeLocalizacao");

                if (configuracaoFgExigeLocalizacao != null && configuracaoFgExigeLocalizacao.isObrigatorio()) {

                    String erro = ConnectivityUtil.isGPS(activity);

                    if (erro == null) {

                        new ActivityDetalhesEncomenda(activity, encomenda);

                    } else {

                        new AlertDialogUtil().alertErro(activity, "Erro", erro, null);
                    }

                } else {

                    new ActivityDetalhesEncomenda(activity, encomenda);
                }
            }

        } catch (Exception e) {
            // Exceptions from either branch, including those from opening the details screen, are
            // shown as an error toast.
            Toasty.error(activity, "Erro: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe because the constructor may store the caller's null list.
        return this.encomendas != null ? this.encomendas.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // The encomenda id serves as the item id; for a grouped card it is the id of the item kept
        // by the filter.
        return encomendas.get(i).getIdEncomenda();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Clears the text and leaves the color untouched when the description is null or empty.
     */
    private TextView obterPrazoEntrega(Encomenda encomenda, TextView textView) {

        // Text color is changed only when a description exists. The switch maps the three case
        // labels to fixed colors.
        if (!StringUtils.isNullOrEmpty(encomenda.getDescricaoPrazo())) {
            textView.setText(encomenda.getDescricaoPrazo());
        } else {
            textView.setText("");
            return textView;
        }
        // A null getCorPrazo is treated as unknown. Unknown values fall back to black.
        switch (encomenda.getCorPrazo() != null ? encomenda.getCorPrazo() : "") {

            case "vermelho":
                textView.setTextColor(Color.RED);
                break;
            case "amarelo":
                textView.setTextColor(Color.parseColor("#FFBF00"));
                break;
            case "verde":
                textView.setTextColor(Color.parseColor("#00a65a"));
                break;

            default:
                textView.setTextColor(Color.BLACK);
                break;
        }
        return textView;
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure. First, when
     * FgControlaCaminhoDestinatario is active, any encomenda that EncomendaDao already reports as
     * a caminho blocks this one. Then, when FgExigeLocalizacao is mandatory, a non-null GPS
     * message blocks it. On failure the progress dialog is closed and the message is shown in an
     * error dialog.
     */
    private void colocarEncomendaAcaminho(Encomenda encomenda) {

        try {
            String message = null;
            boolean isSucesso = true;

            /**
             * Verificando se já existe encomenda a caminho do destinatário
             */
            ConfiguracoesBusiness configuracoesBusiness = new ConfiguracoesBusiness(activity);

            Configuracoes configuracaoFgControlaCaminhoDestinatario = configuracoesBusiness.getConfiguracao("FgControlaCaminhoDestinatario");

            if (configuracaoFgControlaCaminhoDestinatario != null && configuracaoFgControlaCaminhoDestinatario.isAtivo()) {

                if (new EncomendaDao(activity).exiteEncomendaAcaminho()) {

                    message = "Já existe encomenda a caminho do destinatário.\nFavor concluir a baixa para ir para próxima.";
                    isSucesso = false;
                }
            }

            if (isSucesso) {

                // Reached only when the first check passed, so message is still null here until
                // the GPS result replaces it.
                Configuracoes configuracaoFgExigeLocalizacao = configuracoesBusiness.getConfiguracao("FgExigeLocalizacao");

                if (configuracaoFgExigeLocalizacao != null && configuracaoFgExigeLocalizacao.isObrigatorio()) {

                    message = ConnectivityUtil.isGPS(activity);

                    if (message != null) {
                        isSucesso = false;
                    }
                }
            }

            if (isSucesso) {

                NotificacaoBaixaBusiness notificacaoBaixaBusiness = new NotificacaoBaixaBusiness(activity);

                // A grouped card registers each encomenda that buscarAgrupadas returns for its
                // GUID. A null result registers nothing, but the flow still goes on to the
                // connectivity branch.
                if (encomenda.getIdServico() == 4 && encomenda.getQtdAgrupadas() != null && encomenda.getQtdAgrupadas() > 0) {

                    List<Encomenda> encomendas = new EncomendaDao(activity).buscarAgrupadas(encomenda.getGUIDAgrupamento());

                    if (encomendas != null) {
                        for (Encomenda ec : encomendas) {

                            notificacaoBaixaBusiness.registrarAcaminhoDestinatario(ec, false);
                        }
                    }

                } else {

                    notificacaoBaixaBusiness.registrarAcaminhoDestinatario(encomenda, false);
                }

                // Registration happens locally first, and online mode then tries to send it. Both
                // callbacks and the offline branch refresh the main screen and close the dialog.
                // They differ only in the toast: success when integration succeeds, a pending-sync
                // warning otherwise.
                if (ConnectivityUtil.isConnect(activity)) {

                    notificacaoBaixaBusiness.integrarNotificacaoBaixaOnLine(new DelegateAsyncResponse() {
                        @Override
                        public void sucesso() {

                            Intent broadcastIntent = new Intent("reflesh_principal");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                            LoadingDialog.closeProgress();
                            Toasty.success(activity, "Encomenda a caminho do endereço de entrega/coleta", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void erro(String msg) {

                            Intent broadcastIntent = new Intent("reflesh_principal");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                            LoadingDialog.closeProgress();
                            Toasty.warning(activity, "Encomenda a caminho do endereço de entrega/coleta, pendente de sincronização", Toast.LENGTH_LONG).show();
                        }
                    });

                } else {

                    Intent broadcastIntent = new Intent("reflesh_principal");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

                    LoadingDialog.closeProgress();
                    Toasty.warning(activity, "Encomenda a caminho do endereço de entrega/coleta, pendente de sincronização", Toast.LENGTH_LONG).show();
                }
            } else {
                LoadingDialog.closeProgress();
                new AlertDialogUtil().alertErro(activity, "Erro", message, null);
            }

        } catch (Exception e) {

            LoadingDialog.closeProgress();
            // Any exception closes the progress dialog and shows its message as a toast.
            Toasty.error(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Keeps every item except service 4 group members, meaning items with a GUIDAgrupamento whose
     * QtdAgrupadas is null or 0; the item with a positive count stands for the group. For example,
     * three service 4 items sharing a GUID with counts 3, null and null yield one card. If nothing
     * is kept, the input is returned as is, so a list of members only, an empty list or null
     * passes through unchanged.
     */
    private List<Encomenda> filtrarEncomendasAgrupadas(List<Encomenda> encomendas) {

        List<Encomenda> encomendaList = new ArrayList<>();

        if (encomendas != null && encomendas.size() > 0) {

            for (Encomenda encomenda : encomendas) {

                if (encomenda.getIdServico() == 4) {

                    if (encomenda.getGUIDAgrupamento() != null) {

                        if (encomenda.getQtdAgrupadas() != null && encomenda.getQtdAgrupadas() > 0) {

                            encomendaList.add(encomenda);
                        }

                    } else {

                        encomendaList.add(encomenda);
                    }

                } else {

                    encomendaList.add(encomenda);
                }
            }
        }

        if (encomendaList.size() > 0) {
            return encomendaList;
        } else {
            return encomendas;
        }
    }

    /**
     * DialogNavegar receives null as its second argument, along with the encomenda whose address
     * was tapped.
     */
    private void abrirNavegacao(Encomenda encomenda) {

        new DialogNavegar(activity, null, encomenda);
    }

}
