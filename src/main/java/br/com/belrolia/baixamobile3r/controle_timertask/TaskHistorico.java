package br.com.belrolia.baixamobile3r.controle_timertask;

import android.content.Context;
import android.os.Handler;

import br.com.belrolia.baixamobile3r.historico_baixa.HistoricoFacade;
import br.com.belrolia.baixamobile3r.lotacao.LotacaoFacade;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls processarBaixaHistorico every 60 s, first after 1 s.
 */
public class TaskHistorico {

    /**
     * Posted work runs on the Looper of the thread that constructed this object, not on the Timer
     * thread.
     */
    private Handler handler = new Handler();

    private Timer timer;

    private TimerTask timerTask;

    private Context context;

    private TimerTaskFacade timerTaskFacade;

    private LotacaoFacade lotacaoFacade;

    private HistoricoFacade historicoFacade;

    public TaskHistorico(Context context) {
        this.context = context;
        timerTaskFacade = new TimerTaskFacade(context);
        lotacaoFacade = new LotacaoFacade(context);
        historicoFacade = new HistoricoFacade(context);
    }

    public void startTimer() {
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
            timer.cancel();
            // Clearing the cancelled Timer allows a later startTimer to schedule again.
            timer = null;
        }
    }

    /**
     * The job is rebuilt on each start, because a scheduled or cancelled TimerTask cannot be
     * scheduled again.
     */
    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {

                //use a handler to run the job on the handler's thread
                handler.post(new Runnable() {
                    public void run() {
                        historicoFacade.processarBaixaHistorico();
                    }
                });
            }
        };
    }

}
