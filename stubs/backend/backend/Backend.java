/*
 * Stand-in back end (not the product's server): entry point of the local replacement that the tests and
 * the README's start command use. It starts the REST API (with the NoSQL DadosMobile endpoint), the blob
 * store and the SignalR hub on 127.0.0.1, loads the data file (stubs/backend/dados.json) and points the
 * app's settings (the System properties read by enums.EnumAPI and asyncTask.AzureBlobAsync) at them.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {

    public static final String DADOS_PADRAO = "stubs/backend/dados.json";

    // EnumAPI reads its addresses once per class loader, so later starts in the same JVM reuse the
    // ports of the first one (0 = a free port).
    private static int ultimaPortaApi, ultimaPortaBlob, ultimaPortaHub;

    final JsonObject dados;
    final Map<String, List<JsonElement>> registros = new HashMap<>();
    final Map<String, byte[]> blobs = new HashMap<>();
    final List<List<String>> retornosNotificacao = new ArrayList<>();

    private final ServidorApi api;
    private final ServidorBlob blob;
    private final ServidorHub hub;

    private Backend(JsonObject dados) throws IOException {
        this.dados = dados;
        api = new ServidorApi(this, ultimaPortaApi);
        blob = new ServidorBlob(this, ultimaPortaBlob);
        hub = new ServidorHub(this, ultimaPortaHub);
        ultimaPortaApi = api.getPorta();
        ultimaPortaBlob = blob.getPorta();
        ultimaPortaHub = hub.getPorta();

        System.setProperty("api.producao", "http://127.0.0.1:" + getPortaApi());
        System.setProperty("api.nosql", "http://127.0.0.1:" + getPortaApi() + "/nosql/");
        System.setProperty("api.websocket", "http://127.0.0.1:" + getPortaHub() + "/");
        System.setProperty("blob.endpoint", "http://127.0.0.1:" + getPortaBlob());
    }

    /** Starts the three servers with the data of stubs/backend/dados.json (relative to the working directory). */
    public static Backend iniciar() throws IOException {
        String texto = new String(Files.readAllBytes(new File(DADOS_PADRAO).toPath()), StandardCharsets.UTF_8);
        return new Backend(JsonParser.parseString(texto).getAsJsonObject());
    }

    public void parar() {
        api.parar();
        blob.parar();
        hub.parar();
    }

    public int getPortaApi() {
        return api.getPorta();
    }

    public int getPortaBlob() {
        return blob.getPorta();
    }

    public int getPortaHub() {
        return hub.getPorta();
    }

    /** The live data (drivers, lists, parcels, settings...); changes made by the app show here. Lock on it while reading. */
    public JsonObject getDados() {
        return dados;
    }

    /**
     * What the app sent, by kind: NotificarBaixa, IniciarLista, AtualizarSequencia, TrocarSenha, Recuperar,
     * Suporte, Log, Deslogar, EnviaFoto, NotificacaoReversa, DadosMobile, ValidarLogin.
     */
    public List<JsonElement> getRegistros(String tipo) {
        synchronized (dados) {
            return new ArrayList<>(registros.getOrDefault(tipo, new ArrayList<>()));
        }
    }

    /** Bytes stored in the blob store under container/name, or null. */
    public byte[] getBlob(String container, String nome) {
        synchronized (dados) {
            return blobs.get(container + "/" + nome);
        }
    }

    /** Pushes track3rNotificacao(tipo, titulo, mensagem, mensagemObjeto) to every connected app; returns how many. */
    public int notificar(String tipo, String titulo, String mensagem, String mensagemObjeto) {
        return hub.enviar("track3rNotificacao", tipo, titulo, mensagem, mensagemObjeto);
    }

    public int getConexoesHub() {
        return hub.getConexoes();
    }

    /** Arguments of each RetornoNotificacao the app invoked: [tipoContratante, idControleNotificacao]. */
    public List<List<String>> getRetornosNotificacao() {
        synchronized (dados) {
            return new ArrayList<>(retornosNotificacao);
        }
    }

    void registrar(String tipo, JsonElement valor) {
        synchronized (dados) {
            registros.computeIfAbsent(tipo, k -> new ArrayList<>()).add(valor);
        }
    }
}
