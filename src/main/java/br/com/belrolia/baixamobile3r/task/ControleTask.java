/*
 * Starts and stops the background timers of three tasks and runs each tick. AtivarTarefas and
 * DesativarTarefas call ControleTask for all three tasks. ControleTask records the wanted state
 * through TimerTaskBusiness, then keeps, cancels or replaces that task's Timer in the static map.
 * Each tick moves from the timer thread to the main thread and enters executar. executar checks
 * the stored processing mark so a task does not overlap itself, then sets the mark, starts the
 * work and clears the mark in the completion delegate.
 */
package br.com.belrolia.baixamobile3r.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.belrolia.baixamobile3r.business.DadosAplicativoBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.business.TimerTaskBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.MyLocation;
import br.com.belrolia.baixamobile3r.delegate.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.enums.EnumTimeTask;

import java.util.EnumMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The app's periodic tasks: DADOS_APLICATIVO sends the app data, NOTIFICACAO_BAIXA sends the
 * unsynced records, LOCALIZACAO refreshes the position in Usuario. At most one timer per task runs
 * in the process; its on/off state is kept in controle_timer_task_db through TimerTaskBusiness.
 * Each run is posted to the main looper.
 */
public class ControleTask {

    /**
     * One Timer per task; it is read and changed only inside the synchronized ControleTask method.
     */
    private static final Map<EnumTimeTask, Timer> timers = new EnumMap<>(EnumTimeTask.class);

    public static void AtivarTarefas(Context context) {
        ControleTask(context, EnumTimeTask.DADOS_APLICATIVO, true);
        ControleTask(context, EnumTimeTask.NOTIFICACAO_BAIXA, true);
        ControleTask(context, EnumTimeTask.LOCALIZACAO, true);
    }

    public static void DesativarTarefas(Context context) {
        ControleTask(context, EnumTimeTask.DADOS_APLICATIVO, false);
        ControleTask(context, EnumTimeTask.NOTIFICACAO_BAIXA, false);
        ControleTask(context, EnumTimeTask.LOCALIZACAO, false);
    }

    /**
     * Turns one task on or off. Turning on a task whose timer already runs does nothing, unless
     * its stored state had changed.
     */
    public static synchronized void ControleTask(Context context, EnumTimeTask enumTimeTask, boolean ligar) {
        // The application context is used so the timer tasks hold no reference to an activity.
        final Context appContext = context.getApplicationContext();
        TimerTaskBusiness timerTaskBusiness = new TimerTaskBusiness(appContext);
        // reiniciar is true when the stored state changed, and that forces a running timer to be
        // rebuilt.
        boolean reiniciar = timerTaskBusiness.ativarDesativarTask(enumTimeTask, ligar);

        Timer timer = timers.get(enumTimeTask);
        // Example: turning on a task whose state is unchanged and whose timer exists returns here
        // and keeps the running timer.
        if (ligar && !reiniciar && timer != null) {
            return;
        }
        // The old timer is cancelled before removal, so both an off request and a restart stop its
        // thread.
        if (timer != null) {
            timer.cancel();
            timers.remove(enumTimeTask);
        }
        if (ligar) {
            timer = new Timer();
            // The first run comes after one second; the period after that depends on the task.
            timer.schedule(criarTimerTask(appContext, enumTimeTask),
                    timerTaskBusiness.obterTime(1, EnumTimeTask.SEGUNDOS),
                    obterPeriodo(timerTaskBusiness, enumTimeTask));
            timers.put(enumTimeTask, timer);
        }
    }

    /**
     * DADOS_APLICATIVO runs every 5 minutes and LOCALIZACAO every 30 seconds; any other task, here
     * NOTIFICACAO_BAIXA, runs every 60 seconds.
     */
    private static long obterPeriodo(TimerTaskBusiness timerTaskBusiness, EnumTimeTask enumTimeTask) {
        if (enumTimeTask.equals(EnumTimeTask.DADOS_APLICATIVO)) {
            return timerTaskBusiness.obterTime(5, EnumTimeTask.MINUTOS);
        } else if (enumTimeTask.equals(EnumTimeTask.LOCALIZACAO)) {
            return timerTaskBusiness.obterTime(30, EnumTimeTask.SEGUNDOS);
        }
        return timerTaskBusiness.obterTime(60, EnumTimeTask.SEGUNDOS);
    }

    private static TimerTask criarTimerTask(final Context context, final EnumTimeTask enumTimeTask) {
        // The handler is bound to the main looper, whatever thread builds it.
        final Handler handler = new Handler(Looper.getMainLooper());
        return new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The work is posted so the business code runs on the main thread rather
                        // than the Timer thread.
                        executar(context, enumTimeTask);
                    }
                });
            }
        };
    }

    /**
     * A run still marked as processing skips this turn (TimerTaskBusiness.taskRodando lets it skip
     * once only).
     */
    private static void executar(Context context, final EnumTimeTask enumTimeTask) {
        final TimerTaskBusiness timerTaskBusiness = new TimerTaskBusiness(context);
        if (timerTaskBusiness.taskRodando(enumTimeTask)) {
            return;
        }
        // The mark is set before the work starts, so a tick arriving meanwhile sees the task as
        // running.
        timerTaskBusiness.marcarProcessamento(enumTimeTask, true);

        // Both outcomes clear the mark, so a failed run does not keep the next ones skipped.
        DelegateAsyncResponse fim = new DelegateAsyncResponse() {
            @Override
            public void sucesso() {
                timerTaskBusiness.marcarProcessamento(enumTimeTask, false);
            }

            @Override
            public void erro(String mensagem) {
                timerTaskBusiness.marcarProcessamento(enumTimeTask, false);
            }
        };

        if (enumTimeTask.equals(EnumTimeTask.DADOS_APLICATIVO)) {
            new DadosAplicativoBusiness(context).enviar(fim);
        } else if (enumTimeTask.equals(EnumTimeTask.NOTIFICACAO_BAIXA)) {
            new NotificacaoBaixaBusiness(context).integrarNotificacaoBaixaOnLine(fim);
        } else if (enumTimeTask.equals(EnumTimeTask.LOCALIZACAO)) {
            // LOCALIZACAO clears its mark as soon as this request call returns.
            MyLocation.getLatLng(context, "ControleTask");
            fim.sucesso();
        }
    }
}
