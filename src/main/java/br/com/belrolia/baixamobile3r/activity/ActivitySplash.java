/*
 * Shows the splash layout, then decides where the user goes. On start it compares the installed
 * version code with the one stored in the session. If they differ, it clears the session, resets
 * the local database tables and stores the new code. After a delay, a routing task on the main
 * thread opens login when no email is stored, validates the login remotely when an email exists
 * and a connection is available, and opens the main panel directly when offline with an email.
 * Destroying the activity cancels the pending task.
 */
package br.com.belrolia.baixamobile3r.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.business.TimerTaskBusiness;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.enums.EnumTimeTask;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;
import br.com.belrolia.baixamobile3r.util.ConnectivityUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;
import br.com.belrolia.baixamobile3r.volley.ValidaLoginVolley;

import es.dmoral.toasty.Toasty;

public class ActivitySplash extends Activity {

    private SessionManager sessionManager;
    private Context context;
    /**
     * Kept as a field so onDestroy can cancel the delayed routing task posted in onCreate.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        context = getApplicationContext();
        sessionManager = new SessionManager(getApplicationContext());

        // Se a versão atual for diferente a versão antiga, faz a atualização do banco e limpa as shared
        int codigoAtual = getVerCode();

        //controla o versionCode para ser possivel resetar o banco caso necessário
        if (codigoAtual != sessionManager.getCodigoVersao()) {
            // Clearing the session also discards the stored version code, so the new code must be
            // written after clear and the reset, or every launch would reset again. For example,
            // stored 4 and installed 5 clears, resets and stores 5; the next launch sees 5 equal
            // to 5 and skips this branch.
            sessionManager.clear();
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            databaseHelper.ResetTable();
            sessionManager.setCodigoVersao(codigoAtual);
        } else {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
        }

        TimerTaskBusiness timer = new TimerTaskBusiness(context);
        // Delay before routing, obtained from the timer helper for 2 seconds and handed to
        // postDelayed, which reads it as milliseconds.
        long tempo = timer.obterTime(2, EnumTimeTask.SEGUNDOS);

        // Bound to the main looper so the routing task, which starts activities and shows toasts,
        // runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            // Using handler with postDelayed called runnable run method
            @Override
            public void run() {

                String login = sessionManager.getEmail();

                // A null or empty email means no one is logged in; equals is reached only when
                // login is non-null.
                if (login == null || login.equals("")) {
                    // Nenhum usuário logado
                    abrirLogin();
                } else {
                    //existe login
                    // Verifica a conexão com a Internet
                    if (ConnectivityUtil.isConnect(context, sessionManager, "Splash") == null) {
                        //Esta conectado
                        new ValidaLoginVolley(context, new DelegateApiAsyncResponse() {

                            @Override
                            public void sucesso(RetornoVolley retornoVolley) {
                                // The panel opens only when the server reports success and the
                                // returned password matches the one held in the session; every
                                // other outcome falls back to login.
                                if (retornoVolley.isSucesso()) {
                                    if (sessionManager.senhaConfere(retornoVolley.getSenha())) {
                                        abrirPainel();
                                    } else {
                                        abrirLogin();
                                    }
                                } else {
                                    abrirLogin();
                                }
                            }

                            @Override
                            public void erro(String msg) {
                                Toasty.error(context, msg, Toast.LENGTH_LONG).show();
                                abrirLogin();
                            }
                        });
                    } else {
                        //Não esta conectado, mas tem um email na sessão
                        // e realiza o login offline
                        abrirPainel();
                    }
                }
            }
        }, tempo);

    }

    /**
     * Both navigation helpers call finish, so the splash leaves the back stack and Back does not
     * return to it.
     */
    private void abrirLogin() {
        Intent intent = new Intent(context, ActivityLogin.class);

        startActivity(intent);
        finish();
    }

    private void abrirPainel() {
        Intent intent = new Intent(context, ActivityPrincipal.class);

        startActivity(intent);
        finish();
    }

    // Methodo que pega o codigo da versão atual
    private int getVerCode() {
        // Stays 0 when the package info lookup throws, so onCreate then compares the stored code
        // against 0.
        int verCode = 0;
        try {
            verCode = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }

        return verCode;
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback and message of this handler, so the
            // routing task cannot start an activity after the splash is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }



}
