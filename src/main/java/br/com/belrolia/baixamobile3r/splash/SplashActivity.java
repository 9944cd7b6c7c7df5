/*
 * Launch screen that waits a short delay and then routes the user. With no stored login email it
 * opens the login screen. Otherwise it starts a started-trip check and decides whether to go
 * straight to the panel or to refresh deliveries first. The refresh is three fetches (pending, en
 * route, delivered), each started only from the previous one's callback, and the chain ends by
 * opening the panel. The delayed routing sits in a main-looper Handler that onDestroy empties.
 */
package br.com.belrolia.baixamobile3r.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.controle_timertask.EnumTimeTask;
import br.com.belrolia.baixamobile3r.controle_timertask.TimerTaskFacade;
import br.com.belrolia.baixamobile3r.encomenda.DelegateEncomendasAsyncResponse;
import br.com.belrolia.baixamobile3r.encomenda.EncomendaVolley;
import br.com.belrolia.baixamobile3r.encomenda.Encomendas;
import br.com.belrolia.baixamobile3r.enum_app.EnumAPI;
import br.com.belrolia.baixamobile3r.login.LoginActivity;
import br.com.belrolia.baixamobile3r.login.VerificaViagemIniciadaVolley;
import br.com.belrolia.baixamobile3r.menu.MenuDrawerActivity;
import br.com.belrolia.baixamobile3r.menu.PainelFragment;
import br.com.belrolia.baixamobile3r.util.Connectivity;
import br.com.belrolia.baixamobile3r.util.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.util.SessionManager;

public class SplashActivity extends Activity {

    private Context context;
    private SessionManager sessionManager;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        context = getApplicationContext();
        sessionManager = new SessionManager(getApplicationContext());
        TimerTaskFacade timerTaskFacade = new TimerTaskFacade(context);

        // Delay comes from TimerTaskFacade for 2 SEGUNDOS and is passed as the postDelayed delay
        // in milliseconds.
        long time = timerTaskFacade.obterTime(2, EnumTimeTask.SEGUNDOS);

        // Bound to the main looper so the routing runnable runs on the UI thread, where
        // startActivity and finish are called.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String emailLogin = sessionManager.getValue("email");
                // Both null and the empty string count as logged out; only a non-empty stored
                // email leads to the refresh and trip check.
                if (!(emailLogin == null) && !(emailLogin.equals(""))) {
                    // Both calls start before either finishes; the trip check's callbacks are
                    // empty, so only the refresh path decides which screen opens.
                    atualizarEncomendasComServidor();
                    VerificaViagemIniciada();
                } else {
                    abrirLogin();
                }
            }
        }, time);

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback, so a splash destroyed before the delay
            // ends does not later open login or the panel.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void abrirLogin() {

        Intent login = new Intent(context, LoginActivity.class);
        startActivity(login);
        // finish removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    private void abrirPainel() {

        Intent painel = new Intent(context, MenuDrawerActivity.class);
        startActivity(painel);
        finish();
    }

    private void atualizarEncomendasComServidor() {
        int qtdeNaoSincronizado = PainelFragment.obterQtdeNaoSincronizado(context);
        String codigoResposta = Connectivity.isConnect(context, sessionManager, "onResume Carrega encomendas");
        // The server refresh runs only when nothing is unsynced, isConnect returned null and
        // isPrimeiroLogin is not "1" (case-insensitive). For example, 3 unsynced deliveries, or a
        // first login, go straight to the panel.
        if ((qtdeNaoSincronizado == 0) && (codigoResposta == null) && !sessionManager.isPrimeiroLogin().equalsIgnoreCase("1")) {
            buscarAPIOnlinePendenteInicio();
        } else {
            abrirPainel();
        }
    }

    private void buscarAPIOnlinePendenteInicio() {
        try {
            // The instance is not kept; the chain moves on only through these callbacks, whatever
            // sucesso and the returned Encomendas are.
            new EncomendaVolley(context, EnumAPI.ID_TIPO_ENCOMENDA_PENDENTE.getValue(),
                    new DelegateEncomendasAsyncResponse() {
                        @Override
                        public void processFinish(boolean sucesso, Encomendas encomendas) {
                            buscarAPIOnlineEmAndamento();
                        }

                        @Override
                        public void processCanceled(boolean usuarioCancelou) {
                            buscarAPIOnlineEmAndamento();
                        }
                    });
        } catch (Exception ex) {
            // If the request cannot even be created, the remaining fetches are skipped and the
            // panel opens at once.
            abrirPainel();
            ex.printStackTrace();
        }
    }

    private void buscarAPIOnlineEmAndamento() {
        try {
            new EncomendaVolley(context, EnumAPI.ID_TIPO_ENCOMENDA_EM_ROTA.getValue(),
                    new DelegateEncomendasAsyncResponse() {
                        @Override
                        public void processFinish(boolean sucesso, Encomendas encomendas) {
                            buscarAPIOnlineFinalizadas();
                        }

                        @Override
                        public void processCanceled(boolean usuarioCancelou) {
                            buscarAPIOnlineFinalizadas();
                        }
                    });
        } catch (Exception ex) {
            abrirPainel();
            ex.printStackTrace();
        }
    }

    private void buscarAPIOnlineFinalizadas() {
        try {
            // Last step of the chain: success, cancel and a construction exception all open the
            // panel.
            new EncomendaVolley(context, EnumAPI.ID_TIPO_ENCOMENDA_ENTREGUE.getValue(),
                    new DelegateEncomendasAsyncResponse() {
                        @Override
                        public void processFinish(boolean sucesso, Encomendas encomendas) {
                            abrirPainel();
                        }

                        @Override
                        public void processCanceled(boolean usuarioCancelou) {
                            abrirPainel();
                        }
                    });
        } catch (Exception ex) {
            abrirPainel();
            ex.printStackTrace();
        }
    }

    private void VerificaViagemIniciada() {
        // Fires the started-trip check; its callbacks do nothing, so its outcome has no effect on
        // navigation here.
        new VerificaViagemIniciadaVolley(context, new DelegateAsyncResponse() {
            @Override
            public void processFinish(boolean success) {

            }

            @Override
            public void processCanceled(boolean usuarioCancelou) {

            }
        });
    }

}
