/*
 * Shows the deliveries still en route in a RecyclerView and keeps that list current. Whenever the
 * view is rebuilt, the list is reloaded from EncomendaBusiness: on resume, when a local broadcast
 * arrives, or when the user pulls down from the top. On resume it also starts the ControleTask
 * background syncs. On the first login it runs the full download instead of showing the list. When
 * the list is empty, a trip has started and there are no occurrences, it offers to finish the
 * trip. If FinalizarViagemVolley then reports success, every local table for the trip is cleared.
 * Most fields are static and shared with the static atualizarEncomendas, so onCreateView must run
 * before anything else uses them.
 */
package br.com.belrolia.baixamobile3r.tab_lista;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.coleta_embarcador.ItemColetaEmbarcadorBusiness;
import br.com.belrolia.baixamobile3r.configuracoes.Configuracoes;
import br.com.belrolia.baixamobile3r.configuracoes.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.controle_timertask.ControleTask;
import br.com.belrolia.baixamobile3r.dialogs.EncerrarViagemDialog;
import br.com.belrolia.baixamobile3r.encomenda.DelegateEncomendaAsyncResponse;
import br.com.belrolia.baixamobile3r.encomenda.Encomenda;
import br.com.belrolia.baixamobile3r.encomenda.EncomendaAdapter;
import br.com.belrolia.baixamobile3r.encomenda.EncomendaBusiness;
import br.com.belrolia.baixamobile3r.encomenda.VolumeEncomendaBusiness;
import br.com.belrolia.baixamobile3r.entrega.RecebedorBusiness;
import br.com.belrolia.baixamobile3r.enum_app.EnumMenuLista;
import br.com.belrolia.baixamobile3r.foto.FotoBusiness;
import br.com.belrolia.baixamobile3r.historico_baixa.HistoricoFacade;
import br.com.belrolia.baixamobile3r.log_erro.LogErroFacade;
import br.com.belrolia.baixamobile3r.menu.MenuDrawerActivity;
import br.com.belrolia.baixamobile3r.menu.PainelFragment;
import br.com.belrolia.baixamobile3r.ocorrencia.OcorrenciaBusiness;
import br.com.belrolia.baixamobile3r.sms.SMSOrderTimerTask;
import br.com.belrolia.baixamobile3r.status.Status;
import br.com.belrolia.baixamobile3r.status.StatusBusiness;
import br.com.belrolia.baixamobile3r.tab_mapa.EncomendaGeoBusiness;
import br.com.belrolia.baixamobile3r.util.Loading;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.Utilitario;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

public class TabItemListaFragment extends Fragment {
    /**
     * Each onCreateView replaces these static fields, and the static methods read them. They
     * always refer to the most recently created view and context.
     */
    private static Context mContext;
    private static RecyclerView recyclerView;
    static EncomendaAdapter encomendaAdapter;
    private static List<Encomenda> encomendaList;
    private static EncomendaBusiness encomendaBusiness;
    private static VolumeEncomendaBusiness volumeEncomendaBusiness;

    /**
     * Created at most once by searchSMSOrders. It is stopped in onDestroy, or by the overload when
     * SMS sending is turned off.
     */
    private SMSOrderTimerTask smsOrderTimerTask;
    private static HistoricoFacade historicoFacade;
    private static RecebedorBusiness recebedorBusiness;
    private static OcorrenciaBusiness ocorrenciaBusiness;
    private static FotoBusiness fotoBusiness;

    private static EncomendaGeoBusiness encomendaGeoBusiness;
    private StatusBusiness statusBusiness;
    private Configuracoes configuracoes;
    private SwipyRefreshLayout swipyRefreshLayout;
    private SessionManager sessionManager;

    /**
     * Intent action names. While the receivers are registered, a local broadcast with the first
     * action calls refreshItems and one with the second calls downloadEncomendas.
     */
    public static final String KEY_REFLESH_LISTA_PRINCIPAL = "key_reflesh_lista_principal";
    public static final String KEY_DOWNLOAD_LISTA_PRINCIPAL = "key_download_lista_principal";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panel_list, container, false);

        mContext = getContext();

        encomendaBusiness = new EncomendaBusiness(mContext);
        volumeEncomendaBusiness = new VolumeEncomendaBusiness(mContext);

        encomendaGeoBusiness = new EncomendaGeoBusiness(mContext);
        sessionManager = new SessionManager(mContext);

        historicoFacade = new HistoricoFacade(mContext);

        statusBusiness = new StatusBusiness(mContext);
        fotoBusiness = new FotoBusiness(mContext);
        ocorrenciaBusiness = new OcorrenciaBusiness(mContext);
        recebedorBusiness = new RecebedorBusiness(mContext);
        // Settings are read once when the view is created. A later change to the SMS flag is seen
        // only after the view is created again.
        configuracoes = new ConfiguracoesBusiness(mContext).buscar();

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_encomenda);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);

        swipyRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Must run after swipyRefreshLayout is assigned, because the listener is attached to that
        // field.
        swipyRefresh();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // -- Busca na api online pendencia de tratativa de ocorrência de coleta da lista --
        ControleTask.buscaTratativaOcorrencia(true, mContext);
        // -- Busca na api online a pendencias de envio de histórico da viagem --
        ControleTask.enviandoHistorico(true, mContext);
        // -- Busca na api online a pendencias de envio de coleta embarcador da viagem --
        ControleTask.enviandoColetaEmbarcado(true, mContext);
        // -- Busca na api online as entregas de encomendas da lista --
        ControleTask.buscarEncomendas(true, mContext);

        // The value "1" marks the first login. In that case only the download runs, so the
        // receivers are not registered and the list is not refreshed on this resume.
        // downloadEncomendas clears the flag, so the next resume takes the else branch.
        if (sessionManager.isPrimeiroLogin().equalsIgnoreCase("1")) {
            downloadEncomendas();
        } else {

            // Unregistering first keeps repeated resumes from registering the same receiver twice.
            // LocalBroadcastManager ignores a receiver that is not registered.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastRefresh);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastDownload);

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastRefresh,
                    new IntentFilter(KEY_REFLESH_LISTA_PRINCIPAL));

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastDownload,
                    new IntentFilter(KEY_DOWNLOAD_LISTA_PRINCIPAL));

            refreshItems();

            // -- Atualiza home --
            PainelFragment.atualizaQtdeNaoSincronizado(mContext);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Receivers are removed only here, not in onPause, so broadcasts that arrive while the
        // fragment is paused still rebuild the list.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastRefresh);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastDownload);

        if (smsOrderTimerTask != null) smsOrderTimerTask.stoptimertask();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private BroadcastReceiver broadcastRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshItems();
        }
    };

    private BroadcastReceiver broadcastDownload = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            downloadEncomendas();
        }
    };

    /**
     * Queries the en-route list only when settings exist and SMS sending is enabled. Otherwise the
     * overload is not called at all.
     */
    private void searchSMSOrders() {

        if (configuracoes != null)
            if (configuracoes.isFgEnviaSMS())
                searchSMSOrders(encomendaBusiness.buscarEntregasEmRotaDefinindoPrincipal());
    }

    private void searchSMSOrders(List<Encomenda> encomendaList) {
        if (configuracoes != null && configuracoes.isFgEnviaSMS()) {

            // A timer is started only once. Later calls with a newer list leave the existing timer
            // with the list it was created with.
            if (smsOrderTimerTask == null) {
                smsOrderTimerTask = new SMSOrderTimerTask(getContext(), encomendaList);
                smsOrderTimerTask.startTimer();
            }

        } else {
            if (smsOrderTimerTask != null) {
                smsOrderTimerTask.stoptimertask();
                smsOrderTimerTask = null;
            }
        }
    }

    /**
     * Lets other code push a list without holding this fragment. A null or empty argument falls
     * back to the database query. For example, passing an empty list shows the stored en-route
     * deliveries instead of a blank screen.
     */
    public static void atualizarEncomendas(List<Encomenda> tmpEncomendaList) {
        try {
            if (tmpEncomendaList == null || tmpEncomendaList.size() == 0) {
                encomendaList = encomendaBusiness.buscarEntregasEmRotaDefinindoPrincipal();
            } else {
                encomendaList = tmpEncomendaList;
            }

            List<Long> listId = Utilitario.obterListaIdEncomendas(encomendaList, null);
            // The adapter receives only the delivery ids, not the objects. mContext is cast to
            // Activity, so it must be the host activity captured in onCreateView.
            encomendaAdapter = new EncomendaAdapter(listId, (Activity) mContext, EnumMenuLista.PAINEL);
            encomendaAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(encomendaAdapter);

            PainelFragment.atualizaQtdeNaoSincronizado(mContext);
        } catch (Exception e) {
            LogErroFacade.stacktrace(mContext, e);
        }
    }
    /**
     * Returns the context from the most recent onCreateView, or null if none has run.
     */
    public static Context getmContext() {
        return mContext;
    }

    /**
     * Rebuilds the adapter from the database and then checks whether the trip can be closed.
     */
    private void updateAdapter() {
        try {
            encomendaList = encomendaBusiness.buscarEntregasEmRotaDefinindoPrincipal();
            List<Long> listaIdEncomendas = Utilitario.obterListaIdEncomendas(encomendaList, null);

            encomendaAdapter = new EncomendaAdapter(listaIdEncomendas, (Activity) getActivity(), EnumMenuLista.PAINEL);
            encomendaAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(encomendaAdapter);

            // The finish prompt needs all three conditions. For example, with 0 ids and a started
            // trip, 0 occurrences opens the dialog, while 1 occurrence does not.
            int qtdeOcorrencia = encomendaBusiness.buscarTotalOcorrencias();
            if (listaIdEncomendas.size() == 0 && statusBusiness.verificarViagemIniciada() && qtdeOcorrencia==0) {
                dialogPainelPrincipal("Finalizar Viagem", "Deseja finalizar a viagem?");
            }


        } catch (Exception e) {
            LogErroFacade.stacktrace(mContext, e);
        }
    }

    private void swipyRefresh() {

        try {

            // A pull from the top refreshes the search attributes in PainelFragment and then
            // reloads the list. A pull from the bottom only stops the spinner.
            swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                @Override//            CHAMA O REFRESLISTENER PARA ATUALIZAR A LISTA PRINCIPAL DA ENCOMENDAS
                public void onRefresh(SwipyRefreshLayoutDirection direction) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        PainelFragment.atualizarAtributosPesquisa();
                        refreshItems();
                    } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        refreshComplete();
                    }
                }
            });

        } catch (Exception e) {
            LogErroFacade.stacktrace(mContext, e);
        }
    }

    /**
     * Order matters. The adapter is rebuilt first so the SMS timer and the totals see current
     * data, and the spinner is stopped last.
     */
    private void refreshItems() {
        updateAdapter();
        searchSMSOrders();
        PainelFragment.atualizarTotalizadorEncomendas(mContext);
        refreshComplete();
    }

    //oncomplete remove a "animacao"
    private void refreshComplete() {
        try {
            swipyRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            LogErroFacade.stacktrace(mContext, e);
        }
    }

    private void downloadEncomendas() {
        // Flags are cleared and the online fetch starts only if showProgress reports that the
        // progress was shown. Setting primeiroLogin to "" stops onResume from repeating the
        // download.
        boolean isLoading = Loading.showProgress(mContext, "Carregando...", true);

        if (isLoading) {
            sessionManager.setPrimeiroLogin("");
            sessionManager.setFinalizarViagemOcorrenciaForcado("");
            MenuDrawerActivity.buscarAPIOnlinePendenteInicio();
        }
    }

    /**
     * Proceeds only when the progress was shown and a started-trip status exists. If either is
     * missing, the progress is closed at once. Every path, including exceptions, ends by closing
     * it.
     */
    private void finalizarViagem() {
        try {
            boolean isLoading = Loading.showProgress(mContext, "Finalizando...", true);
            Status status = new StatusBusiness(mContext).getStatusViagemIniciada();

            if (isLoading && status != null) {
                new FinalizarViagemVolley(mContext, new DelegateEncomendaAsyncResponse() {
                    @Override
                    public void processFinish(boolean isChanged, String mensagem) {
                        // Only the reply "SUCESSO", in any letter case, counts as success. Any
                        // other text is shown to the user in EncerrarViagemDialog.
                        if (mensagem.equalsIgnoreCase("SUCESSO")) {

                            // Stops the work journey and then deletes every local trip table:
                            // deliveries, geo points, volumes, history, photos, receivers,
                            // occurrences and shipper pickups.
                            new StatusBusiness(mContext).stopJornadaTrabalho();
                            // zera dados da viagem
                            encomendaBusiness.deleteAll();
                            encomendaGeoBusiness.deleteAll();
                            volumeEncomendaBusiness.deleteAll();
                            historicoFacade.apagarAllHistorico();
                            fotoBusiness.deleteAll();
                            recebedorBusiness.deleteAll();
                            ocorrenciaBusiness.deleteAll();
                            new ItemColetaEmbarcadorBusiness(mContext).deleteAll();
                            // altera labels botao iniciar/finalizar viagem
                            MenuDrawerActivity.alterarBotaoIniciarFinalizarViagem(mContext);
                            // Reloads the now-empty list and updates the totals.
                            refreshItems();
                        } else {
                            new EncerrarViagemDialog(getActivity(), "Finalizar Viagem", mensagem);
                        }
                        // Closed after both the success path and the error path. processCanceled
                        // closes it as well.
                        Loading.closeProgress();
                    }

                    @Override
                    public void processCanceled(boolean isCanceled) {
                        Loading.closeProgress();
                    }
                });
            } else {
                Loading.closeProgress();
            }

        } catch (Exception e) {
            Loading.closeProgress();
            LogErroFacade.stacktrace(mContext, e);
            // Besides the log entry, the exception message is shown to the user.
            Toast.makeText(mContext, "Erro ao tentar finalizar a viagem: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap. Only the SIM button calls
     * finalizarViagem, and NÃO just dismisses it.
     */
    public void dialogPainelPrincipal(String titulo, String mensagem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(titulo);
        builder.setMessage(mensagem);
        builder.setCancelable(false);
        builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                finalizarViagem();
            }
        });
        builder.setNegativeButton("NÃO", null);
        builder.create().show();
    }

}
