/*
 * Periodically triggers MenuDrawerActivity.buscarAPIOnlinePendenteInicio to fetch pending
 * deliveries while the device is idle. startTimer schedules a java.util.Timer that fires after 1
 * second and then every 60 seconds. Each tick posts the job to the Handler's thread, where it
 * checks trip state, unsynchronized records and connectivity before fetching. stopTimerTask
 * cancels the timer so that a later startTimer can build a fresh one.
 */
package br.com.belrolia.baixamobile3r.controle_timertask;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.menu.MenuDrawerActivity;
import br.com.belrolia.baixamobile3r.menu.PainelFragment;
import br.com.belrolia.baixamobile3r.status.StatusBusiness;
import br.com.belrolia.baixamobile3r.util.Connectivity;
import br.com.belrolia.baixamobile3r.util.SessionManager;

import java.util.Timer;
import java.util.TimerTask;

public class TaskBuscaEncomendas {
    /**
     * Created with no Looper argument, so it posts to the thread that constructed this object, and
     * that thread must have a Looper.
     */
    private Handler handler = new Handler();

    private Timer timer;

    private TimerTask timerTask;

    private Context context;

    private TimerTaskFacade timerTaskFacade;

    public TaskBuscaEncomendas(Context context) {
        this.context = context;
        timerTaskFacade = new TimerTaskFacade(context);
    }

    public void startTimer() {
        // A second call while running is ignored, so only one schedule exists per instance.
        if (timer == null) {

            System.out.println("Iniciado: TaskBuscaEncomendas");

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
        System.out.println("Parado: TaskBuscaEncomendas");
        //stop the timer, if it's not already null
        if (timer != null) {
            // A cancelled Timer cannot be reused, so it is dropped and startTimer creates a new
            // one.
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

                        try {

                            href:{

                                StatusBusiness statusBusiness = new StatusBusiness(context);
                                SessionManager sessionManager = new SessionManager(context);

                                boolean viagemIniciada = statusBusiness.verificarViagemIniciada();

                                int qtdeNaoSincronizado = PainelFragment.obterQtdeNaoSincronizado(context);

                                //Verificar Conexão Ativa
                                String isConnected = Connectivity.isConnect(context, sessionManager, "onResume Carrega encomendas");

                                // The fetch runs only when no trip is started, zero records await
                                // sync and isConnect returns null, the same null-means-connected
                                // check that TimerTaskFacade.processamento uses; otherwise break
                                // href skips it.
                                if (viagemIniciada || qtdeNaoSincronizado > 0 || isConnected != null){
                                    break href;
                                }

                                System.out.println("Rodou: TaskBuscaEncomendas");
                                MenuDrawerActivity.buscarAPIOnlinePendenteInicio();

                            }

                        } catch (Exception e) {
                            // Any exception is shown as a long toast instead of propagating out of
                            // the posted Runnable.
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
    }

}
