/*
 * Runs an Android service that keeps a SignalR hub connection open and turns each incoming
 * "track3rNotificacao" event into local data changes, system notifications and in-app alerts. The
 * lifecycle methods set up the connection: onCreate promotes the service to the foreground on API
 * 26 and up, onStartCommand opens the connection and registers notificacao as the handler, and
 * onDestroy closes it. notificacao branches on the notification type, parsing the JSON payload
 * into a Mensagem and updating messages, encomendas or listas through the DAOs and ListasBusiness.
 * For each type that needs a system notification, createNotificationChannel runs before
 * criarNotificacaoExterna so that the channel exists on API 26 and up. alertar stores a pending
 * ControleNotificacao and, while ActivityPrincipal is active, broadcasts a refresh to it.
 */
package br.com.belrolia.baixamobile3r.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.R;
import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.class_dao.ControleNotificacao;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.class_dao.Mensagem;
import br.com.belrolia.baixamobile3r.dao.ControleNotificacaoDao;
import br.com.belrolia.baixamobile3r.dao.MensagemDao;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.enums.EnumStatus;
import br.com.belrolia.baixamobile3r.enums.EnumTipoNotificacao;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.SignalrUtil;
import br.com.belrolia.baixamobile3r.volley.BuscarEncomendaIndividualVolley;
import br.com.belrolia.baixamobile3r.volley.BuscarListaIndividualVolley;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

import com.google.gson.Gson;

/**
 * Started rather than bound, since onBind returns null, so the service is driven only by start and
 * stop requests and by hub events.
 */
public class SignalrService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

        // Below API 26 no foreground notification is posted, and the service runs as an ordinary
        // started service; the IMPORTANCE_MIN channel keeps the persistent notification with id 1
        // unobtrusive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_MIN);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle("Tarefas")
                .setContentText("Iniciado")
                .build();

            // From API 30 the foreground type is passed explicitly; the platform rejects a type
            // that the service has not declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(1, notification);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        SignalrUtil.iniciarConexao();

        // The handler receives four strings in order: type, title, message text and the JSON
        // payload that notificacao parses into a Mensagem.
        SignalrUtil.getHubConnection().on("track3rNotificacao", this::notificacao, String.class, String.class, String.class, String.class);

        // START_STICKY makes the system recreate the service after it is killed and call this
        // method again, with a null intent, which is harmless here because the intent is not read,
        // so the connection is reopened.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        SignalrUtil.fecharConexao();
        super.onDestroy();
    }

    /**
     * Dispatches on tipoNotificacao with equals, so a null type throws. The alertar flag defers
     * the in-app alert to the end; the INSERIR_ENCOMENDA and BUSCAR_LISTA branches leave it false
     * and raise the alert from their network callbacks instead. Unknown types fall to the final
     * else and are shown as a test notification.
     */
    private void notificacao(String tipoNotificacao, String titulo, String mensagem, String mensagemObjeto) {

        boolean alertar = false;
        Context context = getApplicationContext();
        ListasBusiness listasBusiness = new ListasBusiness(context);
        SessionManager sessionManager = new SessionManager(context);

        // The test type parses no payload and sends no acknowledgement to the hub.
        if (tipoNotificacao.equals(EnumTipoNotificacao.TESTE_NOTIFICACAO.getValue())) {

            alertar = true;

            createNotificationChannel(EnumTipoNotificacao.TESTE_NOTIFICACAO);

            criarNotificacaoExterna(context, titulo, mensagem, EnumTipoNotificacao.TESTE_NOTIFICACAO);

        } else if (tipoNotificacao.equals(EnumTipoNotificacao.MENSAGEM_ENCOMENDA.getValue())) {

            alertar = true;

            createNotificationChannel(EnumTipoNotificacao.MENSAGEM_ENCOMENDA);

            Gson gson = new Gson();
            MensagemDao mensagemDao = new MensagemDao(context);
            // If mensagemObjeto is null or empty, fromJson yields null and the later
            // getIdControleNotificacao call throws. The same holds in every branch that parses the
            // payload.
            Mensagem mensagemNotificacao = gson.fromJson(mensagemObjeto, Mensagem.class);
            mensagemDao.create(mensagemNotificacao);

            criarNotificacaoExterna(context, titulo, mensagem, EnumTipoNotificacao.MENSAGEM_ENCOMENDA);

            String tipoContratante = String.valueOf(sessionManager.getTipoContratante());

            // Acknowledges the event by sending tipoContratante and the message's control id to
            // the hub method RetornoNotificacao. Every branch except the test type and the
            // fallback does this.
            SignalrUtil.getHubConnection().invoke("RetornoNotificacao", tipoContratante, mensagemNotificacao.getIdControleNotificacao().toString());

        } else if (tipoNotificacao.equals(EnumTipoNotificacao.TRATATIVA.getValue())) {

            alertar = true;

            Gson gson = new Gson();
            MensagemDao mensagemDao = new MensagemDao(context);
            Mensagem mensagemNotificacao = gson.fromJson(mensagemObjeto, Mensagem.class);

            // The encomenda is updated only if it is already stored locally: the occurrence and
            // destination flags are cleared, tratativa is set and the status becomes EM_ROTA. When
            // it is missing, no notification is shown and the message is not saved, yet alertar
            // stays true and the acknowledgement is still sent.
            Encomenda encomenda = listasBusiness.getEncomenda(mensagemNotificacao.getIdEncomenda());
            if (encomenda != null) {
                encomenda.setFgOcorrencia(false);
                encomenda.setFgTratativa(true);
                encomenda.setFgCaminhoDestinatario(false);
                encomenda.setIdStatus(EnumStatus.EM_ROTA.getKey());
                encomenda.setDescricaoStatus(EnumStatus.EM_ROTA.getValue());

                listasBusiness.atualizarEncomenda(encomenda);

                createNotificationChannel(EnumTipoNotificacao.TRATATIVA);

                criarNotificacaoExterna(context, titulo, mensagem, EnumTipoNotificacao.TRATATIVA);

                mensagemDao.create(mensagemNotificacao);
            }

            String tipoContratante = String.valueOf(sessionManager.getTipoContratante());

            SignalrUtil.getHubConnection().invoke("RetornoNotificacao", tipoContratante, mensagemNotificacao.getIdControleNotificacao().toString());

        } else if (tipoNotificacao.equals(EnumTipoNotificacao.RETIRA_ENCOMENDA.getValue())) {

            alertar = true;

            createNotificationChannel(EnumTipoNotificacao.RETIRA_ENCOMENDA);

            Gson gson = new Gson();
            Mensagem mensagemNotificacao = gson.fromJson(mensagemObjeto, Mensagem.class);

            // Removes the encomenda by id from whatever local lista holds it.
            listasBusiness.notificacaoRemoverEncomendaLista(mensagemNotificacao.getIdEncomenda());

            criarNotificacaoExterna(context, titulo, mensagem, EnumTipoNotificacao.RETIRA_ENCOMENDA);

            String tipoContratante = String.valueOf(sessionManager.getTipoContratante());

            SignalrUtil.getHubConnection().invoke("RetornoNotificacao", tipoContratante, mensagemNotificacao.getIdControleNotificacao().toString());

        } else if (tipoNotificacao.equals(EnumTipoNotificacao.CANCELA_LISTA.getValue())) {

            alertar = true;

            createNotificationChannel(EnumTipoNotificacao.CANCELA_LISTA);

            Gson gson = new Gson();
            Mensagem mensagemNotificacao = gson.fromJson(mensagemObjeto, Mensagem.class);

            // The result of apagarLista is ignored here, so the alert and notification appear even
            // when no local lista was deleted.
            listasBusiness.apagarLista(mensagemNotificacao.getIdDocumentoOperacional());

            criarNotificacaoExterna(context, titulo, mensagem, EnumTipoNotificacao.CANCELA_LISTA);

            String tipoContratante = String.valueOf(sessionManager.getTipoContratante());

            SignalrUtil.getHubConnection().invoke("RetornoNotificacao", tipoContratante, mensagemNotificacao.getIdControleNotificacao().toString());

        } else if (tipoNotificacao.equals(EnumTipoNotificacao.FINALIZAR_LISTA.getValue())) {

            Gson gson = new Gson();
            Mensagem mensagemNotificacao = gson.fromJson(mensagemObjeto, Mensagem.class);

            // Unlike CANCELA_LISTA, the notification and alert appear only if a local lista was
            // actually deleted, but the acknowledgement is sent in both cases.
            boolean apagar = listasBusiness.apagarLista(mensagemNotificacao.getIdDocumentoOperacional());

            if (apagar) {

                alertar = true;

                createNotificationChannel(EnumTipoNotificacao.FINALIZAR_LISTA);

                criarNotificacaoExterna(context, titulo, mensagem, EnumTipoNotificacao.FINALIZAR_LISTA);
            }

            String tipoContratante = String.valueOf(sessionManager.getTipoContratante());

            SignalrUtil.getHubConnection().invoke("RetornoNotificacao", tipoContratante, mensagemNotificacao.getIdControleNotificacao().toString());

        } else if (tipoNotificacao.equals(EnumTipoNotificacao.INSERIR_ENCOMENDA.getValue())) {

            Gson gson = new Gson();
            Mensagem mensagemNotificacao = gson.fromJson(mensagemObjeto, Mensagem.class);

            Encomenda encomenda = listasBusiness.getEncomenda(mensagemNotificacao.getIdEncomenda());

            // An encomenda already stored locally is silently skipped, so a repeated event does
            // not fetch or notify twice. The acknowledgement below is sent right away, before the
            // fetch finishes.
            if (encomenda == null) {

                DelegateApiAsyncResponse delegateApi = new DelegateApiAsyncResponse() {
                    @Override
                    public void sucesso(RetornoVolley retornoVolley) {

                        // On success, the fetched encomenda is stored first, and only then are the
                        // channel, the system notification and the alert created.
                        listasBusiness.retornoApiBuscarEncomendaIndividual(retornoVolley);

                        createNotificationChannel(EnumTipoNotificacao.INSERIR_ENCOMENDA);

                        criarNotificacaoExterna(context, titulo, mensagem, EnumTipoNotificacao.INSERIR_ENCOMENDA);

                        alertar(context, titulo, mensagem);
                    }

                    @Override
                    public void erro(String erro) {
                        // On failure, only an in-app alert is recorded, with the error text as its
                        // message; no system notification is posted.
                        alertar(context, titulo, erro);
                    }
                };

                long idEncomenda = mensagemNotificacao.getIdEncomenda();
                // The request object is created and not kept; its outcome reaches only
                // delegateApi.
                new BuscarEncomendaIndividualVolley(context, idEncomenda, delegateApi);
            }

            String tipoContratante = String.valueOf(sessionManager.getTipoContratante());

            SignalrUtil.getHubConnection().invoke("RetornoNotificacao", tipoContratante, mensagemNotificacao.getIdControleNotificacao().toString());

        } else if (tipoNotificacao.equals(EnumTipoNotificacao.BUSCAR_LISTA.getValue())) {

            Gson gson = new Gson();
            Mensagem mensagemNotificacao = gson.fromJson(mensagemObjeto, Mensagem.class);

            // Fetch when no local lista exists, or when the local one is finalized, in which case
            // it is deleted first and then fetched again. An existing unfinished lista gets no
            // notification and no alert, only the acknowledgement.
            boolean buscarLista = false;

            Lista lista = listasBusiness.getLista(mensagemNotificacao.getIdDocumentoOperacional());

            if (lista != null) {
                if (lista.isFgFinalizada()) {
                    listasBusiness.apagarLista(mensagemNotificacao.getIdDocumentoOperacional());
                    buscarLista = true;
                }
            } else {
                buscarLista = true;
            }

            if (buscarLista) {

                createNotificationChannel(EnumTipoNotificacao.BUSCAR_LISTA);

                // Here the system notification is posted before the fetch, so it appears even if
                // the fetch later fails. The in-app alert waits for the callback.
                criarNotificacaoExterna(context, titulo, mensagem, EnumTipoNotificacao.BUSCAR_LISTA);

                DelegateApiAsyncResponse delegateApi = new DelegateApiAsyncResponse() {
                    @Override
                    public void sucesso(RetornoVolley retornoVolley) {

                        listasBusiness.retornoApiBuscarListaIndividual(retornoVolley);

                        alertar(context, titulo, mensagem);
                    }

                    @Override
                    public void erro(String erro) {
                        alertar(context, titulo, erro);
                    }
                };

                long idDocumentoOperacional = mensagemNotificacao.getIdDocumentoOperacional();
                new BuscarListaIndividualVolley(context, idDocumentoOperacional, delegateApi);
            }

            String tipoContratante = String.valueOf(sessionManager.getTipoContratante());

            SignalrUtil.getHubConnection().invoke("RetornoNotificacao", tipoContratante, mensagemNotificacao.getIdControleNotificacao().toString());

        } else if (tipoNotificacao.equals(EnumTipoNotificacao.NOTIFICACAO.getValue())) {

            alertar = true;

            createNotificationChannel(EnumTipoNotificacao.NOTIFICACAO);

            Gson gson = new Gson();
            // The payload is parsed only to obtain the control id for the acknowledgement.
            Mensagem mensagemNotificacao = gson.fromJson(mensagemObjeto, Mensagem.class);

            criarNotificacaoExterna(context, titulo, mensagem, EnumTipoNotificacao.NOTIFICACAO);

            String tipoContratante = String.valueOf(sessionManager.getTipoContratante());

            SignalrUtil.getHubConnection().invoke("RetornoNotificacao", tipoContratante, mensagemNotificacao.getIdControleNotificacao().toString());

        } else {

            // Unrecognised types reuse the test channel and notification id, and send no
            // acknowledgement.
            alertar = true;

            createNotificationChannel(EnumTipoNotificacao.TESTE_NOTIFICACAO);

            criarNotificacaoExterna(context, titulo, mensagem, EnumTipoNotificacao.TESTE_NOTIFICACAO);
        }

        if (alertar) {
            alertar(context, titulo, mensagem);
        }

    }

    /**
     * The record is always stored with pendenteApresentacao set to true and the current date. The
     * LocalBroadcastManager broadcast "reflesh_principal", which carries the message text, goes
     * out only while ActivityPrincipal.statusActivity is true.
     */
    private void alertar(Context context, String titulo, String mensagem) {

        ControleNotificacaoDao controleNotificacaoDao = new ControleNotificacaoDao(context);

        ControleNotificacao controleNotificacao = new ControleNotificacao();
        controleNotificacao.setPendenteApresentacao(true);
        controleNotificacao.setTitulo(titulo);
        controleNotificacao.setMensagem(mensagem);
        controleNotificacao.setData(DateUtil.getDataAtual());

        controleNotificacaoDao.create(controleNotificacao);

        if (ActivityPrincipal.statusActivity) {
            Intent intent = new Intent("reflesh_principal");
            intent.putExtra("Mensagem", mensagem);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }

    /**
     * Each notification type gets its own channel, with both its id and its name taken from
     * getCanal(). It is created only when missing, because the system keeps an existing channel's
     * importance and user settings.
     */
    private void createNotificationChannel(EnumTipoNotificacao enumTipoNotificacao) {

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(enumTipoNotificacao.getCanal());
            if (notificationChannel == null) {
                NotificationChannel channel = new NotificationChannel(enumTipoNotificacao.getCanal(),
                                                                      enumTipoNotificacao.getCanal(),
                                                                      NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Canal de Notificação da Track3r");
                notificationManager.createNotificationChannel(channel);
            }

        }
    }

    private void criarNotificacaoExterna(Context context, String titulo, String mensagem, EnumTipoNotificacao enumTipoNotificacao) {

        // The builder targets the type's channel, which must already exist on API 26 and up, or
        // the notification is not shown.
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, enumTipoNotificacao.getCanal());

        Intent resultIntent = new Intent(context, ActivityPrincipal.class);
        // Tapping the notification opens ActivityPrincipal in a new task, clearing any existing
        // one.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent mPendingIntent;
        // From API 31 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE. Request
        // code 0 is used for every type, so all of these notifications share one PendingIntent for
        // the same intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            mPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setContentIntent(mPendingIntent);
        mNotifyBuilder.setSmallIcon(R.mipmap.logo3r_mais);
        mNotifyBuilder.setContentTitle(titulo);
        mNotifyBuilder.setContentText(mensagem);
        // On API 26 and up the channel decides the sound and importance; these two settings take
        // effect only on older versions.
        mNotifyBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mNotifyBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The notification id is the type's value parsed as an integer: a value of "3" posts id 3.
        // A newer notification of the same type therefore replaces the previous one, and a
        // non-numeric value throws NumberFormatException.
        notificationManager.notify(Integer.parseInt(enumTipoNotificacao.getValue()), mNotifyBuilder.build());
    }

}
