/*
 * Converts time amounts for the job timers and keeps each job's persisted state row, keyed by
 * EnumTimeTask.getValue, with two 0/1 flags: taskOperando, set by task when jobs start and stop,
 * and emProcessamento. task and processamento create the row with both flags at 0 when none
 * exists, change the flags and save it, while the two query methods read them back.
 */
package br.com.belrolia.baixamobile3r.controle_timertask;

import android.content.Context;

import br.com.belrolia.baixamobile3r.util.Connectivity;
import br.com.belrolia.baixamobile3r.util.SessionManager;

public class TimerTaskFacade {

    private final Context context;
    private final SituacaoTimerTaskBusiness business;

    public TimerTaskFacade(Context context) {
        this.context = context;
        business = new SituacaoTimerTaskBusiness(context);
    }

    /**
     * Returns milliseconds despite the local name: 60 SEGUNDOS gives 60000, 2 MINUTOS gives
     * 2*60*1000 = 120000, and 1 HORA gives 3600000.
     */
    public int obterTime(int valorTime, EnumTimeTask enumTimeTask) {

        int valorEmSegundos;
        if (enumTimeTask.equals(EnumTimeTask.SEGUNDOS)) {
            valorEmSegundos = valorTime * 1000;
        }
        else if (enumTimeTask.equals(EnumTimeTask.MINUTOS)) {
            valorEmSegundos = (((valorTime * 6 * 10) * 1000));
        }
        else if (enumTimeTask.equals(EnumTimeTask.HORA)) {
            valorEmSegundos = ((((valorTime * 6 * 10) * 6 * 10) * 1000));
        }
        //Valor padrão
        else {
            // Any other constant, such as a job identifier, falls back to 60000 ms, one minute.
            valorEmSegundos = 60000;
        }

        System.out.println("Time: " + valorEmSegundos);

        return valorEmSegundos;

    }

    public boolean operacaoTaskAtiva(EnumTimeTask enumTimeTask) {

        boolean isOperandoTask = false;

        SituacaoTimerTask situacaoTimerTask = business.obterOperacao(enumTimeTask.getValue());

        // A missing row counts as not operating.
        if (situacaoTimerTask != null && situacaoTimerTask.getTaskOperando() == 1) {
            isOperandoTask = true;
        }

        return isOperandoTask;

    }

    public boolean operacaoEmProcessamento(EnumTimeTask enumTimeTask) {

        boolean isOperando = false;

        SituacaoTimerTask situacaoTimerTask = business.obterOperacao(enumTimeTask.getValue());

        if (situacaoTimerTask != null && situacaoTimerTask.getEmProcessamento() == 1) {
            isOperando = true;
        }

        return isOperando;
    }

    public boolean task(EnumTimeTask enumTimeTask, boolean status) {

        boolean isTrue = false;

        SituacaoTimerTask situacaoTimerTask = business.obterOperacao(enumTimeTask.getValue());

        if (situacaoTimerTask == null) {
            situacaoTimerTask = new SituacaoTimerTask();
            situacaoTimerTask.setTaskOperando(0);
            situacaoTimerTask.setEmProcessamento(0);
            situacaoTimerTask.setIdOperacao(enumTimeTask.getValue());
        }

        // The return value simply mirrors status, so ControleTask's start branches always start
        // the timer.
        if (status) {
            situacaoTimerTask.setTaskOperando(1);
            isTrue = true;
        } else {
            situacaoTimerTask.setTaskOperando(0);
        }

        business.salvar(situacaoTimerTask);

        return isTrue;
    }

    public void processamento(EnumTimeTask enumTimeTask, boolean status) {

        SituacaoTimerTask situacaoTimerTask = business.obterOperacao(enumTimeTask.getValue());

        if (situacaoTimerTask == null) {
            situacaoTimerTask = new SituacaoTimerTask();

            situacaoTimerTask.setEmProcessamento(0);
            situacaoTimerTask.setTaskOperando(0);
            situacaoTimerTask.setIdOperacao(enumTimeTask.getValue());
        }

        //Verificar Conexão Ativa
        String isConnected = Connectivity.isConnect(context, new SessionManager(context), "");
        // Processing is marked, along with operating, only when it is requested and isConnect
        // returns null; without a connection the request just clears emProcessamento.
        if (status && isConnected == null) {
            situacaoTimerTask.setTaskOperando(1);
            situacaoTimerTask.setEmProcessamento(1);
        } else {
            // This branch leaves taskOperando unchanged, so ending processing never marks the job
            // stopped.
            situacaoTimerTask.setEmProcessamento(0);
        }

        business.salvar(situacaoTimerTask);
    }

}
