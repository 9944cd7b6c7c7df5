/*
 * Polls for SMS updates of a fixed list of orders on a timer. The constructor starts a Timer that
 * fires first after DALEY and then every PERIOD. Each tick posts work to the Handler, which checks
 * connectivity, collects the order ids and creates a RequestSmsOrderVolley, which sends the
 * request by itself. stoptimertask cancels the timer, after which startTimer can start a new one.
 */
package br.com.belrolia.baixamobile3r.sms;

import android.content.Context;
import android.os.Handler;

import br.com.belrolia.baixamobile3r.encomenda.Encomenda;
import br.com.belrolia.baixamobile3r.util.Connectivity;
import br.com.belrolia.baixamobile3r.util.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SMSOrderTimerTask {

    private Context context;
    private List< Encomenda > encomendas;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * new Handler() binds to the Looper of the constructing thread, so this class must be created
     * on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();

    /**
     * 1 * 1000 ms is a one-second first delay; PERIOD is 10 * 60000 = 600000 ms, ten minutes
     * between ticks.
     */
    private final long DALEY = 1 * 1000;
    private final long PERIOD = 10 * 60000;

    public SMSOrderTimerTask( Context context, List< Encomenda > encomendas ) {
        this.encomendas = encomendas;
        this.context = context;
        startTimer();
    }

    public void startTimer() {
        // The null check makes repeated calls do nothing while a timer is running.
        if( timer == null ) {
            timer = new Timer();
            initializeTimerTask();
            timer.schedule( timerTask, DALEY, PERIOD );
        }
    }

    public void stoptimertask() {
        if ( timer != null ) {
            timer.cancel();
            // A cancelled java.util.Timer cannot schedule again, so clearing the field lets
            // startTimer create a fresh one.
            timer = null;
        }
    }

    private void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // The TimerTask runs on the Timer's background thread; posting moves the
                // connectivity check and the request setup onto the Handler's thread.
                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        SessionManager sessionManager = new SessionManager( context );
                        // isConnect returns null when a connection is available
                        if( Connectivity.isConnect( context, sessionManager, "SMS" ) == null ) {
                            // The same list reference is read on every tick, so later changes to
                            // it are picked up; a null or empty list sends nothing.
                            if( encomendas != null && encomendas.size() > 0 ) {
                                List< Long > idEncomendaList = new ArrayList <>();
                                for ( Encomenda encomenda : encomendas ) {
                                    idEncomendaList.add( encomenda.getIdEncomenda() );
                                }
                                new RequestSmsOrderVolley( context, idEncomendaList );
                            }
                        }
                    }
                } );
            }
        };
    }
}
