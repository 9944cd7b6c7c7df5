/*
 * Sends the locally stored ItemColetaEmbarcador records that are still pending integration to the
 * server once a minute, and applies each server answer to the local database. startTimer schedules
 * a Timer with a 1 second delay and a 60 second period, and its ticks are posted to the Handler's
 * thread. There, each pending item is passed to fazerIntegracao, which builds a
 * ColetaEmbarcadorVolley with a delegate. On success the item and its delivery are deleted and the
 * main list is told to refresh; on failure the error is logged and stored on the item, and the
 * delivery is put back on route.
 */
package br.com.belrolia.baixamobile3r.controle_timertask;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.coleta_embarcador.ColetaEmbarcadorVolley;
import br.com.belrolia.baixamobile3r.coleta_embarcador.DelegateColetaEmbarcadorVolley;
import br.com.belrolia.baixamobile3r.coleta_embarcador.ItemColetaEmbarcador;
import br.com.belrolia.baixamobile3r.coleta_embarcador.ItemColetaEmbarcadorBusiness;
import br.com.belrolia.baixamobile3r.encomenda.Encomenda;
import br.com.belrolia.baixamobile3r.encomenda.EncomendaBusiness;
import br.com.belrolia.baixamobile3r.enum_app.EnumEncomendaStatus;
import br.com.belrolia.baixamobile3r.log_erro.LogErroFacade;
import br.com.belrolia.baixamobile3r.menu.PainelFragment;
import br.com.belrolia.baixamobile3r.util.DateUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TaskColetaEmbarcador {
    /**
     * Bound to the constructing thread's Looper; every tick's work runs there, not on the Timer
     * thread.
     */
    private Handler handler = new Handler();

    private Timer timer;

    private TimerTask timerTask;

    private Context context;

    private TimerTaskFacade timerTaskFacade;

    private ItemColetaEmbarcadorBusiness business;

    public TaskColetaEmbarcador(Context context) {
        this.context = context;
        timerTaskFacade = new TimerTaskFacade(context);
        business = new ItemColetaEmbarcadorBusiness(context);
    }

    public void startTimer() {
        // Ignored while a timer exists, so repeated starts do not add schedules.
        if (timer == null) {

            System.out.println("Time: Iniciado");

            //set a new Timer
            timer = new Timer();

            //initialize the TimerTask's job
            initializeTimerTask();

            //schedule the timer: first run after 1s, then every 60s
            long delay = timerTaskFacade.obterTime(1, EnumTimeTask.SEGUNDOS);
            long periodo = timerTaskFacade.obterTime(60, EnumTimeTask.SEGUNDOS);

            timer.schedule(timerTask, delay, periodo);
        }
    }

    public void stopTimerTask() {
        System.out.println("Time: Parado");
        //stop the timer, if it's not already null
        if (timer != null) {
            // A cancelled timer cannot be rescheduled, hence the reset to null.
            timer.cancel();
            timer = null;
        }
    }

    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {

                //use a handler to run the job on the handler's thread
                handler.post(new Runnable() {
                    public void run() {

                        List<ItemColetaEmbarcador> coletaEmbarcadores = business.buscarPendenteItegracao();

                        // A null result is treated as zero pending items, so the loop is skipped.
                        int qtdeRegistro = (coletaEmbarcadores != null ? coletaEmbarcadores.size() : 0);

                        System.out.println("Enviando Coleta Embarcador " + DateUtil.getDataAtual());
                        System.out.println("Quantidade Pendente : " + qtdeRegistro);

                        if (qtdeRegistro > 0) {
                            for (ItemColetaEmbarcador coletaEmbarcador : coletaEmbarcadores) {
                                // Items are handed over one by one inside the tick; the outcome
                                // for each is applied through the delegate, using the item's id.
                                fazerIntegracao(coletaEmbarcador);
                            }
                        }
                    }
                });
            }
        };
    }

    public void fazerIntegracao(ItemColetaEmbarcador coletaEmbarcador){
        new ColetaEmbarcadorVolley(context, coletaEmbarcador, new DelegateColetaEmbarcadorVolley() {
            @Override
            public void sucesso(Integer id) {
                // The item is re-read by id rather than reusing the sent object; if it no longer
                // exists, the success is ignored.
                ItemColetaEmbarcador embarcador = business.buscarPorId(id);
                if (embarcador != null){
                    business.delete(embarcador);

                    EncomendaBusiness encomendaBusiness = new EncomendaBusiness(context);

                    // The delivery is found by the item's getIdDocumentoOperacional value and
                    // removed together with the item.
                    Encomenda encomenda = encomendaBusiness.buscarEncomendaIdEncomenda(embarcador.getIdDocumentoOperacional());
                    encomendaBusiness.delete(encomenda);

                    // Refreshes the pending count shown by PainelFragment before the list
                    // broadcast.
                    PainelFragment.atualizaQtdeNaoSincronizado(context);

                    //Após o DELETE, avisa a lista principal para se atualizar
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("key_reflesh_lista_principal"));
                }
            }

            @Override
            public void insucesso(String error, Integer id) {
                ItemColetaEmbarcador embarcadorUpdate = business.buscarPorId(id);
                if (embarcadorUpdate != null){
                    //CONTROLE DE ERRO
                    LogErroFacade logErroFacade = new LogErroFacade(context);
                    // The error is sent to LogErroFacade with the operational document id and the
                    // item id before the item is changed.
                    logErroFacade.enviaLog(embarcadorUpdate.getIdDocumentoOperacional(),null,id, error);

                    //ATUALIZAR COLETA DE EMBARCADOR
                    embarcadorUpdate.setIntegrado(1);
                    //GUARDA A MSG DE RETORNO
                    embarcadorUpdate.setMensagemErroIntegracao(error);

                    // The item is saved with integrado set to 1 and the server message kept in
                    // mensagemErroIntegracao.
                    business.atualizar(embarcadorUpdate);

                    EncomendaBusiness encomendaBusiness = new EncomendaBusiness(context);

                    //RETORNA DE PROCESSAMENTO PARA O STATUS EM ROTA
                    Encomenda encomenda = encomendaBusiness.buscarEncomendaIdEncomenda(embarcadorUpdate.getIdDocumentoOperacional());
                    // The delivery is set to EM_ROTA with dataBaixa cleared and flagInicioEntrega
                    // reset to 0, then saved.
                    encomenda.setIdStatus(EnumEncomendaStatus.EM_ROTA.getKey());
                    encomenda.setDataBaixa(null);
                    encomenda.setFlagInicioEntrega(0);
                    encomendaBusiness.atualizarEncomenda(encomenda);
                }
            }
        });
    }

}
