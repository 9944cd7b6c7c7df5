/*
 * Runs the app's main screen. It shows one of several panels (open lists, en route, occurrences,
 * finished, pending sync, one list's items, a grouped set) in a single RecyclerView and keeps the
 * counters beside them up to date. refreshItems is the hub: panel buttons, the swipe gesture,
 * search results, back navigation and local broadcasts all end there, and it saves the chosen
 * panel in SessionManager so later callbacks know where the user is. At start-up a chain of
 * runtime permission requests runs camera, then coarse, fine and background location, with each
 * result callback starting the next step. atividadeDasMaquinas starts or stops SignalrService,
 * location tracking and ControleTask tasks depending on open lists and pending sync, and the
 * drawer's exit, reset and forced-logout paths wipe tables, photos, cache and session before
 * returning to login.
 */
package br.com.belrolia.baixamobile3r.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.adapter.AdapterAgrupadas;
import br.com.belrolia.baixamobile3r.adapter.AdapterEmRota;
import br.com.belrolia.baixamobile3r.adapter.AdapterFinalizado;
import br.com.belrolia.baixamobile3r.adapter.AdapterLista;
import br.com.belrolia.baixamobile3r.adapter.AdapterOcorrencia;
import br.com.belrolia.baixamobile3r.adapter.AdapterSincronismo;
import br.com.belrolia.baixamobile3r.adapter.AdapterVizualizar;
import br.com.belrolia.baixamobile3r.asyncTask.ClassificarEncomendasAsync;
import br.com.belrolia.baixamobile3r.asyncTask.ValidarLoginAtivoAsync;
import br.com.belrolia.baixamobile3r.business.ConfiguracoesBusiness;
import br.com.belrolia.baixamobile3r.business.DadosAplicativoBusiness;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.business.MapaBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.business.TimerTaskBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.Versao;
import br.com.belrolia.baixamobile3r.class_dao.Configuracoes;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.class_dao.NotificacaoBaixa;
import br.com.belrolia.baixamobile3r.class_dao.SituacaoTimerTask;
import br.com.belrolia.baixamobile3r.dao.ControleNotificacaoDao;
import br.com.belrolia.baixamobile3r.dao.ItemNotaDao;
import br.com.belrolia.baixamobile3r.delegate.DelegateAlertAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateAsyncResponseEncomendas;
import br.com.belrolia.baixamobile3r.dialogs.AlertDialogUtil;
import br.com.belrolia.baixamobile3r.dialogs.DialogChangePasswd;
import br.com.belrolia.baixamobile3r.dialogs.DialogColetaAvulsa;
import br.com.belrolia.baixamobile3r.dialogs.DialogOrdem;
import br.com.belrolia.baixamobile3r.dialogs.LoadingDialog;
import br.com.belrolia.baixamobile3r.enums.EnumPainel;
import br.com.belrolia.baixamobile3r.enums.EnumTimeTask;
import br.com.belrolia.baixamobile3r.implementation.GPSTrackerImplementation;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;
import br.com.belrolia.baixamobile3r.orm.TableUtil;
import br.com.belrolia.baixamobile3r.service.LocalizacaoService;
import br.com.belrolia.baixamobile3r.service.SignalrService;
import br.com.belrolia.baixamobile3r.task.ControleTask;
import br.com.belrolia.baixamobile3r.util.ActivityUtil;
import br.com.belrolia.baixamobile3r.util.Beep;
import br.com.belrolia.baixamobile3r.util.ConnectivityUtil;
import br.com.belrolia.baixamobile3r.util.DadosInstalacao;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.StringUtils;
import br.com.belrolia.baixamobile3r.volley.DeslogarVolley;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;
import br.com.belrolia.baixamobile3r.volley.VersaoVolley;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Implements the navigation listener so that drawer taps arrive in onNavigationItemSelected, which
 * init registers on the NavigationView.
 */
public class ActivityPrincipal extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to the current instance in onCreate before anything reads it. The static
     * atualizarIconeNotificação and every dialog or startActivity call made from anonymous
     * callbacks go through this reference.
     */
    private static Activity activity;
    /**
     * Set true in onStart and set false only in onDestroy, so it stays true while the screen is
     * stopped but not destroyed.
     */
    public static boolean statusActivity;
    /**
     * Action names for LocalBroadcastManager. REFLESH_PRINCIPAL reaches broadcastRefresh, and
     * onBackPressed sends it too. DESLOGAR_PRINCIPAL reaches broadcastDeslogar, which forces a
     * logout.
     */
    public static final String REFLESH_PRINCIPAL = "reflesh_principal";
    public static final String DESLOGAR_PRINCIPAL = "deslogar_principal";

    private EditText edtCodigoBusca;
    private TextView txtNomeLista;
    private TextView txtQtdLista;
    private TextView txtQtdEmRota;
    private TextView txtQtdOcorrencia;
    private TextView txtQtdFinalizado;
    private TextView txtQtdSincronizacao;
    private TextView txtNomeSincronizacao;
    private TextView txtAlertaSincronismo;
    private TextView txtAlertaHomologacao;
    private TextView txtAlertaPermissao;
    private SwipyRefreshLayout swipyRefresh;
    private RecyclerView recyclerView;
    private ConstraintLayout layoutBuscar;
    private ConstraintLayout btnSincronismo;
    private ConstraintLayout layoutPrincipalAlerta;
    private View viewNomeLista;
    private View progressView;
    private LinearLayout layoutSemLista;
    private Button btnBaixaAgrupada;
    private ImageView imgBtnMapa;
    private ImageView imgBtnSincronizar;

    /**
     * Panel caches filled by atualizarContadorMenu on every full refresh. refreshItems falls back
     * to them when no list is passed in. A null cache means the business query returned nothing.
     * notificacaoBaixaDto is the exception: it is a list built locally and may only be empty.
     */
    private List<Encomenda> notificacaoBaixaDto;
    private List<Lista> listasDto;
    private List<Encomenda> emRotaDto;
    private List<Encomenda> finalizadasDto;
    private List<Encomenda> ocorrenciaDto;

    private Context context;
    private MenuItem menuPesquisa;
    private MenuItem menuOrdenar;
    private MaterialDialog mMaterialDialog;
    private SessionManager sessionManager;

    /**
     * Id of the list shown in the VISUALIZAR panel. listarEncomendasLista sets it and
     * pesquisarEncomenda uses it to limit a search to that list. iniciarTela clears it.
     */
    private Long idDocumentoOperacionalPesquisa;

    private ListasBusiness listasBusiness;
    private NotificacaoBaixaBusiness notificacaoBaixaBusiness;
    private ConfiguracoesBusiness configuracoesBusiness;

    private LocalizacaoService localizacaoService;
    private GPSTrackerImplementation localizacaoTracker;

    /**
     * Read once in init from the FgExigeLocalizacao setting. It is false when the setting is
     * missing, and checkLocalizacaoObrigatoria prompts only when it is true.
     */
    private boolean exigeLocalizacao;
    /**
     * elapsedRealtime values in milliseconds of the last accepted sync and reload taps. They start
     * at 0, so the first tap after boot always passes the debounce.
     */
    private long ultimoClickSincronizar;
    private long ultimoClickRecarregar;

    /* PERMISSÕES */
    boolean is_call_camera_permitted = false;
    /**
     * Each flag mirrors whether the permission at the same index of requered_permissions is
     * granted. The launcher callbacks, the request methods and validaPermissoes update them, and
     * allPermissionResultCheck combines them.
     */
    boolean is_call_coarse_location_permitted = false;
    boolean is_call_fine_location_permitted = false;
    /**
     * Below Android Q there is no separate background-location grant, so this flag starts true
     * there. In that case the chain goes straight from fine location to
     * allCheckPermissionFinalCall.
     */
    boolean is_call_back_location_permitted = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    /**
     * Becomes true once the chain reaches allCheckPermissionFinalCall. While it is true,
     * onResume's validaPermissoes(false) skips the rescan.
     */
    boolean is_all_permission_requested = false;
    /**
     * The order matters: indices 0 to 3 (camera, coarse, fine, background) are hard-coded in the
     * request methods, the launcher callbacks and the loop in validaPermissoes.
     */
    String[] requered_permissions = {Manifest.permission.CAMERA,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_BACKGROUND_LOCATION};
    String TAG = "Permissão";

    /**
     * Launchers are created as field initializers, so they are registered before onCreate; the
     * Activity Result API requires registration before the activity is started. The camera result
     * only records the flag, and the chain moves on to coarse location whether or not camera was
     * granted.
     */
    final private ActivityResultLauncher<String> request_permission_launcher_camera = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            concedida -> {
                if (concedida) {
                    Log.d(TAG, requered_permissions[0] + " Permitido");
                    is_call_camera_permitted = true;
                } else {
                    Log.d(TAG, requered_permissions[0] + " Não Permitido");
                    is_call_camera_permitted = false;
                }
                if (!is_call_coarse_location_permitted) {
                    requestPermissionCallLocationCoarse();
                }
            });

    /**
     * Coarse-location result. It records the flag and then asks for fine location unless that is
     * already flagged as granted.
     */
    final private ActivityResultLauncher<String> request_permission_launcher_LocationCoarse = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            concedida -> {
                if (concedida) {
                    Log.d(TAG, requered_permissions[1] + " Permitido");
                    is_call_coarse_location_permitted = true;
                } else {
                    Log.d(TAG, requered_permissions[1] + " Não Permitido");
                    is_call_coarse_location_permitted = false;
                }
                if (!is_call_fine_location_permitted) {
                    requestPermissionCallLocationFine();
                }
            });

    /**
     * Fine-location result. It continues to the background explanation dialog when background is
     * still missing, otherwise it ends the chain. Below Q the background flag starts true, so the
     * chain ends here.
     */
    final private ActivityResultLauncher<String> request_permission_launcher_LocationFine = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            concedida -> {
                if (concedida) {
                    Log.d(TAG, requered_permissions[2] + " Permitido");
                    is_call_fine_location_permitted = true;
                } else {
                    Log.d(TAG, requered_permissions[2] + " Não Permitido");
                    is_call_fine_location_permitted = false;
                }
                if (!is_call_back_location_permitted) {
                    alertSolicitarPermissaoBackgroud();
                } else {
                    // Todas as permissões requesitadas
                    allCheckPermissionFinalCall();
                }
            });

    /**
     * Last step of the chain. Whatever the user chose, it records the flag and calls
     * allCheckPermissionFinalCall to finish.
     */
    final private ActivityResultLauncher<String> request_permission_launcher_LocationBackground = registerForActivityResult
            (new ActivityResultContracts.RequestPermission(),
                    (Boolean concedida) -> {
                        if (concedida) {
                            Log.d(TAG, requered_permissions[3] + " Permitido");
                            is_call_back_location_permitted = true;
                        } else {
                            Log.d(TAG, requered_permissions[3] + " Não Permitido");
                            is_call_back_location_permitted = false;
                        }
                        allCheckPermissionFinalCall();
                    });

    /* FIM PERMISSÕES */


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The whole start-up is wrapped so that an exception is logged through LogBusiness instead
        // of crashing. Any step after the failing one, including receiver registration, is then
        // skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_principal);

            // Business objects, toasts and broadcast registration use the application context.
            // Dialogs and activity launches use the activity reference, because they need a
            // window.
            context = getApplicationContext();
            // Must be assigned before GPSTrackerImplementation and init, which both read the
            // static field.
            activity = this;
            sessionManager = new SessionManager(context);
            configuracoesBusiness = new ConfiguracoesBusiness(context);
            localizacaoService = new LocalizacaoService();
            localizacaoTracker = new GPSTrackerImplementation(context, activity);

            // Firebase
            FirebaseCrashlytics.getInstance().setCustomKey("idMotorista", sessionManager.getId());

            Toolbar toolbar = findViewById(R.id.toolbar);

            String tituloActivity = "Exemplo Tecnologia";
            ActivityUtil.toolbar(toolbar, tituloActivity, this);
            ActivityUtil.actionBarColor(this);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            // Primeiro Login do Aplicativo.
            if (sessionManager.getPrimeiroLogin() == 1) {
                sessionManager.setPrimeiroLogin(0);
                sessionManager.setDataUltimaValidacaoLogin(DateUtil.getDataAtual());
            }

            // init binds the views and iniciarTela creates the business objects. Both must run
            // before refreshItems inside iniciarTela touches views and queries data.
            init();
            iniciarTela();

            // Starts the permission chain and, independently, the request that checks for a newer
            // app version. Both finish later in callbacks.
            requestPermissions();
            verificarAtualizacaoApp();

            // Both receivers are registered on the application context, and onDestroy unregisters
            // them from the same context.
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastRefresh, new IntentFilter(REFLESH_PRINCIPAL));
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastDeslogar, new IntentFilter(DESLOGAR_PRINCIPAL));
        } catch (Exception erro) {
            LogBusiness.stacktrace(context, erro, "ActivityPrincipal", "onCreate", null);
        }
    }

    /**
     * Creates the list and notification business objects that refreshItems, atualizarContadorMenu
     * and atividadeDasMaquinas rely on. It then does a full refresh of the LISTAS panel, which
     * also loads the counters and starts the background work.
     */
    private void iniciarTela() {
        listasBusiness = new ListasBusiness(context);
        notificacaoBaixaBusiness = new NotificacaoBaixaBusiness(context);
        this.idDocumentoOperacionalPesquisa = null;
        refreshItems(EnumPainel.LISTAS, null, false);
    }

    /**
     * Only starts the chain at camera. Each later step is started by the previous one.
     */
    public void requestPermissions() {
        // Solicitar de imediato Permissao da camera
        if (!is_call_camera_permitted) {
            requestPermissionCallCamera();
        }
    }

    /**
     * True only when all four flags are set. Below Q the fourth flag starts true, so only camera,
     * coarse and fine count there.
     */
    public boolean allPermissionResultCheck() {
        return is_call_camera_permitted && is_call_coarse_location_permitted && is_call_fine_location_permitted && is_call_back_location_permitted;
    }

    /**
     * Marks the chain as done so that validaPermissoes stops rescanning on resume. On Q and later with
     * background location granted, the mark is cleared again and the alert is left to the next
     * validaPermissoes call, which rescans and refreshes it.
     */
    public void allCheckPermissionFinalCall() {
        this.is_all_permission_requested = true;
        if (is_call_back_location_permitted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.is_all_permission_requested = false;
        } else {
            atualizarAlertaInf();
        }
    }

    /**
     * Chooses the message for the first missing group: camera first, then either location flag.
     * When only background is missing it shows a toast and returns without a dialog. Its only
     * caller, validaPermissoes, calls it when a foreground permission is missing, so a message is
     * always chosen there.
     */
    public void sendToSettingDialog() {
        String strMessage = "";

        if (!is_call_camera_permitted) {
            strMessage = "É necessario dar permissão ao acesso a camera.\n";
        } else if (!is_call_coarse_location_permitted || !is_call_fine_location_permitted) {
            strMessage = "É necessario dar permissão ao acesso a localização.\n";
        } else if (!is_call_back_location_permitted) {
            Toasty.warning(context, "Sem acesso a localização em segundo plano!!!", Toasty.LENGTH_SHORT).show();
            return;
        }

        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertQuestao(activity, "Alerta para permissões", strMessage + "Deseja ir para as configurações?", new DelegateAlertAsyncResponse() {
            @Override
            public void sim() {
                // Opens the system settings page of this app's package, where the user can grant
                // permissions by hand.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }

            @Override
            public void nao() {

            }

            @Override
            public void ok() {

            }
        });
    }

    /**
     * When camera is already granted, it sets the flag and moves to coarse location without
     * prompting. Otherwise it launches the request and lets request_permission_launcher_camera
     * continue the chain. shouldShowRequestPermissionRationale only changes the log text here.
     */
    public void requestPermissionCallCamera() {
        int requestCameraIndex = 0;
        if (ContextCompat.checkSelfPermission(context, requered_permissions[requestCameraIndex]) == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, requered_permissions[requestCameraIndex] + " Permitido");
            is_call_camera_permitted = true;
            if (!is_call_coarse_location_permitted) {
                requestPermissionCallLocationCoarse();
            }
        } else {
            if (shouldShowRequestPermissionRationale(requered_permissions[requestCameraIndex])) {
                Log.d(TAG, requered_permissions[requestCameraIndex] + " 2 Tentativa não Permitido");
            } else {
                Log.d(TAG, requered_permissions[requestCameraIndex] + " Não Permitido");
            }
            request_permission_launcher_camera.launch(requered_permissions[requestCameraIndex]);
        }
    }

    /**
     * Same pattern for coarse location. When already granted it goes straight on to fine location,
     * otherwise the coarse launcher callback continues the chain.
     */
    public void requestPermissionCallLocationCoarse() {
        int requestLocationCoarseIndex = 1;
        if (ContextCompat.checkSelfPermission(context, requered_permissions[requestLocationCoarseIndex]) == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, requered_permissions[requestLocationCoarseIndex] + " Permitido");
            is_call_coarse_location_permitted = true;
            if (!is_call_fine_location_permitted) {
                requestPermissionCallLocationFine();
            }
        } else {
            if (shouldShowRequestPermissionRationale(requered_permissions[requestLocationCoarseIndex])) {
                Log.d(TAG, requered_permissions[requestLocationCoarseIndex] + " 2 Tentativa não Permitido");
            } else {
                Log.d(TAG, requered_permissions[requestLocationCoarseIndex] + " Não Permitido");
            }
            request_permission_launcher_LocationCoarse.launch(requered_permissions[requestLocationCoarseIndex]);
        }
    }

    /**
     * Same pattern for fine location. When already granted it either opens the background
     * explanation or ends the chain, matching the fine launcher callback.
     */
    public void requestPermissionCallLocationFine() {
        int requestLocationFineIndex = 2;
        if (ContextCompat.checkSelfPermission(context, requered_permissions[requestLocationFineIndex]) == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, requered_permissions[requestLocationFineIndex] + " Permitido");
            is_call_fine_location_permitted = true;
            if (!is_call_back_location_permitted) {
                alertSolicitarPermissaoBackgroud();
            } else {
                // Todas as permissões requesitadas
                allCheckPermissionFinalCall();
            }
        } else {
            if (shouldShowRequestPermissionRationale(requered_permissions[requestLocationFineIndex])) {
                Log.d(TAG, requered_permissions[requestLocationFineIndex] + " 2 Tentativa não Permitido");
            } else {
                Log.d(TAG, requered_permissions[requestLocationFineIndex] + " Não Permitido");
            }
            request_permission_launcher_LocationFine.launch(requered_permissions[requestLocationFineIndex]);
        }
    }

    /**
     * Acts only when background location is not granted and the device is on Q or later. It shows
     * an explanation first: Yes starts the real request and No shows a warning. In every other
     * case it returns with no dialog.
     */
    private void alertSolicitarPermissaoBackgroud() {
        int requestLocationBackgroudIndex = 3;
        if (ContextCompat.checkSelfPermission(context, requered_permissions[requestLocationBackgroudIndex]) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertQuestao(activity, "Permissão de Localização", "Conceder permissão para o app acessar a sua " +
                        "localização em segundo plano.\n Isto é necessário para obter a sua localização mesmo com app fechado, tela desligada ou minimizada,\n com iss" +
                        "o conseguimos informar ao destinatário a distância e tempo que esta da sua próxima entrega/coleta.\n O app não irá utilizar o serviço de localização em segundo plano caso não tenha lista em aberto ou você encerre a sessão.\n Certifique-se também se o GPS está ativo.", new DelegateAlertAsyncResponse() {
                    @Override
                    public void sim() {
                        requestPermissionCallLocationBackground();
                    }

                    @Override
                    public void nao() {
                        alertNaoPermissaoBackground();
                    }

                    @Override
                    public void ok() {

                    }
                });
            }
        }
    }

    /**
     * Informational only. All three callbacks are empty, so closing it changes no state.
     */
    private void alertNaoPermissaoBackground() {
        AlertDialogUtil alert = new AlertDialogUtil();
        alert.alertErro(activity, "Permissão de Localização", "Lembre-se caso a permissão não for concedida, " +
                        "não será possível utilizar recursos importantes do sistema, como (local da entrega, torre de controle, tracking em tempo real).",
                new DelegateAlertAsyncResponse() {
                    @Override
                    public void nao() {

                    }

                    @Override
                    public void ok() {

                    }

                    @Override
                    public void sim() {

                    }
                });

    }

    /**
     * When background location is already granted, it only sets the flag. Otherwise the request is
     * launched and request_permission_launcher_LocationBackground records the result and finishes
     * the chain.
     */
    public void requestPermissionCallLocationBackground() {
        int requestLocationBackgroudIndex = 3;
        if (ContextCompat.checkSelfPermission(context, requered_permissions[requestLocationBackgroudIndex]) == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, requered_permissions[requestLocationBackgroudIndex] + " Permitido");
            is_call_back_location_permitted = true;
        } else {
            if (shouldShowRequestPermissionRationale(requered_permissions[requestLocationBackgroudIndex])) {
                Log.d(TAG, requered_permissions[requestLocationBackgroudIndex] + " 2 Tentativa não Permitido");
            } else {
                Log.d(TAG, requered_permissions[requestLocationBackgroudIndex] + " Não Permitido");
            }
            request_permission_launcher_LocationBackground.launch(requered_permissions[requestLocationBackgroudIndex]);
        }
    }

    /**
     * Rechecks the granted state without launching requests. alterar=false (from onResume) only
     * updates the flags and the alert. alterar=true (from the drawer menu) also shows the dialog
     * or toast for the result. Flags are only ever raised here, never lowered. Once the request
     * chain is marked done, only the drawer menu rescans.
     */
    private void validaPermissoes(boolean alterar) {
        // Only one of the two can become true, because each one breaks out of the loop.
        boolean faltaPrimeiroPlano = false;
        boolean faltaSegundoPlano = false;
        // Example on Q with camera granted and coarse denied: x=0 sets the camera flag, x=1 sets
        // faltaPrimeiroPlano and breaks, so fine and background are not checked. Below Q, a
        // missing background grant at x=3 matches neither branch, so nothing is reported missing.
        if (!is_all_permission_requested || alterar) {
            // Percorre as permissões até encontrar a primeira não concedida
            for (int x = 0; x < requered_permissions.length; x++) {
                if (ContextCompat.checkSelfPermission(context, requered_permissions[x]) == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, requered_permissions[x] + " onResume Permission OK");
                    if (x == 0) {
                        is_call_camera_permitted = true;
                    } else if (x == 1) {
                        is_call_coarse_location_permitted = true;
                    } else if (x == 2) {
                        is_call_fine_location_permitted = true;
                    } else if (x == 3) {
                        is_call_back_location_permitted = true;
                    }
                } else if (x != 3) { //Não possui permissão em primeiro plano
                    faltaPrimeiroPlano = true;
                    break;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //Permissão em segundo plano
                    faltaSegundoPlano = true;
                    break;
                }
            }

            // Prompts appear only for the drawer call. From onResume the scan only updates the
            // flags.
            if (faltaPrimeiroPlano && alterar) {
                sendToSettingDialog();
            } else if (faltaSegundoPlano && alterar) {
                AlertDialogUtil alert = new AlertDialogUtil();
                alert.alertQuestao(activity, "Alerta para permissões", "Sem acesso a localização em segundo plano. Deseja ir para as configurações?", new DelegateAlertAsyncResponse() {
                    @Override
                    public void sim() {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }

                    @Override
                    public void nao() {

                    }

                    @Override
                    public void ok() {

                    }
                });
            } else if (alterar) {
                Toasty.success(context, "Todas permissões liberadas com sucesso!!!", Toasty.LENGTH_LONG).show();
            }
        }
        // Runs even when the scan was skipped, so the alert banner matches the current flags after
        // every resume.
        atualizarAlertaInf();
    }

    /**
     * A non-null result from ConnectivityUtil.isGPS is treated as location being off.
     * navSincronismo reads it the same way. The prompt appears only when the FgExigeLocalizacao
     * setting also requires location.
     */
    private void checkLocalizacaoObrigatoria() {
        boolean gpsDesativado = ConnectivityUtil.isGPS(context) != null;
        if (gpsDesativado && this.exigeLocalizacao) {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertQuestao(activity, "Localização", "A localização do dispositivo deve estar ativa para que o aplicativo funcione corretamente.\n Ativar a localização?", new DelegateAlertAsyncResponse() {
                @Override
                public void sim() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The intent is launched with NEW_TASK, so the settings screen opens in its
                    // own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void nao() {

                }

                @Override
                public void ok() {

                }
            });
        }
    }

    /**
     * Binds every view field, fills the drawer header and greeting, wires click listeners and
     * reads the location setting. It must run before any refreshItems call, which dereferences
     * these fields.
     */
    private void init() {

        NavigationView navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);

        String versao = "";
        try {
            // If the package lookup throws, versao stays "". The header label is then not set, and
            // the greeting shows an empty version.
            versao = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

            // Definir versão
            TextView txtVersion = headerView.findViewById(R.id.nave_header_version_app);
            txtVersion.setText("versão: " + versao);

            // Salvar versão
            DadosInstalacao dadosInstalacao = new DadosInstalacao(context);
            dadosInstalacao.setVersao(versao);

        } catch (PackageManager.NameNotFoundException ex) {
            LogBusiness.stacktrace(context, ex, "ActivityPrincipal", "init", null);
        }

        TextView txtUsuario = findViewById(R.id.txt_ola_usuario);
        TextView txtBemVindo = findViewById(R.id.txt_bem_vindo);

        edtCodigoBusca = findViewById(R.id.edt_codigo_busca);
        ImageButton imgBtnBarcode = findViewById(R.id.imgBtn_barcode);
        swipyRefresh = findViewById(R.id.swipeRefresh);
        recyclerView = findViewById(R.id.recycler_view_principal);
        layoutBuscar = findViewById(R.id.linearLayout_buscar);

        viewNomeLista = findViewById(R.id.view_nome_lista_view);
        txtNomeLista = findViewById(R.id.txt_nome_lista_view);
        txtQtdLista = findViewById(R.id.txt_qtd_listas);
        txtQtdEmRota = findViewById(R.id.txt_qtd_em_rota);
        txtQtdOcorrencia = findViewById(R.id.txt_qtd_ocorrencia);
        txtQtdFinalizado = findViewById(R.id.txt_qtd_finalizadas);
        txtQtdSincronizacao = findViewById(R.id.txt_qtd_sync);
        txtNomeSincronizacao = findViewById(R.id.txt_nome_btn_sync);

        ConstraintLayout btnListas = findViewById(R.id.btn_constraintlayout_listas);
        ConstraintLayout btnEmRota = findViewById(R.id.btn_constraintlayout_em_rota);
        ConstraintLayout btnOcorrencia = findViewById(R.id.btn_constraintlayout_ocorrencia);
        ConstraintLayout btnFinalizadas = findViewById(R.id.btn_constraintlayout_finalizadas);
        btnSincronismo = findViewById(R.id.btn_constraintlayout_sync);
        imgBtnMapa = findViewById(R.id.img_btn_principal_mapa);
        imgBtnSincronizar = findViewById(R.id.img_btn_principal_sincronizar);
        btnBaixaAgrupada = findViewById(R.id.btn_principal_baixa_agrupada);

        progressView = findViewById(R.id.principal_progress);
        ConstraintLayout layoutAlertaNotificacao = findViewById(R.id.constraintLayout_alerta);
        layoutSemLista = findViewById(R.id.layout_principal_sem_lista);
        ImageView imgCarregarListas = findViewById(R.id.img_principal_carregar_listas);
        layoutPrincipalAlerta = findViewById(R.id.layout_principal_alerta);

        recyclerView.setHasFixedSize(true);

        // Gerando layout em lista
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);

        // Keeps only the first word of the stored name, so a two-word name greets by the first
        // word alone. An empty name gives just the greeting word.
        txtUsuario.setText("Olá " + sessionManager.getNome().split(" ")[0]);
        txtBemVindo.setText("Versão: " + versao + " A-" + Build.VERSION.RELEASE);
        EnumPainel painel = sessionManager.getPainelSelecionado();
        txtNomeLista.setText(painel.getDescricao());

        edtCodigoBusca.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            // PESQUISAR ENCOMENDA DIGITANDO
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. A tap at or
                    // beyond its left edge runs a typed search and consumes the event. Other
                    // touches return false and fall through to normal text editing.
                    if (event.getRawX() >= (edtCodigoBusca.getRight() - edtCodigoBusca.getCompoundDrawables()[2].getBounds().width())) {
                        pesquisarEncomenda(null);
                        return true;
                    }
                }
                return false;
            }
        });

        // BOTÃO PARA ABRIR LEITURA
        imgBtnBarcode.setOnClickListener(view -> abrirLeituraCodigoBarras());
        btnListas.setOnClickListener(view -> abrirLista());
        btnEmRota.setOnClickListener(view -> abrirEmRota());
        btnOcorrencia.setOnClickListener(view -> abrirOcorrencia());
        btnFinalizadas.setOnClickListener(view -> abrirFinalizadas());
        btnSincronismo.setOnClickListener(view -> abrirSincronismo());
        imgBtnSincronizar.setOnClickListener(view -> sincronizarPendentes());
        // Passing a null panel makes refreshItems keep the saved panel, except that VISUALIZAR and
        // AGRUPADAS fall back to LISTAS. The refresh is a full one, so counters are reloaded.
        swipyRefresh.setOnRefreshListener(direction -> refreshItems(null, null, false));
        layoutAlertaNotificacao.setOnClickListener(task -> abrirNotificacao());
        imgCarregarListas.setOnClickListener(view -> navRecarregar());
        navigationView.setNavigationItemSelectedListener(this);

        TextView txtNome = headerView.findViewById(R.id.nave_header_user_name);
        txtNome.setText(sessionManager.getNome());

        TextView txtEmail = headerView.findViewById(R.id.nave_header_user_email);
        txtEmail.setText(sessionManager.getEmail());

        // A missing setting means location is not required.
        Configuracoes configuracao = configuracoesBusiness.getConfiguracao("FgExigeLocalizacao");
        this.exigeLocalizacao = configuracao == null ? false : configuracao.isObrigatorio();

        txtAlertaSincronismo = findViewById(R.id.txt_principal_alerta);
        txtAlertaHomologacao = findViewById(R.id.txt_principal_alerta_homologacao);
        txtAlertaPermissao = findViewById(R.id.txt_principal_alerta_permissao);
        // Every alert starts hidden. atualizarAlertaInf later decides which one, if any, to show.
        txtAlertaSincronismo.setVisibility(View.GONE);
        txtAlertaHomologacao.setVisibility(View.GONE);
        txtAlertaPermissao.setVisibility(View.GONE);
        layoutPrincipalAlerta.setVisibility(View.GONE);

    }

    /**
     * The created object is not kept, so any effect comes from constructing it with this activity.
     */
    private void abrirNotificacao() {
        ActivityNotificacao activityNotificacao = new ActivityNotificacao(activity);
    }

    @Override
    public void onBackPressed() {

        // Every sub-panel returns to LISTAS and AGRUPADAS returns to EM_ROTA. The return goes
        // through a REFLESH_PRINCIPAL broadcast: with no IdLista extra and the panel already
        // changed, broadcastRefresh takes its last branch and refreshes the saved panel with
        // cached data.
        if (sessionManager.getPainelSelecionado().equals(EnumPainel.VISUALIZAR)) {
            sessionManager.setPainelSelecionado(EnumPainel.LISTAS);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(REFLESH_PRINCIPAL));
        } else if (sessionManager.getPainelSelecionado().equals(EnumPainel.FINALIZADAS)) {
            sessionManager.setPainelSelecionado(EnumPainel.LISTAS);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(REFLESH_PRINCIPAL));
        } else if (sessionManager.getPainelSelecionado().equals(EnumPainel.OCORRENCIAS)) {
            sessionManager.setPainelSelecionado(EnumPainel.LISTAS);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(REFLESH_PRINCIPAL));
        } else if (sessionManager.getPainelSelecionado().equals(EnumPainel.EM_ROTA)) {
            sessionManager.setPainelSelecionado(EnumPainel.LISTAS);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(REFLESH_PRINCIPAL));
        } else if (sessionManager.getPainelSelecionado().equals(EnumPainel.SINCRONISMO)) {
            sessionManager.setPainelSelecionado(EnumPainel.LISTAS);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(REFLESH_PRINCIPAL));
        } else if (sessionManager.getPainelSelecionado().equals(EnumPainel.AGRUPADAS)) {
            sessionManager.setPainelSelecionado(EnumPainel.EM_ROTA);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(REFLESH_PRINCIPAL));

        } else {
            // On LISTAS, or on any panel not handled above, back asks for confirmation and
            // finishes the activity only on Yes. super.onBackPressed is not called on any path.
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertQuestao(activity, "Sair", "As atividades do aplicativo serão interrompidas.\nDeseja realmente sair?", new DelegateAlertAsyncResponse() {
                @Override
                public void sim() {
                    activity.finish();
                }

                @Override
                public void nao() {

                }

                @Override
                public void ok() {

                }

            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_bar, menu);
        // The badge view may not exist yet at this point; atualizarIconeNotificação checks for
        // null itself.
        atualizarIconeNotificação();
        // Menu items 0 and 2 are kept so that refreshItems can toggle them. refreshItems checks
        // them for null because it can run before the menu is created.
        menuPesquisa = menu.getItem(0);
        menuOrdenar = menu.getItem(2);

        // On LISTAS both items are hidden. On other panels sort is shown and search keeps its
        // inflated visibility.
        if (sessionManager.getPainelSelecionado().equals(EnumPainel.LISTAS)) {
            menuPesquisa.setVisible(false);
            menuOrdenar.setVisible(false);
        } else {
            menuOrdenar.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_recarregar) {
            navRecarregar();
            return true;
        } else if (id == R.id.nav_buscar) {
            habilitarDesabilitarCampoBuscar();
            return true;
        } else if (id == R.id.nav_ordenar) {
            // The dialog object is not kept; constructing it shows the ordering choice.
            new DialogOrdem(activity);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        Intent intent;
        // The setting is loaded for every drawer tap but only the invoices entry reads it. A
        // missing or inactive setting blocks that screen.
        Configuracoes configuracao = configuracoesBusiness.getConfiguracao("FgMostraValorPagamento");

        if (id == R.id.nav_extrato) {
            intent = new Intent(activity, ActivityExtrato.class);
            activity.startActivity(intent);
        } else if (id == R.id.nav_faturas) {
            if (configuracao != null && configuracao.isAtivo()) {
                intent = new Intent(activity, ActivityFatura.class);
                activity.startActivity(intent);
            } else {
                Toasty.warning(context, "Você não tem acesso a este menu", Toasty.LENGTH_LONG).show();
            }
        } else if (id == R.id.nav_change_passwd) {
            DialogChangePasswd alert = new DialogChangePasswd();
            alert.show(getSupportFragmentManager(), "DialogChangePasswd");
        } else if (id == R.id.nav_chat) {
            intent = new Intent(activity, ActivityChat.class);
            activity.startActivity(intent);
        } else if (id == R.id.nav_support) {
            if (ConnectivityUtil.isConnect(context)) {
                intent = new Intent(activity, ActivitySupport.class);
                activity.startActivity(intent);
            } else {
                Toasty.error(context, R.string.conexao_indisponivel, Toasty.LENGTH_LONG).show();
            }
        } else if (id == R.id.nav_exit) {
            navSair();
        } else if (id == R.id.nav_reset) {
            navReset();
        } else if (id == R.id.nav_permissoes) {
            // Passing true forces a rescan even after the chain is finished, and shows a dialog or
            // toast with the result.
            validaPermissoes(true);
        }

        // The drawer is closed and true is returned for every item, including ids not handled
        // above.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Joins status lines with " \n". For example null + "A" gives "A", and then "A" + "B" gives "A
     * \nB".
     */
    private String concatenarMensagem(String mensagem, String finalizar) {
        if (!StringUtils.isNullOrEmpty(mensagem)) {
            mensagem += " \n" + finalizar;
        } else {
            mensagem = finalizar;
        }
        return mensagem;
    }

    private void navSincronismo() {
        AlertDialogUtil alert = new AlertDialogUtil();

        // Checks run in order: internet, then location on, then whether there is any work (open
        // lists or notifications waiting to sync). Only the third case builds the status report.
        if (!ConnectivityUtil.isConnect(context)) {
            alert.alertErro(activity, "Serviço", "Sem conexão com a internet.", null);
        } else if (ConnectivityUtil.isGPS(context) != null) {
            alert.alertErro(activity, "Serviço", "A localização do dispositivo deve estar ativa para que o aplicativo funcione corretamente.", null);
        } else if (listasBusiness.isListasEmAberto() || notificacaoBaixaBusiness.isNotificacaoPendenteSincronismo()) {
            String mensagem = null;

            boolean notificAppAtiva = true;
            boolean dadosAppAtiva = true;

            TimerTaskBusiness timerTaskBusiness = new TimerTaskBusiness(context);
            List<SituacaoTimerTask> situacaoTasks = timerTaskBusiness.obterTask();

            // A null task list counts as both groups inactive.
            if (situacaoTasks == null) {
                dadosAppAtiva = false;
                notificAppAtiva = false;
                mensagem = this.concatenarMensagem(mensagem, "Notificação de baixa: INATIVO");
                mensagem = this.concatenarMensagem(mensagem, "Dados do app: INATIVO");
            } else {
                // The LOCALIZACAO task is not listed in the message. A stopped task of any kind,
                // including LOCALIZACAO, still marks both groups inactive, because the check below
                // covers every task.
                for (SituacaoTimerTask task : situacaoTasks) {
                    if (task.getIdOperacao().equals(EnumTimeTask.DADOS_APLICATIVO.getValue())) {
                        mensagem = this.concatenarMensagem(mensagem, "Dados do App: " + (task.isTaskLigada() ? "ATIVO" : "INATIVO"));
                    } else if (task.getIdOperacao().equals(EnumTimeTask.LOCALIZACAO.getValue())) {
                        // Localização não é exibida na mensagem
                    } else if (task.getIdOperacao().equals(EnumTimeTask.NOTIFICACAO_BAIXA.getValue())) {
                        mensagem = this.concatenarMensagem(mensagem, "Notificação de baixa: " + (task.isTaskLigada() ? "ATIVO" : "INATIVO"));
                    }

                    if (!task.isTaskLigada()) {
                        dadosAppAtiva = false;
                        notificAppAtiva = false;
                    }
                }
            }

            boolean mensageriaAtiva = true;

            // The messaging status is whether SignalrService appears in the running-services list.
            if (!serviceRunning()) {
                mensagem = this.concatenarMensagem(mensagem, "Mensageria: INATIVO");
                mensageriaAtiva = false;
            } else {
                mensagem = this.concatenarMensagem(mensagem, "Mensageria: ATIVO");
            }

            // If anything is inactive, Yes runs atividadeDasMaquinas to start what applies.
            // Otherwise a success message is shown.
            if (!dadosAppAtiva || !notificAppAtiva || !mensageriaAtiva) {
                alert.alertQuestao(activity, "Serviço", mensagem + "\n\n Alguns serviços estão inativos, Deseja Ativar?", new DelegateAlertAsyncResponse() {
                    @Override
                    public void sim() {
                        atividadeDasMaquinas();
                    }

                    @Override
                    public void nao() {

                    }

                    @Override
                    public void ok() {

                    }
                });
            } else {
                alert.alertSucesso(activity, "Serviço", "Todos os serviços estão ativos.", null);
            }
        } else {
            // Nothing to send, so atividadeDasMaquinas runs anyway. In this state it can stop the
            // service and the tasks.
            alert.alertSucesso(activity, "Serviço", "Serviços inativos, sem dados para transmissão.", null);
            atividadeDasMaquinas();
        }
    }

    private void navReset() {
        AlertDialogUtil alert = new AlertDialogUtil();

        // The returned list is built locally and is never null. Its size only decides which
        // warning text is shown.
        List<Encomenda> novaLista = buscarEncomendasNaoSincronizadas();

        if (novaLista != null && novaLista.size() > 0) {
            alert.alertQuestao(activity, "Atenção", "As encomendas não sincronizadas serão perdidas.\nDeseja continuar?", new DelegateAlertAsyncResponse() {
                @Override
                public void sim() {

                    // The reset order is: stop the service, deactivate the tasks, delete photos
                    // and cache, clear the session, reset the database tables, open login and
                    // finish this screen.
                    stopServiceAndTask();
                    ControleTask.DesativarTarefas(getApplicationContext());
                    limpaArquivoFoto();
                    new SessionManager(activity).clear();

                    DatabaseHelper helper = new DatabaseHelper(context);
                    helper.ResetTable();

                    Intent intent = new Intent(activity, ActivityLogin.class);
                    activity.startActivity(intent);
                    activity.finish();
                }

                @Override
                public void nao() {

                }

                @Override
                public void ok() {

                }

            });
        } else {
            // Same steps as the branch above, with a milder message because there is nothing
            // unsent to lose.
            alert.alertQuestao(activity, "Resetar Aplicativo", "Deseja continuar?", new DelegateAlertAsyncResponse() {
                @Override
                public void sim() {

                    stopServiceAndTask();
                    ControleTask.DesativarTarefas(getApplicationContext());
                    limpaArquivoFoto();
                    new SessionManager(activity).clear();

                    DatabaseHelper helper = new DatabaseHelper(context);
                    helper.ResetTable();

                    Intent intent = new Intent(activity, ActivityLogin.class);
                    activity.startActivity(intent);
                    activity.finish();
                }

                @Override
                public void nao() {

                }

                @Override
                public void ok() {

                }

            });
        }
    }

    // DADOS DE RETORNO DO LEITOR DE CODIGO DE BARRAS
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner. Those
        // are passed to super.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            // abrirLeituraCodigoBarras sets the operational document id to 0 before scanning, so
            // scans started from this screen go to search. A positive id stored elsewhere sends
            // the scanned code to DialogColetaAvulsa instead.
            boolean coletaAvulsa = sessionManager.getIdDocumentoOperacional() > 0;
            // pegando conteudo do codigo de barras
            String scanContent = scanningResult.getContents();

            // A cancelled scan has null contents and is ignored, as is an empty code.
            if (scanContent != null && !"".equals(scanContent)) {
                if (coletaAvulsa) {
                    DialogColetaAvulsa dialogColetaAvulsa = new DialogColetaAvulsa(activity, scanContent);
                } else {
                    pesquisarEncomenda(scanContent);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void verificarAtualizacaoApp() {
        // The request object is not kept; the callback is the only result path. Errors are ignored
        // silently.
        VersaoVolley task = new VersaoVolley(context, new DelegateApiAsyncResponse() {
            @Override
            public void sucesso(RetornoVolley retorno) {
                Versao versao;
                if (retorno != null && retorno.isSucesso()) {
                    try {
                        versao = retorno.getVersao();
                        // The installed long version code is narrowed to int for the comparison.
                        // For example, installed 41 against store 42 with the show flag set opens
                        // the update dialog, while an equal store version does not.
                        final int versionCode = (int) PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));

                        if (versionCode < versao.getVersaoLoja() && versao.isFgMostrarMsgAtualizacao()) {
                            showUpdateAppDialog(versao);
                        }
                    } catch (Exception ex) {
                        LogBusiness.stacktrace(context, ex, "ActivityPrincipal", "verificarAtualizacaoApp", null);
                    }
                }
            }

            @Override
            public void erro(String erro) {

            }
        });
    }

    private void showUpdateAppDialog(final Versao versao) {

        String atualizacaoObrigatoria = "";

        // The mandatory flag only adds a sentence to the message here. Its real effect is in the
        // "later" button below.
        if (versao.isFgObrigaAtualizacao()) {
            atualizacaoObrigatoria = " ATUALIZAÇÃO OBRIGATÓRIA.";
        }

        final String titulo = "Nova versão App - Entregador Exemplo";
        final String msn = "Está disponível a nova versão " +
                "do aplicativo Entregador Exemplo " + versao.getVersaoAPP() + ", clique no botão " +
                "abaixo para realizar a atualização. Essa nova versão é mais estável e segura."
                + atualizacaoObrigatoria;

        // Touching outside does not close the dialog. "DEPOIS" closes it and, when the update is
        // mandatory, finishes this activity. "ATUALIZAR" leaves the dialog open while the store
        // opens.
        mMaterialDialog = new MaterialDialog(this)
                .setTitle(titulo)
                .setMessage(msn)
                .setCanceledOnTouchOutside(false)
                .setNegativeButton("DEPOIS", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        if (versao.isFgObrigaAtualizacao())
                            finish();
                    }
                }).setPositiveButton("ATUALIZAR", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The market scheme is tried first. If no app handles it,
                        // ActivityNotFoundException falls back to the store's web page for the
                        // same package.
                        final String appPackageName = getPackageName();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                            startActivity(intent);
                        }
                    }
                });

        mMaterialDialog.show();
    }

    public void startServiceAndTask() {
        try {

            // Checking first avoids a second start while the service is running.
            if (!serviceRunning()) {

                // From API 26 a background start needs startForegroundService, which obliges the
                // started service to call startForeground shortly after. Older versions use a
                // plain startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.startForegroundService(new Intent(context, SignalrService.class));
                } else {
                    this.startService(new Intent(context, SignalrService.class));
                }

            }
        } catch (Exception ex) {
            LogBusiness.stacktrace(context, ex, "ActivityPrincipal", "startServiceAndTask", "Erro ao inciar servico de comunicacão");
        }
    }

    /**
     * stopService is sent only when the running-services list shows SignalrService.
     */
    private void stopServiceAndTask() {
        if (serviceRunning()) {
            this.stopService(new Intent(context, SignalrService.class));
        }
    }

    public void dialogSenhaIncorreta(final Activity activityLogin) {

        // The dialog uses the activity passed in, not this one, and cannot be cancelled. OK clears
        // photos, the cache and that activity's session.
        AlertDialog.Builder builder = new AlertDialog.Builder(activityLogin);
        builder.setTitle("Login");
        builder.setMessage("A Senha esta incorreta, cofirme sua senha e tente novamente.");

        builder.setIcon(R.drawable.icon_foto_perfil);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                limpaArquivoFoto();
                new SessionManager(activityLogin).clear();
            }
        });
        builder.create().show();
    }

    private void abrirMapa(final List<Encomenda> encomendas) {
        // The progress dialog opens at once. The geolocation lookup starts 1000 ms later on the
        // main looper, and each callback closes the progress before continuing.
        LoadingDialog.showProgress(activity, "Carregando Encomendas...");
        try {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    MapaBusiness business = new MapaBusiness(context, activity);
                    business.obterGeolocalizacaoEncomendas(encomendas, new DelegateAsyncResponseEncomendas() {
                        @Override
                        public void sucesso(List<Long> listaEncomendas) {
                            Intent intent;
                            String encomendasIntent = "";
                            // Ids are joined with a trailing separator. For example ids 10 and 20
                            // become "10;20;" in the "encomendas" extra for ActivityMapa.
                            for (int i = 0; i < listaEncomendas.size(); i++) {
                                encomendasIntent += String.valueOf(listaEncomendas.get(i)) + ";";
                            }
                            LoadingDialog.closeProgress();
                            intent = new Intent(activity, ActivityMapa.class);
                            intent.putExtra("encomendas", encomendasIntent);
                            startActivity(intent);
                        }

                        @Override
                        public void erro(String s) {
                            LoadingDialog.closeProgress();
                            Toasty.error(context, "Erro na tentativa de obter a geolocalização das encomendas.", Toasty.LENGTH_LONG).show();
                        }
                    });
                }
            }, 1000);
        } catch (Exception ex) {
            LoadingDialog.closeProgress();
            Toasty.error(context, ex.getMessage(), Toasty.LENGTH_LONG).show();
        }
    }

    private void abrirBaixaAgrupada() {
        try {
            String guidAgupamento = sessionManager.getGuidAgupamento();
            // The result means: null for no grouped en-route items, a positive count for items
            // still unchecked, and 0 when all are checked. Only 0 opens the finishing screen.
            Integer qtdEncomenda = listasBusiness.getEncomendasAgrupadasEmRotaACaminhoNaoConferidas(guidAgupamento);
            if (qtdEncomenda == null) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertErro(activity, "Registrar Status Finalizador", "Não existe encomendas para serem baixadas.", new DelegateAlertAsyncResponse() {
                    @Override
                    public void nao() {

                    }

                    @Override
                    public void ok() {

                    }

                    @Override
                    public void sim() {

                    }
                });
            } else if (qtdEncomenda > 0) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                // Example: a count of 3 shows "Existem 3 encomendas pendentes de conferencia." and
                // blocks the grouped finish.
                alertDialogUtil.alertErro(activity, "Registrar Status Finalizador", "Existem " + qtdEncomenda + " encomendas pendentes de conferencia.", new DelegateAlertAsyncResponse() {
                    @Override
                    public void nao() {

                    }

                    @Override
                    public void ok() {

                    }

                    @Override
                    public void sim() {

                    }
                });
            } else {
                // Opens the delivery screen for the whole group. The group is identified by the
                // GUID stored in the session, and reversaAvulsa is 0.
                Intent intent = new Intent(activity, ActivityEntrega.class);
                intent.putExtra("reversaAvulsa", 0);
                intent.putExtra("GUIDAgrupamento", guidAgupamento);
                activity.startActivity(intent);
            }

        } catch (Exception ex) {
            LoadingDialog.closeProgress();
            Toasty.error(context, ex.getMessage(), Toasty.LENGTH_LONG).show();
        }
    }

    private void sincronizarPendentes() {
        try {
            // Correção de duplicidade de click no botão.
            if (SystemClock.elapsedRealtime() - ultimoClickSincronizar < 2500) {
                return;
            } else {
                ultimoClickSincronizar = SystemClock.elapsedRealtime();
            }

            LoadingDialog.showProgress(this, "Sincronizando...");

            // An empty result means sync may proceed. Otherwise the text explains why not and is
            // shown as a warning.
            String mensagem = ConnectivityUtil.isConnect(context, sessionManager, "Sincronização");

            if (!StringUtils.isNullOrEmpty(mensagem)) {
                LoadingDialog.closeProgress();
                Toasty.warning(this.context, mensagem, Toasty.LENGTH_LONG, true).show();
            } else {
                // The settings download takes a null callback, so nothing waits for it. Only the
                // notification upload decides the outcome.
                configuracoesBusiness.getConfiguracoesOnline(null);
                notificacaoBaixaBusiness.integrarNotificacaoBaixaOnLine(new DelegateAsyncResponse() {
                    @Override
                    public void sucesso() {
                        // Both callbacks wrap UI work in runOnUiThread, so they may arrive on any
                        // thread. Success does a full refresh to reload the counters after the
                        // upload.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.closeProgress();
                                refreshItems(null, null, false);
                            }
                        });
                    }

                    @Override
                    public void erro(String erro) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.closeProgress();
                                Toasty.warning(context, erro, Toasty.LENGTH_LONG, true).show();
                            }
                        });
                    }
                });
            }
        } catch (Exception ex) {
            Toasty.error(this.context, "Não foi possível sincronizar com o servidor, entrar em contato com suporte tecnico.", Toasty.LENGTH_LONG, true).show();
            LogBusiness.stacktrace(context, ex, "ActivityPrincipal", "sincronizarPendentes", null);
            LoadingDialog.closeProgress();
        }
    }

    private void habilitarDesabilitarCampoBuscar() {
        if (edtCodigoBusca != null) {
            // The text is cleared on every toggle. On LISTAS the bar is forced hidden, because
            // that panel does not support search.
            edtCodigoBusca.setText("");
            if (sessionManager.getPainelSelecionado().equals(EnumPainel.LISTAS)) {
                Toasty.warning(context, "Não é possível pesquisar no painel de lista.", Toasty.LENGTH_LONG).show();
                layoutBuscar.setVisibility(View.GONE);
            } else {
                layoutBuscar.setVisibility(layoutBuscar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        } else {
            layoutBuscar.setVisibility(View.GONE);
        }
    }

    /**
     * These panel switches pass refreshRapido=true. The view is rebuilt from the cached lists; the
     * group GUID is cleared; counters, services and alerts are not reloaded.
     */
    private void abrirLista() {
        refreshItems(EnumPainel.LISTAS, null, true);
    }

    private void abrirEmRota() {
        refreshItems(EnumPainel.EM_ROTA, null, true);
    }

    private void abrirOcorrencia() {
        refreshItems(EnumPainel.OCORRENCIAS, null, true);
    }

    private void abrirFinalizadas() {
        refreshItems(EnumPainel.FINALIZADAS, null, true);
    }

    private void abrirSincronismo() {
        refreshItems(EnumPainel.SINCRONISMO, null, true);
    }

    private void abrirLeituraCodigoBarras() {
        // A 0 marks the scan as a search, which onActivityResult checks. The scanner accepts every
        // format, keeps the image and locks orientation.
        sessionManager.setIdDocumentoOperacional(0L);
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setBarcodeImageEnabled(true);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }

    private void pesquisarEncomenda(String codigoBarra) {

        try {
            List<Encomenda> encomendas = null;
            showProgress(true);

            // A null or empty argument means the search uses the typed text.
            if (StringUtils.isNullOrEmpty(codigoBarra))
                codigoBarra = edtCodigoBusca.getText().toString();

            if (!StringUtils.isNullOrEmpty(codigoBarra)) {
                EnumPainel painelSelecionado;
                // In VISUALIZAR the search is limited to the list on screen. On other panels a
                // null id searches all items.
                if (sessionManager.getPainelSelecionado().equals(EnumPainel.VISUALIZAR)) {
                    encomendas = listasBusiness.filtrarEncomendas(codigoBarra, this.idDocumentoOperacionalPesquisa);
                    painelSelecionado = EnumPainel.VISUALIZAR;
                } else {
                    encomendas = listasBusiness.filtrarEncomendas(codigoBarra, null);
                    painelSelecionado = sessionManager.getPainelSelecionado();
                }

                if (encomendas != null) {
                    Beep.sucesso(context);
                    edtCodigoBusca.setText("");
                    edtCodigoBusca.clearFocus();
                    // refreshItems hides the search bar first, so it is shown again afterwards and
                    // stays open for more searches. The quick refresh keeps the current panel with
                    // only the matches.
                    refreshItems(painelSelecionado, encomendas, true);
                    layoutBuscar.setVisibility(View.VISIBLE);
                } else {
                    Beep.erro(context);
                    Toasty.warning(context, "Encomenda não encontrada", Toasty.LENGTH_SHORT).show();
                }
            } else {
                Beep.erro(context);
                Toasty.warning(context, "Sem informação para pesquisa", Toasty.LENGTH_SHORT).show();
            }
            // The progress is hidden on every path, including the catch below.
            showProgress(false);
        } catch (Exception ex) {
            showProgress(false);
            Toasty.error(context, "Erro ao pesquisar encomenda", Toasty.LENGTH_SHORT).show();
        }
    }

    private final BroadcastReceiver broadcastRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // IdLista is 0 when the extra is missing, which sends the flow past the list
                // branch.
                long idListaFinalizada = intent.getLongExtra("IdLista", 0);
                String mensagem = intent.getStringExtra("Mensagem");

                // Only a trimmed message longer than 5 characters is shown. For example "OK" is
                // dropped.
                if (!StringUtils.isNullOrEmpty(mensagem) && mensagem.trim().length() > 5)
                    Toasty.success(context, mensagem, Toasty.LENGTH_SHORT).show();

                // The AGRUPADAS check comes first, so on that panel IdLista is ignored. An
                // optional new GUID replaces the stored one, and an empty group falls back to a
                // quick EM_ROTA refresh.
                if (sessionManager.getPainelSelecionado().equals(EnumPainel.AGRUPADAS)) {
                    String guid = intent.getStringExtra("GUIDAgrupamento");
                    if (guid != null) sessionManager.setGuidAgupamento(guid);
                    List<Encomenda> encomenda = listasBusiness.getEncomendasAgrupadas(sessionManager.getGuidAgupamento());
                    if (encomenda != null && encomenda.size() > 0) {
                        refreshItems(EnumPainel.AGRUPADAS, encomenda, false);
                    } else {
                        sessionManager.setPainelSelecionado(EnumPainel.EM_ROTA);
                        refreshItems(sessionManager.getPainelSelecionado(), null, true);
                    }
                } else if (idListaFinalizada > 0) {
                    Lista lista = listasBusiness.getLista(idListaFinalizada);
                    // A list without a trip start date opens the VISUALIZAR panel with its items.
                    // A started list shows only its en-route items.
                    if (StringUtils.isNullOrEmpty(lista.getDtInicioViagem())) {
                        listarEncomendasLista(idListaFinalizada);
                    } else {
                        List<Encomenda> encomendas = listasBusiness.getEmRotaAcaminho();
                        if (encomendas == null) {
                            // With no en-route items the saved panel is set to LISTAS and a
                            // warning is shown, but the view is not rebuilt here.
                            sessionManager.setPainelSelecionado(EnumPainel.LISTAS);
                            Toasty.warning(context, "Não existe encomendas em rota para esta lista " + lista.getIdDocumentoOperacional(), Toasty.LENGTH_LONG).show();
                        } else {
                            // The filtered items go to refreshItems with a null panel. They show
                            // only when the saved panel accepts a passed list (such as EM_ROTA);
                            // on LISTAS, VISUALIZAR or AGRUPADAS the lists panel is shown instead.
                            List<Encomenda> listarEncomendas = encomendas.stream().filter(encomenda -> encomenda.getIdDocumentoOperacional() == idListaFinalizada).collect(Collectors.toList());
                            refreshItems(null, listarEncomendas, false);
                        }
                    }
                } else {
                    refreshItems(sessionManager.getPainelSelecionado(), null, false);
                }
            } catch (Exception erro) {
                Toasty.error(context, "Erro: " + erro.getMessage(), Toasty.LENGTH_SHORT).show();
            }
        }
    };

    private final BroadcastReceiver broadcastDeslogar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A forced logout with no confirmation. It runs the same wipe as a confirmed exit:
            // stop the service and tasks, clear the support and operation tables, photos, cache
            // and session, then return to login.
            stopServiceAndTask();
            ControleTask.DesativarTarefas(getApplicationContext());

            TableUtil tableUtil = new TableUtil(activity);
            tableUtil.clearTablesApoio();
            tableUtil.clearTablesOperacao();

            limpaArquivoFoto();
            new SessionManager(activity).clear();

            Intent intentLogin = new Intent(activity, ActivityLogin.class);
            activity.startActivity(intentLogin);
            activity.finish();
        }
    };

    @Override
    public void onResume() {
        // Runs before the group restore, so the permission flags and alert are current before
        // atividadeDasMaquinas reads allPermissionResultCheck below.
        validaPermissoes(false);
        // A stored GUID on the AGRUPADAS panel reloads the group's en-route items. A null result
        // falls back to EM_ROTA. Quick panel switches clear the GUID, so this applies only when
        // group mode was left open.
        if (sessionManager.getGuidAgupamento() != null && sessionManager.getPainelSelecionado().equals(EnumPainel.AGRUPADAS)) {
            List<Encomenda> encomenda = listasBusiness.getEncomendasAgrupadasEmRotaACaminho(sessionManager.getGuidAgupamento());
            if (encomenda != null) {
                refreshItems(EnumPainel.AGRUPADAS, encomenda, false);
            } else {
                refreshItems(EnumPainel.EM_ROTA, null, false);
            }
        }

        // Re-evaluated on every resume, so the service, tasks and location follow the current open
        // lists and pending sync.
        atividadeDasMaquinas();

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Leaving this screen stops background work: the receivers are removed, location is
        // stopped, SignalrService is stopped and the ControleTask tasks are deactivated.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastRefresh);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastDeslogar);

        statusActivity = false;
        serviceLocalizacao(false);
        stopServiceAndTask();
        ControleTask.DesativarTarefas(getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        // The flag is set before super.onStart. onStop does not clear it.
        statusActivity = true;
        super.onStart();
    }

    /**
     * A null painelSelect keeps the saved panel, with VISUALIZAR and AGRUPADAS falling back to
     * LISTAS. A null list uses that panel's cache. refreshRapido=true is a quick switch: the GUID
     * is cleared and counters and the finally checks are skipped. refreshRapido=false reloads the
     * counters first and afterwards refreshes the badge, alerts, services, the location prompt and
     * login validation.
     */
    public void refreshItems(EnumPainel painelSelect, List<Encomenda> encomendaSelecionada, boolean refreshRapido) {

        try {
            // Every panel-specific control is hidden first. Each branch shows only the controls
            // its panel needs.
            layoutBuscar.setVisibility(View.GONE);
            imgBtnMapa.setVisibility(View.GONE);
            imgBtnSincronizar.setVisibility(View.GONE);
            btnBaixaAgrupada.setVisibility(View.GONE);
            // Clearing the GUID ends group mode, so onResume will not restore AGRUPADAS after a
            // manual switch.
            if (refreshRapido) {
                sessionManager.setGuidAgupamento(null);
            } else {
                atualizarContadorMenu();
            }

            EnumPainel painel;
            if (painelSelect == null) {
                if (sessionManager.getPainelSelecionado().equals(EnumPainel.VISUALIZAR) || sessionManager.getPainelSelecionado().equals(EnumPainel.AGRUPADAS)) {
                    painel = EnumPainel.LISTAS;
                } else {
                    painel = sessionManager.getPainelSelecionado();
                }
            } else {
                painel = painelSelect;
            }

            // Search defaults to visible and sort to hidden. LISTAS hides search again, and
            // EM_ROTA shows sort only when it has items.
            if (menuPesquisa != null) {
                menuPesquisa.setVisible(true);
            }

            if (menuOrdenar != null) {
                menuOrdenar.setVisible(false);
            }
            swipyRefresh.setVisibility(View.VISIBLE);
            layoutSemLista.setVisibility(View.GONE);

            if (EnumPainel.LISTAS.equals(painel)) {
                sessionManager.setPainelSelecionado(EnumPainel.LISTAS);
                viewNomeLista.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_round_amarelo));
                txtNomeLista.setText(EnumPainel.LISTAS.getDescricao());
                // A null list cache swaps the recycler for the empty-state layout. With a quick
                // refresh this reflects the last counter load.
                if (listasDto == null) {
                    swipyRefresh.setVisibility(View.GONE);
                    layoutSemLista.setVisibility(View.VISIBLE);
                } else {
                    AdapterLista adapter = new AdapterLista(activity, listasDto);
                    recyclerView.setAdapter(adapter);
                    // The map on LISTAS uses delivery and collection items from all open lists.
                    // The lambda captures that result.
                    List<Encomenda> encomendas = listasBusiness.getAllEncomendasEntregaColetaTodasLista();
                    imgBtnMapa.setVisibility((encomendas != null && encomendas.size() > 0 ? View.VISIBLE : View.GONE));
                    imgBtnMapa.setOnClickListener(view -> {
                        abrirMapa(encomendas);
                    });
                }

                if (menuPesquisa != null) {
                    menuPesquisa.setVisible(false);
                }

            } else if (EnumPainel.EM_ROTA.equals(painel)) {

                // A passed list, such as search matches or one list's en-route items, overrides
                // the cache.
                if (encomendaSelecionada == null) {
                    encomendaSelecionada = emRotaDto;
                }

                sessionManager.setPainelSelecionado(EnumPainel.EM_ROTA);
                viewNomeLista.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_round_laranja));
                txtNomeLista.setText(EnumPainel.EM_ROTA.getDescricao());

                AdapterEmRota adapter = new AdapterEmRota(activity, encomendaSelecionada);
                recyclerView.setAdapter(adapter);

                imgBtnMapa.setVisibility(encomendaSelecionada != null && encomendaSelecionada.size() > 0 ? View.VISIBLE : View.GONE);
                // A copy is needed because lambdas can only capture effectively final locals, and
                // encomendaSelecionada is reassigned above.
                List<Encomenda> encomendasMapa = encomendaSelecionada;
                imgBtnMapa.setOnClickListener(view -> abrirMapa(encomendasMapa));

                if (menuOrdenar != null) {
                    menuOrdenar.setVisible(encomendaSelecionada != null && encomendaSelecionada.size() > 0);
                }

            } else if (EnumPainel.OCORRENCIAS.equals(painel)) {
                if (encomendaSelecionada == null) {
                    encomendaSelecionada = ocorrenciaDto;
                }

                sessionManager.setPainelSelecionado(EnumPainel.OCORRENCIAS);
                viewNomeLista.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_round_vermelho));
                txtNomeLista.setText(EnumPainel.OCORRENCIAS.getDescricao());

                AdapterOcorrencia adapter = new AdapterOcorrencia(activity, encomendaSelecionada);
                recyclerView.setAdapter(adapter);

            } else if (EnumPainel.FINALIZADAS.equals(painel)) {
                if (encomendaSelecionada == null) {
                    encomendaSelecionada = finalizadasDto;
                }

                sessionManager.setPainelSelecionado(EnumPainel.FINALIZADAS);

                viewNomeLista.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_round_verde));
                txtNomeLista.setText(EnumPainel.FINALIZADAS.getDescricao());

                AdapterFinalizado adapter = new AdapterFinalizado(activity, encomendaSelecionada);
                recyclerView.setAdapter(adapter);

            } else if (EnumPainel.SINCRONISMO.equals(painel)) {
                if (encomendaSelecionada == null) {
                    encomendaSelecionada = notificacaoBaixaDto;
                }
                sessionManager.setPainelSelecionado(EnumPainel.SINCRONISMO);

                viewNomeLista.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_round_azul));
                txtNomeLista.setText(EnumPainel.SINCRONISMO.getDescricao());

                AdapterSincronismo adapter = new AdapterSincronismo(activity, encomendaSelecionada);
                recyclerView.setAdapter(adapter);
                // The sync button appears only when there are pending items to send.
                imgBtnSincronizar.setVisibility(encomendaSelecionada != null && encomendaSelecionada.size() > 0 ? View.VISIBLE : View.GONE);

            } else if (EnumPainel.VISUALIZAR.equals(painel)) {
                sessionManager.setPainelSelecionado(EnumPainel.VISUALIZAR);
                viewNomeLista.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_round_cinza));
                txtNomeLista.setText(EnumPainel.VISUALIZAR.getDescricao());
                // VISUALIZAR has no cache fallback and shows exactly the list passed in.
                AdapterVizualizar adapter = new AdapterVizualizar(activity, encomendaSelecionada);
                recyclerView.setAdapter(adapter);
                imgBtnMapa.setVisibility(encomendaSelecionada != null && encomendaSelecionada.size() > 0 ? View.VISIBLE : View.GONE);
                List<Encomenda> encomendasMapa = encomendaSelecionada;
                imgBtnMapa.setOnClickListener(view -> abrirMapa(encomendasMapa));

            } else if (EnumPainel.AGRUPADAS.equals(painel)) {
                btnBaixaAgrupada.setVisibility(View.VISIBLE);
                sessionManager.setPainelSelecionado(EnumPainel.AGRUPADAS);
                viewNomeLista.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_round_azul_escuro));
                txtNomeLista.setText(EnumPainel.AGRUPADAS.getDescricao());
                // Needs a non-null list whose elements are Comparable. A null list throws, and the
                // catch below logs it. The items are sorted and their note items loaded before the
                // adapter sees them.
                Collections.sort(encomendaSelecionada);
                carregarItensNotaEncomenda(encomendaSelecionada);
                AdapterAgrupadas adapter = new AdapterAgrupadas(activity, encomendaSelecionada);
                recyclerView.setAdapter(adapter);
                menuOrdenar.setVisible(false);
                // The grouped finish button is rebound on every refresh of this panel.
                btnBaixaAgrupada.setOnClickListener(view -> abrirBaixaAgrupada());
            } else {
                sessionManager.setPainelSelecionado(EnumPainel.LISTAS);
                viewNomeLista.setBackground(ContextCompat.getDrawable(context, R.drawable.vector_round_amarelo));
                txtNomeLista.setText(EnumPainel.LISTAS.getDescricao());
                AdapterLista listas = new AdapterLista(activity, listasDto);
                recyclerView.setAdapter(listas);
            }

        } catch (Exception ex) {
            // Only the exception message is sent to the log. The finally block still runs.
            LogBusiness.enviarLog(context, "ActivityPrincipal", "refreshItems", ex.getMessage(), null, null);
        } finally {
            // For a full refresh this runs even after an exception: badge, swipe spinner and
            // alert, service start or stop, the location-required prompt and an async check that
            // the login is still active.
            if (!refreshRapido) {
                atualizarIconeNotificação();
                refreshComplete();

                //inicia o servico conexao caso nao esteja ativo
                atividadeDasMaquinas();
                checkLocalizacaoObrigatoria();
                new ValidarLoginAtivoAsync(context).execute();
            }
        }
    }

    /**
     * Returns a new list and never null. Each pending notification is matched to its item by item
     * id, or by operational document id when the item id is missing. Notifications with no
     * matching item are skipped.
     */
    private List<Encomenda> buscarEncomendasNaoSincronizadas() {
        List<NotificacaoBaixa> notificacaoBaixas = notificacaoBaixaBusiness.buscarListaNotificacoesPendentes();

        List<Encomenda> encomendaListz = new ArrayList<>();

        if (notificacaoBaixas != null) {
            Encomenda encomendaBusca;

            for (NotificacaoBaixa notif : notificacaoBaixas) {
                if (notif != null) {
                    // Created on demand because exit and reset can call this helper directly.
                    if (listasBusiness == null) {
                        listasBusiness = new ListasBusiness(context);
                    }

                    if (notif.getIdEncomenda() != null) {
                        encomendaBusca = listasBusiness.getEncomenda(notif.getIdEncomenda());
                    } else {
                        encomendaBusca = listasBusiness.getEncomenda(notif.getIdDocumentoOperacional());
                    }

                    if (encomendaBusca != null) {

                        // The notification's own status text is shown when present, otherwise
                        // "Pendente".
                        if (!StringUtils.isNullOrEmpty(notif.getDescricaoStatus())) {
                            encomendaBusca.setDescricaoStatus(notif.getDescricaoStatus());
                        } else {
                            encomendaBusca.setDescricaoStatus("Pendente");
                        }

                        encomendaListz.add(encomendaBusca);
                    }
                }
            }
        }

        return encomendaListz;
    }

    private void atualizarContadorMenu() {

        try {
            // Lista Encomenda
            List<Lista> list = listasBusiness.getListasEmAberto();
            listasDto = list;

            if (listasDto == null) {
                txtQtdLista.setText(String.valueOf("0"));
                sessionManager.setListasAtivas(null);
            } else {
                txtQtdLista.setText(String.valueOf(listasDto.size()));
            }

            List<Encomenda> emRotaList = listasBusiness.getEmRotaAcaminho();
            emRotaDto = emRotaList;

            if (emRotaDto == null) {
                txtQtdEmRota.setText(String.valueOf("0"));
                sessionManager.setEmTransito(0);
            } else {
                txtQtdEmRota.setText(String.valueOf(emRotaDto.size()));
                sessionManager.setEmTransito(emRotaDto.size());
            }

            List<Encomenda> finalizadaList = listasBusiness.getFinalizadas();
            finalizadasDto = finalizadaList;

            if (finalizadasDto == null) {
                txtQtdFinalizado.setText(String.valueOf("0"));
                sessionManager.setFinalizada(0);
            } else {
                txtQtdFinalizado.setText(String.valueOf(finalizadasDto.size()));
                sessionManager.setFinalizada(finalizadasDto.size());
            }

            List<Encomenda> ocorrenciasList = listasBusiness.getOcorrencias();
            ocorrenciaDto = ocorrenciasList;

            if (ocorrenciaDto == null) {
                txtQtdOcorrencia.setText(String.valueOf("0"));
                sessionManager.setOcorrencia(0);
            } else {
                txtQtdOcorrencia.setText(String.valueOf(ocorrenciaDto.size()));
                sessionManager.setOcorrencia(ocorrenciaDto.size());
            }

            // A non-empty result shows the alert strip, colours the sync label red and switches
            // the NOTIFICACAO_BAIXA task on. An empty result switches the task off.
            notificacaoBaixaDto = buscarEncomendasNaoSincronizadas();

            if (notificacaoBaixaDto.size() > 0) {
                layoutPrincipalAlerta.setVisibility(View.VISIBLE);
                txtQtdSincronizacao.setText(String.valueOf(notificacaoBaixaDto.size()));
                txtNomeSincronizacao.setTextColor(activity.getColor(R.color.botao_vermelho));
                ControleTask.ControleTask(context, EnumTimeTask.NOTIFICACAO_BAIXA, true);
            } else {
                layoutPrincipalAlerta.setVisibility(View.GONE);
                txtNomeSincronizacao.setTextColor(activity.getColor(R.color.texto_btn_principal));
                txtQtdSincronizacao.setText("0");
                ControleTask.ControleTask(context, EnumTimeTask.NOTIFICACAO_BAIXA, false);
            }

        } catch (Exception ex) {
            LogBusiness.enviarLog(context, "ActivityPrincipal", "atualizarContadorMenu", ex.getMessage(), null, null);
        }

    }

    private void atualizarAlertaInf() {

        try {
            // Priority order: pending notifications first, then missing permissions. Only one
            // alert line is shown at a time, and with neither the strip is hidden.
            if (this.notificacaoBaixaBusiness.buscarNotificacoesPendentes() > 0) {
                txtAlertaHomologacao.setVisibility(View.GONE);
                txtAlertaPermissao.setVisibility(View.GONE);
                txtAlertaSincronismo.setVisibility(View.VISIBLE);
                layoutPrincipalAlerta.setVisibility(View.VISIBLE);
            } else if (!this.allPermissionResultCheck()) {
                txtAlertaHomologacao.setVisibility(View.GONE);
                txtAlertaPermissao.setVisibility(View.VISIBLE);
                txtAlertaSincronismo.setVisibility(View.GONE);
                layoutPrincipalAlerta.setVisibility(View.VISIBLE);
            } else {
                txtAlertaHomologacao.setVisibility(View.GONE);
                layoutPrincipalAlerta.setVisibility(View.GONE);
                txtAlertaHomologacao.setText("ATENÇÃO: Versão de homologação 04/12/2023");
                txtAlertaPermissao.setVisibility(View.GONE);
                txtAlertaSincronismo.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            // On any error every alert and the strip are hidden.
            txtAlertaHomologacao.setVisibility(View.GONE);
            txtAlertaPermissao.setVisibility(View.GONE);
            txtAlertaSincronismo.setVisibility(View.GONE);
            layoutPrincipalAlerta.setVisibility(View.GONE);
        }
    }

    private void listarEncomendasLista(long idLista) {
        // Stores the list id so a search in VISUALIZAR stays within this list, then shows the
        // list's items through a quick refresh.
        this.idDocumentoOperacionalPesquisa = idLista;
        ListasBusiness listasBusiness = new ListasBusiness(context);
        List<Encomenda> encomendaListz = listasBusiness.getEncomendasPorLista(idLista);

        refreshItems(EnumPainel.VISUALIZAR, encomendaListz, true);
    }

    private void refreshComplete() {
        // Stops the swipe spinner and re-evaluates the alert strip after a full refresh.
        swipyRefresh.setRefreshing(false);
        atualizarAlertaInf();
    }

    private void navSair() {

        AlertDialogUtil alert = new AlertDialogUtil();

        List<Encomenda> encomendas = buscarEncomendasNaoSincronizadas();

        // The size of the unsent list picks the path. With unsent items, logout needs internet so
        // the server can log how many items are lost.
        if (encomendas.size() > 0) {

            alert.alertQuestao(activity, "Atenção", "As encomendas não sincronizadas serão perdidas.\nDeseja realmente sair?", new DelegateAlertAsyncResponse() {
                @Override
                public void sim() {
                    if (ConnectivityUtil.isConnect(context)) {
                        // Iniciando logout
                        DadosInstalacao dadosInstalacao = new DadosInstalacao(context);
                        // The log carries the driver id parsed from the session string, the
                        // contractor id, the installation token as its type, the app version, and
                        // a note with the count. For example 3 unsent items give "Deslogou o App
                        // contendo 3 Encomendas ...".
                        br.com.belrolia.baixamobile3r.class_auxiliar.Log log = new br.com.belrolia.baixamobile3r.class_auxiliar.Log();

                        if (sessionManager.getId() != null)
                            log.setIdMotorista(Integer.parseInt(sessionManager.getId()));

                        log.setIdContratante(Long.parseLong(String.valueOf(sessionManager.getIdContratante())));
                        log.setTipo(dadosInstalacao.getToken());
                        log.setVersaoAplicacao(dadosInstalacao.getVersao());
                        log.setObservacao("Deslogou o App contendo " + encomendas.size() + " Encomendas pendente de sincronização!");

                        // The request object is not kept; it is built before the tables and
                        // session are cleared, while the ids are still available.
                        DeslogarVolley requestDeslogar = new DeslogarVolley(context, log);

                        stopServiceAndTask();
                        ControleTask.DesativarTarefas(getApplicationContext());
                        TableUtil tableUtil = new TableUtil(activity);
                        tableUtil.clearTablesApoio();
                        tableUtil.clearTablesOperacao();

                        limpaArquivoFoto();
                        new SessionManager(activity).clear();

                        Intent intent = new Intent(activity, ActivityLogin.class);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        // Offline, the user stays logged in and nothing is deleted.
                        Toasty.error(context, "Não é permitido deslogar sem conexão com a internet. Para enviar log de encomendas pendente de sincronização!", Toasty.LENGTH_LONG, true).show();
                    }

                }

                @Override
                public void nao() {

                }

                @Override
                public void ok() {

                }

            });
        } else {
            // With nothing unsent, exit only needs confirmation and then runs the same wipe
            // without a server log.
            alert.alertQuestao(activity, "Sair", "Deseja realmente sair?", new DelegateAlertAsyncResponse() {
                @Override
                public void sim() {
                    stopServiceAndTask();
                    ControleTask.DesativarTarefas(getApplicationContext());

                    TableUtil tableUtil = new TableUtil(activity);
                    tableUtil.clearTablesApoio();
                    tableUtil.clearTablesOperacao();

                    limpaArquivoFoto();
                    new SessionManager(activity).clear();

                    Intent intent = new Intent(activity, ActivityLogin.class);
                    activity.startActivity(intent);
                    activity.finish();
                }

                @Override
                public void nao() {

                }

                @Override
                public void ok() {

                }

            });
        }
    }

    private void navRecarregar() {
        try {
            // Correção de duplicidade de click no botão.
            if (SystemClock.elapsedRealtime() - ultimoClickRecarregar < 2000) {
                return;
            } else {
                ultimoClickRecarregar = SystemClock.elapsedRealtime();
            }

            AlertDialogUtil alertError = new AlertDialogUtil();
            String mensagem = ConnectivityUtil.isConnect(context, sessionManager, "Recarregar encomendas");

            if (StringUtils.isNullOrEmpty(mensagem)) {

                List<Encomenda> encomendas = buscarEncomendasNaoSincronizadas();

                // A reload replaces the local lists, so it is refused while any item has not been
                // sent.
                if (encomendas.size() > 0) {
                    alertError.alertErro(activity, "Recarregar", "Existe encomendas não enviadas para o servidor.\n Favor sincronizar as encomendas antes de atualizar com o servidor.", null);
                } else {

                    LoadingDialog.showProgress(activity, "Buscando atualizações...");
                    ListasBusiness listasBusiness = new ListasBusiness(context);

                    // The settings download is not awaited. The list download decides success; on
                    // success app data is sent, LISTAS gets a full refresh and the progress dialog
                    // is closed.
                    configuracoesBusiness.getConfiguracoesOnline(null);
                    listasBusiness.getListasOnline(true, new DelegateAsyncResponse() {
                        @Override
                        public void sucesso() {
                            DadosAplicativoBusiness b = new DadosAplicativoBusiness(context);
                            b.enviar(null);
                            refreshItems(EnumPainel.LISTAS, null, false);
                            Toasty.success(context, "Atualizado com sucesso!!!", Toasty.LENGTH_SHORT).show();
                            LoadingDialog.closeProgress();
                        }

                        @Override
                        public void erro(String erro) {
                            alertError.alertErro(activity, "Recarregar", erro, null);
                            LoadingDialog.closeProgress();
                        }
                    });
                }
            } else {
                alertError.alertErro(activity, "Recarregar", mensagem, null);
            }

        } catch (Exception ex) {
            // Any exception only closes the progress dialog, without a message.
            LoadingDialog.closeProgress();
        }
    }

    private void limpaArquivoFoto() {
        try {
            // Deletes only the entries directly inside the app's external Pictures folder. A
            // subfolder with content stays, since File.delete fails on non-empty directories.
            // Errors are swallowed, and the cache is cleared afterwards either way.
            String diretorio = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/br.com.belrolia.baixamobile3r/files/Pictures/";
            File dir = new File(diretorio);
            if (dir.isDirectory()) {
                for (File f : dir.listFiles()) {
                    f.delete();
                }
            }
        } catch (Exception ex) {

        }

        deleteCache();
    }

    private void deleteCache() {
        try {
            // Deletes the whole internal cache folder recursively, including the folder itself.
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first: children are deleted before their parent. For cache/a/b.txt the order is b.txt,
     * a, then cache. Only the result for the given entry is returned, and it is false for null or
     * for a path that is neither file nor folder.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            for (File filho : dir.listFiles()) {
                deleteDir(filho);
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    private void navOrdenar(int ordem) {
        // The progress dialog opens here and the async sort runs with the chosen order.
        LoadingDialog.showProgress(this, "Classificando...");
        new ClassificarEncomendasAsync(context, ordem).execute();
    }

    private boolean serviceRunning() {

        // Matches SignalrService by class name in the running-services list. Since Android O this
        // list includes only the app's own services, which is all this check needs.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SignalrService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    private void atividadeDasMaquinas() {
        String mensagem = ConnectivityUtil.isConnect(context, sessionManager, "atividadeDasMaquinas");

        // Open lists turn location on. The service and tasks start only when the connectivity
        // check gives no message and all permissions are flagged.
        if (listasBusiness.isListasEmAberto()) {
            serviceLocalizacao(true);
            // Se não tive mensagem de alerta e as permissões estiverem liberadas
            if (StringUtils.isNullOrEmpty(mensagem) && this.allPermissionResultCheck()) {
                // Inicia os serviços
                startServiceAndTask();
                // Inicia as task
                ControleTask.AtivarTarefas(getApplicationContext());
            }
        } else if (!notificacaoBaixaBusiness.isNotificacaoPendenteSincronismo() && sessionManager.getBloquearStopServico() == 0) {
            if (StringUtils.isNullOrEmpty(mensagem)) {
                DadosAplicativoBusiness b = new DadosAplicativoBusiness(context);
                b.enviar(null);
            }

            stopServiceAndTask();
            ControleTask.DesativarTarefas(getApplicationContext());
            serviceLocalizacao(false);
        }
    }

    private void showProgress(final boolean show) {

        // The medium animation duration is used. Visibility is set at once and again when the fade
        // ends, so a hide still ends as GONE after the fade.
        int mShortAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(mShortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    public static void atualizarIconeNotificação() {

        // Reads the view through the static activity. The badge may not exist before the menu is
        // inflated, and then nothing happens.
        TextView txtNotificacao = activity.findViewById(R.id.txt_qtde_notificacao);

        if (txtNotificacao != null) {
            ControleNotificacaoDao notificacaoDao = new ControleNotificacaoDao(activity);
            int qtde = notificacaoDao.buscarQtdePendente();
            if (qtde > 0) {
                txtNotificacao.setVisibility(View.VISIBLE);
                // Counts below 10 get a leading zero, for example 5 shows "05" and 12 shows "12".
                txtNotificacao.setText(qtde <= 9 ? "0" + qtde : String.valueOf(qtde));
            } else {
                txtNotificacao.setVisibility(View.GONE);
            }
        }
    }

    private void serviceLocalizacao(boolean ligar) {

        // Without both fine and coarse location nothing happens, stop requests included.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // From Q on the GPS tracker is used and started only when it cannot already get a
            // location. Older versions restart LocalizacaoService by stopping it before each
            // start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (ligar) {
                    if (!localizacaoTracker.canGetLocation()) {
                        localizacaoTracker.startLocalizacao();
                    }
                } else {
                    this.localizacaoTracker.stopUsingGPS();
                }
            } else {
                if (ligar) {
                    localizacaoService.stop();
                    localizacaoService.start(context);
                } else {
                    localizacaoService.stop();
                }
            }
        }
    }

    private void carregarItensNotaEncomenda(List<Encomenda> encomendaSelecionada) {
        // An empty list makes no queries. Otherwise each item gets its note items through one DAO
        // lookup per item id.
        if (encomendaSelecionada.size() > 0) {
            ItemNotaDao itemNotaDao = new ItemNotaDao(context);
            for (Encomenda encomenda : encomendaSelecionada) {
                encomenda.setItensNota(itemNotaDao.buscarItemEncomenda(encomenda.getIdEncomenda()));
            }
        }
    }
}
