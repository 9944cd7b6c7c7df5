/*
 * Starts and stops the app's four periodic background jobs, keeping at most one live instance of
 * each in a static field so that repeated start calls within the process do not stack timers. Each
 * start path creates the job only when its field is null, records the job as operating through
 * TimerTaskFacade.task, then starts its timer. Each stop path cancels and clears the instance and
 * always records the job as not operating, even when nothing was running. The occurrence job is
 * started or stopped according to whether sent occurrence history exists.
 */
package br.com.belrolia.baixamobile3r.controle_timertask;

import android.content.Context;

import br.com.belrolia.baixamobile3r.historico_baixa.HistoricoEncomenda;
import br.com.belrolia.baixamobile3r.historico_baixa.HistoricoFacade;

import java.util.List;

public class ControleTask {

    /**
     * Static, so the instance outlives the call and the Context that created it; null means this
     * class has no running instance of the job.
     */
    private static TaskHistorico taskHistorico;
    private static TaskTratamentoOcorrencia taskTratamentoOcorrencia;
    private static TaskColetaEmbarcador taskColetaEmbarcador;
    private static TaskBuscaEncomendas taskBuscaEncomendas;

    public static void enviandoHistorico(boolean isIniciar, Context context) {

        TimerTaskFacade timerTaskFacade = new TimerTaskFacade(context);

        if (isIniciar) {
            if (taskHistorico == null) {

                taskHistorico = new TaskHistorico(context);

                //Controle de inicio do processo
                if (timerTaskFacade.task(EnumTimeTask.HISTORICO_ENCOMENDA, true)){
                    // task(..., true) always returns true, so the timer starts whenever a new
                    // instance was just created.
                    taskHistorico.startTimer();
                }
            }
        } else {
            // Stopping only when an instance exists makes repeated stop calls do nothing here,
            // while the persisted flag below is cleared either way.
            if (taskHistorico != null) {
                taskHistorico.stopTimerTask();
                taskHistorico = null;
            }
            //Alimenta controle
            timerTaskFacade.task(EnumTimeTask.HISTORICO_ENCOMENDA, false);
        }
    }

    public static void buscaTratativaOcorrencia(boolean isIniciar, Context context) {

        TimerTaskFacade timerTaskFacade = new TimerTaskFacade(context);

        HistoricoFacade historicoFacade = new HistoricoFacade(context);

        if (isIniciar) {

            //Buscar ocorrencia do histórico.
            List<HistoricoEncomenda> listaHistoricoEncomenda = historicoFacade.historicoOcorrenciaEnviadas();

            // A non-null list starts the job even when it is empty; only a null result counts as
            // no sent occurrences. When the job already runs and the list is non-null, or no job
            // runs and the list is null, nothing changes.
            if (taskTratamentoOcorrencia == null && listaHistoricoEncomenda != null) {

                taskTratamentoOcorrencia = new TaskTratamentoOcorrencia(context);

                if (timerTaskFacade.task(EnumTimeTask.TRATAMENTO_OCORRENCIA, true)) {
                    taskTratamentoOcorrencia.startTimer();
                }

            } else if (taskTratamentoOcorrencia != null && listaHistoricoEncomenda == null) {

                taskTratamentoOcorrencia.stoptimertask();
                taskTratamentoOcorrencia = null;

                timerTaskFacade.task(EnumTimeTask.TRATAMENTO_OCORRENCIA, false);

            }

        } else {

            if (taskTratamentoOcorrencia != null) {
                taskTratamentoOcorrencia.stoptimertask();
                taskTratamentoOcorrencia = null;
            }

            timerTaskFacade.task(EnumTimeTask.TRATAMENTO_OCORRENCIA, false);
        }
    }

    public static void enviandoColetaEmbarcado(boolean isIniciar, Context context) {

        TimerTaskFacade timerTaskFacade = new TimerTaskFacade(context);

        if (isIniciar) {
            if (taskColetaEmbarcador == null) {

                taskColetaEmbarcador = new TaskColetaEmbarcador(context);

                //Controle de inicio do processo
                if (timerTaskFacade.task(EnumTimeTask.COLETA_EMBARCADOR, true)){
                    taskColetaEmbarcador.startTimer();
                }
            }
        } else {
            if (taskColetaEmbarcador != null) {
                taskColetaEmbarcador.stopTimerTask();
                taskColetaEmbarcador = null;
            }
            //Alimenta controle
            timerTaskFacade.task(EnumTimeTask.COLETA_EMBARCADOR, false);
        }
    }

    public static void buscarEncomendas(boolean isIniciar, Context context) {

        TimerTaskFacade timerTaskFacade = new TimerTaskFacade(context);

        if (isIniciar) {
            if (taskBuscaEncomendas == null) {

                taskBuscaEncomendas = new TaskBuscaEncomendas(context);

                //Controle de inicio do processo
                if (timerTaskFacade.task(EnumTimeTask.BUSCAR_ENCOMENDAS, true)){
                    taskBuscaEncomendas.startTimer();
                }
            }
        } else {
            if (taskBuscaEncomendas != null) {
                taskBuscaEncomendas.stopTimerTask();
                taskBuscaEncomendas = null;
            }
            //Alimenta controle
            timerTaskFacade.task(EnumTimeTask.BUSCAR_ENCOMENDAS, false);
        }
    }
}
