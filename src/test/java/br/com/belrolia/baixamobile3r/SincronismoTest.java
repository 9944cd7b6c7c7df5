package br.com.belrolia.baixamobile3r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.activity.ActivityPrincipal;
import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Foto;
import br.com.belrolia.baixamobile3r.class_dao.NotificacaoBaixa;
import br.com.belrolia.baixamobile3r.dao.ConfiguracoesDao;
import br.com.belrolia.baixamobile3r.dao.FotoDao;
import br.com.belrolia.baixamobile3r.dao.NotificacaoBaixaDao;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;
import br.com.belrolia.baixamobile3r.enums.EnumTimeTask;
import br.com.belrolia.baixamobile3r.enums.EnumTipoFoto;
import br.com.belrolia.baixamobile3r.task.ControleTask;
import br.com.belrolia.baixamobile3r.util.DateUtil;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Manual sync (sync button of the SINCRONISMO panel, delete on a sync card). */
public class SincronismoTest extends TesteBase {

    @Test
    public void sincronizarEnviaAFotoEDepoisABaixa() throws Exception {
        ActivityPrincipal principal = entrarComListas();
        int idFoto = entregarComFotoNaoEnviada(70022);
        abrirPainelSincronismo(principal);
        TextView status = lista(principal).getChildAt(0).findViewById(R.id.cardview_txt_sincronismo_status);
        assertEquals("Entregue", status.getText().toString());

        // A setting changed on the server since the lists were loaded.
        mudarConfiguracaoNoServidor("FgMostraFone", c -> c.addProperty("Ativo", false));

        // First press: settings are fetched, the photo goes to the blob store; the delivery waits for it.
        // (One DAO per wait: each DAO opens its own database connection.)
        FotoDao fotos = new FotoDao(context);
        ConfiguracoesDao configuracoes = new ConfiguracoesDao(context);
        sincronizar(principal);
        esperar("foto no blob", () -> backend.getBlob("comprovantes", "70022_1.jpg") != null
                && fotos.buscarFotoId(idFoto).getEnviadoAzure() == 1);
        esperar("configuração nova", () -> configuracoes.buscarAll().stream().anyMatch(c -> c.getFlag().equals("FgMostraFone") && !c.isAtivo()));
        assertEquals("Enviando imagem para o servidor", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.getRegistros("NotificarBaixa").isEmpty());

        // Second press: the delivery goes with its photo.
        sincronizar(principal);
        esperar("baixa enviada", () -> backend.getRegistros("NotificarBaixa").size() == 1);
        JsonObject enviada = backend.getRegistros("NotificarBaixa").get(0).getAsJsonObject();
        assertEquals("70022", enviada.get("IdEncomenda").getAsString());
        assertEquals("Gabriela Reis", enviada.get("NmRecebedor").getAsString());
        assertEquals("70022_1.jpg", enviada.getAsJsonArray("Fotos").get(0).getAsJsonObject().get("NomeAzureBlob").getAsString());
        NotificacaoBaixaBusiness baixas = new NotificacaoBaixaBusiness(context);
        esperar("nada pendente", () -> baixas.buscarListaNotificacoesPendentes() == null);
        esperar("painel vazio", () -> lista(principal).getChildCount() == 0);
        assertEquals("0", ((TextView) principal.findViewById(R.id.txt_qtd_sync)).getText().toString());
    }

    @Test
    public void fotoAindaNaoEnviadaNaoPrendeAsOutrasBaixas() throws Exception {
        entrarComListas();
        entregarComFotoNaoEnviada(70022);
        NotificacaoBaixaBusiness baixas = new NotificacaoBaixaBusiness(context);
        baixas.registrarAcaminhoDestinatario(new ListasBusiness(context).getEncomenda(70021), false);

        // The delivery waiting for its photo is skipped; success comes once the other one is answered.
        enviarBaixas(baixas);
        assertEquals(1, backend.getRegistros("NotificarBaixa").size());
        assertEquals("70021", backend.getRegistros("NotificarBaixa").get(0).getAsJsonObject().get("IdEncomenda").getAsString());
    }

    @Test
    public void sincronizarSemConexaoNaoEnviaNada() {
        ActivityPrincipal principal = entrarComListas();
        entregar(70022);
        abrirPainelSincronismo(principal);
        ConnectivityManager conexao = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(conexao).setActiveNetworkInfo(null);

        sincronizar(principal);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("Sem conexão com a internet para Sincronização", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.getRegistros("NotificarBaixa").isEmpty());
        assertEquals(1, new NotificacaoBaixaBusiness(context).buscarNotificacoesPendentes());
    }

    @Test
    public void excluirCardApagaABaixaPendenteSoComSim() {
        ActivityPrincipal principal = entrarComListas();
        entregar(70022);
        abrirPainelSincronismo(principal);

        lista(principal).getChildAt(0).findViewById(R.id.cardview_img_excluir).performClick();
        ultimoDialogo().findViewById(R.id.btn_alertdialog_não_questao).performClick();
        assertEquals(1, new NotificacaoBaixaBusiness(context).buscarNotificacoesPendentes());

        lista(principal).getChildAt(0).findViewById(R.id.cardview_img_excluir).performClick();
        ultimoDialogo().findViewById(R.id.btn_alertdialog_sim_questao).performClick();
        esperar("card removido", () -> lista(principal).getChildCount() == 0);
        assertNull(new NotificacaoBaixaDao(context).buscarNotificacaoPorEncomenda(70022));
        assertEquals("0", ((TextView) principal.findViewById(R.id.txt_qtd_sync)).getText().toString());
        assertTrue(backend.getRegistros("NotificarBaixa").isEmpty());
    }

    private static void abrirPainelSincronismo(ActivityPrincipal principal) {
        principal.findViewById(R.id.btn_constraintlayout_sync).performClick();
        esperar("card pendente", () -> lista(principal).getChildCount() == 1);
    }

    /** Presses the sync button; it drops presses within 2.5 s of the last one. */
    private static void sincronizar(ActivityPrincipal principal) {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        principal.findViewById(R.id.img_btn_principal_sincronizar).performClick();
    }

    /**
     * Records the delivery of a parcel already on its way and tells the main screen to reload, as
     * the delivery screen does. A reload that finds pending rows turns on the background task that
     * sends them (TarefasTest), first run 1 s later: the network is off until that task is
     * turned off again, so that a run it made finds no connection and only the button sends here.
     */
    private void entregar(long idEncomenda) {
        ConnectivityManager conexao = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = conexao.getActiveNetworkInfo();
        shadowOf(conexao).setActiveNetworkInfo(null);
        NotificacaoBaixa baixa = new NotificacaoBaixaBusiness(context).registrarEntregaColeta(new ListasBusiness(context).getEncomenda(idEncomenda),
                null, "Gabriela Reis", null, null, null, EnumIdentificadorBusca.ENCOMENDA, null);
        assertNotNull(baixa);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActivityPrincipal.REFLESH_PRINCIPAL));
        shadowOf(Looper.getMainLooper()).idle();
        ControleTask.ControleTask(context, EnumTimeTask.NOTIFICACAO_BAIXA, false);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(conexao).setActiveNetworkInfo(rede);
    }

    /** A proof photo taken offline (stored, not uploaded, as the photo screen leaves it), then the delivery. */
    private int entregarComFotoNaoEnviada(long idEncomenda) throws Exception {
        File arquivo = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), idEncomenda + "_1.jpg");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, saida);
        }
        Foto foto = new Foto();
        foto.setTipoFoto(EnumTipoFoto.FOTO_COMPROVANTE.getKey());
        foto.setTipoIdentificadorBusca(EnumIdentificadorBusca.ENCOMENDA.getKey());
        foto.setIdEncomenda(idEncomenda);
        foto.setCaminho(arquivo.getAbsolutePath());
        foto.setFotoPrincipal(1);
        foto.setDataHora(DateUtil.getDataAtual());
        foto.setNomeAzureBlob(arquivo.getName());
        new FotoDao(context).create(foto);
        entregar(idEncomenda);
        return foto.get_idFoto();
    }
}
