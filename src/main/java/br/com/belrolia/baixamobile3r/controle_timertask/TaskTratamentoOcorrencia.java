package br.com.belrolia.baixamobile3r.controle_timertask;

import android.content.Context;
import android.os.Handler;

import br.com.belrolia.baixamobile3r.encomenda.EncomendaBusiness;
import br.com.belrolia.baixamobile3r.ocorrencia.AtualizaEncomendaPendenteVolley;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Each tick builds an AtualizaEncomendaPendenteVolley. The work starts from its constructor.
 */
public class TaskTratamentoOcorrencia {

    private Handler handler = new Handler();

    /**
     * This field is static, so all instances share it. A new instance will not start while
     * another's timer exists, and stoptimertask on any instance cancels it.
     */
    public static Timer timer;

    private TimerTask timerTask;

    private Context context;

    private EncomendaBusiness encomendaBusiness;

    private TimerTaskFacade timerTaskFacade;

    public TaskTratamentoOcorrencia(Context context) {
        this.context = context;
        encomendaBusiness = new EncomendaBusiness(context);
        timerTaskFacade = new TimerTaskFacade(context);
    }

    public void startTimer() {

        if (timer == null) {

            //set a new Timer
            timer = new Timer();

            //initialize the TimerTask's job
            initializeTimerTask();

            //schedule the timer: first run after 2s, then every 60s
            long delay = timerTaskFacade.obterTime(2, EnumTimeTask.SEGUNDOS);
            long periodo = timerTaskFacade.obterTime(60, EnumTimeTask.SEGUNDOS);

            // The first run is after 2000 ms, then every 60000 ms.
            timer.schedule(timerTask, delay, periodo);

        }
    }

    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {

                //use a handler to run the job on the handler's thread
                handler.post(new Runnable() {
                    public void run() {
                        new AtualizaEncomendaPendenteVolley(context);
                    }
                });
            }
        };
    }

}
