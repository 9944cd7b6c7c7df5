/*
 * Collects a status snapshot of the device and the logged-in driver and sends it to the server
 * through DadosAplicativoVolley. The snapshot includes session data, installation details, battery
 * level, the last known location, the SignalR connection id, the runtime permission states and the
 * session counters. Each permission check returns 1 when granted and 0 otherwise. serviceRunning
 * separately reports whether SignalrService appears among the running services.
 */
package br.com.belrolia.baixamobile3r.business;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import br.com.belrolia.baixamobile3r.class_auxiliar.DadosAplicativo;
import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.service.SignalrService;
import br.com.belrolia.baixamobile3r.util.ConnectivityUtil;
import br.com.belrolia.baixamobile3r.util.DadosInstalacao;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.SignalrUtil;
import br.com.belrolia.baixamobile3r.util.Utilitario;
import br.com.belrolia.baixamobile3r.volley.DadosAplicativoVolley;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

public class DadosAplicativoBusiness {
    private final Context context;


    public DadosAplicativoBusiness(Context context) {
        this.context = context;
    }

    /**
     * Any exception while building the payload is caught and reported through response.erro with
     * the exception's own message. A null response is tolerated.
     */
    public void enviar(DelegateAsyncResponse response) {

        try {

            String codigoSinalR = null;

            // Uses the existing SignalR connection id if there is one. Otherwise it only tries to
            // open a connection when the device is online.
            if (SignalrUtil.getCodigoConexao() != null) {
                codigoSinalR = SignalrUtil.getCodigoConexao();
            } else {
                if (ConnectivityUtil.isConnect(context)) {
                    // The connection starts in the background, so codigoSinalR stays null for this
                    // send and the server receives no SignalR token this time.
                    SignalrUtil.iniciarConexao();
                }
            }

            SessionManager sessionManager = new SessionManager(context);
            DadosInstalacao dadosInstalacao = new DadosInstalacao(context);
            DadosAplicativo dadosAplicativo = new DadosAplicativo();

            // Integer.parseInt throws NumberFormatException for a null or non-numeric session id,
            // which ends in the catch below with nothing sent.
            dadosAplicativo.setIdMotorista(Integer.parseInt(sessionManager.getId()));
            dadosAplicativo.setNmMotorista(sessionManager.getNome());
            dadosAplicativo.setAndroid(dadosInstalacao.getAndroid());
            dadosAplicativo.setFabricante(dadosInstalacao.getFabricante());
            dadosAplicativo.setModelo(dadosInstalacao.getModelo());
            dadosAplicativo.setVersao(dadosInstalacao.getVersao());
            dadosAplicativo.setSerie(dadosInstalacao.getSerie());
            dadosAplicativo.setTokenInstalacao(dadosInstalacao.getToken());
            // The float goes out as text, e.g. 0.85f becomes "0.85".
            float nivelBateria = Utilitario.getNivelBateria(context);
            dadosAplicativo.setBateria(String.valueOf(nivelBateria));
            // These are static fields holding the last location recorded elsewhere in the app, not
            // a fresh GPS reading.
            dadosAplicativo.setLatitude(Usuario.Latitude);
            dadosAplicativo.setLongitude(Usuario.Longitude);
            dadosAplicativo.setTokenSignalr(codigoSinalR);
            dadosAplicativo.setTipoContratante(sessionManager.getTipoContratante());
            dadosAplicativo.setNmContratante(sessionManager.getNomeContratante());
            dadosAplicativo.setDataUltimaLocalizacao(Usuario.DataUltimaLocalizacao);

            //verificarPermissoes do App
            dadosAplicativo.setPermissaoCamera(checkPermissaoCAMERA());
            dadosAplicativo.setPermissaoLerArquivo(checkPermissaoLER_ARQUIVO());
            dadosAplicativo.setPermissaoGravarArquivo(checkPermissaoGRAVAR_ARQUIVO());
            dadosAplicativo.setPermissaoGPS(checkPermissaoGPS());
            //alta precisao
            dadosAplicativo.setPermissaoGPSAltaPrecisao(checkPermissaoGPS_ALTA());
            //background
            dadosAplicativo.setPermissaoGPSSegundoPlano(checkPermissaoGPS_BACKGROUND());
            // Active lists, last delivery date and the per-status counters come as stored in the
            // session, unchanged.
            dadosAplicativo.setListas(sessionManager.getListasAtivas());

            dadosAplicativo.setDataUltimaBaixa(sessionManager.getDataUltimaBaixa());
            dadosAplicativo.setEmTransito(sessionManager.getEmTransito());
            dadosAplicativo.setFinalizada(sessionManager.getFinalizada());
            dadosAplicativo.setOcorrencia(sessionManager.getOcorrencia());

            //dados Aplicativo Detalhado LOG no LOGCAT
            String dados =
                    "latitude..: " + Usuario.Latitude + "\n" +
                            "longitude.: " + Usuario.Longitude + "\n" +
                            "Data: " + DateUtil.getDataAtual() + "\n" +
                            "IdMotorista: " + sessionManager.getId() + "\n" +
                            "SignalR: " + codigoSinalR + "\n" +
                            "Contratante: " + sessionManager.getNomeContratante() + "\n" +
                            "Bateria: " + nivelBateria + "\n";

            // Written to logcat only; this summary is not part of the payload.
            Log.i("INFO", "---------------Dados App------------ \n" + dados);

            // Success ignores the contents of RetornoVolley, so any reply that reaches sucesso
            // counts as delivered.
            new DadosAplicativoVolley(context, dadosAplicativo, new DelegateApiAsyncResponse() {
                @Override
                public void sucesso(RetornoVolley retornoApi) {
                    if (response != null)
                        response.sucesso();
                }

                @Override
                public void erro(String mensagem) {
                    if (response != null)
                        response.erro(mensagem);
                }
            });


        } catch (Exception ex) {

            if (response != null)
                response.erro(ex.getMessage());

        }
    }

    /**
     * This check and the ones below share one pattern: start at 1 and drop to 0 when
     * checkSelfPermission reports anything other than PERMISSION_GRANTED.
     */
    private int checkPermissaoCAMERA() {

        int result = 1;

        int permissionState = ActivityCompat.checkSelfPermission(context,
                android.Manifest.permission.CAMERA);

        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            result = 0;
        }
        return result;
    }

    private int checkPermissaoLER_ARQUIVO() {

        int result = 1;

        // From API 33 the legacy storage permission is not checked, so 1 is reported without
        // asking the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

            int permissionState = ActivityCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                result = 0;
            }
        }
        return result;
    }

    private int checkPermissaoGRAVAR_ARQUIVO() {

        int result = 1;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int permissionState = ActivityCompat.checkSelfPermission(context,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                result = 0;
            }
        }
        return result;
    }

    private int checkPermissaoGPS() {

        int result = 1;

        int permissionState = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            result = 0;
        }

        return result;
    }

    private int checkPermissaoGPS_ALTA() {

        int result = 1;

        int permissionState = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            result = 0;
        }

        return result;
    }

    private int checkPermissaoGPS_BACKGROUND() {

        int result = 1;

        // Before API 29 there is no separate background-location permission, so older devices
        // always report 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {  // 29

            int permissionState = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                result = 0;
            }
        }
        return result;
    }

    //Verifica se o serviço SignalR está rodando
    private boolean serviceRunning() {

        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Compares fully qualified class names. On recent Android versions getRunningServices
        // returns only the app's own services, which is enough to find SignalrService.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (SignalrService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


}
