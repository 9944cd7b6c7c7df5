package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.class_dao.SituacaoTimerTask;
import br.com.belrolia.baixamobile3r.dao.SituacaoTimerTaskDao;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;
import br.com.belrolia.baixamobile3r.enums.EnumTimeTask;
import br.com.belrolia.baixamobile3r.task.ControleTask;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Background tasks (task.ControleTask) on their java.util.Timer. Their periods are 5 min,
 * 60 s and 30 s; each one's first run comes 1 s after it is turned on, and that is the run these
 * tests wait for (real time, while the main looper is idled).
 */
public class TarefasTest extends TesteBase {

    /** The position lives in statics, which outlast a test. */
    @After
    public void limparPosicao() {
        Usuario.Latitude = null;
        Usuario.Longitude = null;
        Usuario.MylatLng = null;
    }

    @Test
    public void comListasAbertasAsTarefasRodamNoTimer() {
        // With every permission, open lists start the three tasks.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Location local = new Location(LocationManager.GPS_PROVIDER);
        local.setLatitude(-22.9011);
        local.setLongitude(-47.0655);
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, local);
        entrarComListas();

        // Each task's first run marks it as processing (attempt 1) and, at its end, as not running.
        for (EnumTimeTask tarefa : new EnumTimeTask[]{EnumTimeTask.DADOS_APLICATIVO, EnumTimeTask.LOCALIZACAO, EnumTimeTask.NOTIFICACAO_BAIXA}) {
            assertTrue(tarefa.name(), situacao(tarefa).isTaskLigada());
            esperar("fim da execução de " + tarefa, () -> {
                SituacaoTimerTask situacao = situacao(tarefa);
                return situacao.getQtdTentativas() != null && !situacao.isTaskRodando();
            });
        }
        // DADOS_APLICATIVO ends when SALVAR_DADOS_APLICATIVO answers; LOCALIZACAO keeps the last known position.
        JsonObject dados = ultimo(backend.getRegistros("DadosMobile"));
        assertEquals("101", dados.get("IdMotorista").getAsString());
        assertEquals(1, dados.get("PermissaoGPSSegundoPlano").getAsInt());
        assertEquals(-22.9011, Usuario.Latitude, 0);
        assertEquals(-47.0655, Usuario.Longitude, 0);
    }

    @Test
    public void baixaPendenteEhEnviadaPelaTarefa() {
        // Without the permissions only NOTIFICACAO_BAIXA runs: a reload that finds a pending row turns it on.
        entrarComListas();
        registrarEntregaPendente();
        assertTrue(situacao(EnumTimeTask.NOTIFICACAO_BAIXA).isTaskLigada());

        esperar("baixa enviada pela tarefa", () -> backend.getRegistros("NotificarBaixa").size() == 1);
        assertEquals("70022", backend.getRegistros("NotificarBaixa").get(0).getAsJsonObject().get("IdEncomenda").getAsString());
        NotificacaoBaixaBusiness baixas = new NotificacaoBaixaBusiness(context);
        esperar("nada pendente", () -> baixas.buscarListaNotificacoesPendentes() == null);
        esperar("execução terminada", () -> !situacao(EnumTimeTask.NOTIFICACAO_BAIXA).isTaskRodando());
    }

    @Test
    public void tarefaSemConexaoDeixaABaixaPendente() {
        entrarComListas();
        ConnectivityManager conexao = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(conexao).setActiveNetworkInfo(null);
        registrarEntregaPendente();

        // The run finds no connection: it ends (not left marked as running) and sends nothing.
        esperar("execução sem conexão", () -> {
            SituacaoTimerTask situacao = situacao(EnumTimeTask.NOTIFICACAO_BAIXA);
            return situacao.getQtdTentativas() != null && !situacao.isTaskRodando();
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(backend.getRegistros("NotificarBaixa").isEmpty());
        assertEquals(1, new NotificacaoBaixaBusiness(context).buscarNotificacoesPendentes());
        assertTrue(situacao(EnumTimeTask.NOTIFICACAO_BAIXA).isTaskLigada());

        // Turned off (as on leaving the main screen), its timer stops and the state says so.
        ControleTask.DesativarTarefas(context);
        assertFalse(situacao(EnumTimeTask.NOTIFICACAO_BAIXA).isTaskLigada());
    }

    /** A delivery of 70022 (already on its way) as the delivery screen records it, then the main screen's reload. */
    private void registrarEntregaPendente() {
        new NotificacaoBaixaBusiness(context).registrarEntregaColeta(new ListasBusiness(context).getEncomenda(70022),
                null, "Gabriela Reis", null, null, null, EnumIdentificadorBusca.ENCOMENDA, null);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActivityPrincipal.REFLESH_PRINCIPAL));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject ultimo(List<JsonElement> registros) {
        return registros.get(registros.size() - 1).getAsJsonObject();
    }

    /** One DAO for the test's polling: each DAO opens its own database connection. */
    private SituacaoTimerTaskDao tarefas;

    private SituacaoTimerTask situacao(EnumTimeTask tarefa) {
        if (tarefas == null) {
            tarefas = new SituacaoTimerTaskDao(context);
        }
        return tarefas.obterOperacao(tarefa.getValue());
    }
}
