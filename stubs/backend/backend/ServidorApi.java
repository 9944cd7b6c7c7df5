/*
 * Stand-in back end (not the product's server): the REST API that volley/* calls (EnumAPI PRODUCAO +
 * /api/ and /api/v5/) and the NoSQL DadosMobile endpoint (EnumAPI WEB_TRACK3R, served here under /nosql/).
 * Answers are computed from the request and the data file's data; what the app sends is recorded and
 * shows in later answers. Replies use the RetornoVolley envelope with the app's field names as keys.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

class ServidorApi {

    private final Backend backend;
    private final JsonObject dados;
    private final HttpServer servidor;
    private int protocolo = 9000;
    private int chamado = 0;

    ServidorApi(Backend backend, int porta) throws IOException {
        this.backend = backend;
        this.dados = backend.dados;
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    int getPorta() {
        return servidor.getAddress().getPort();
    }

    void parar() {
        servidor.stop(0);
    }

    private void atender(HttpExchange troca) throws IOException {
        int status = 200;
        JsonObject resposta;
        try {
            String caminho = troca.getRequestURI().getPath();
            String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String tipo = troca.getRequestHeaders().getFirst("Content-Type");
            JsonObject req = corpo.trim().startsWith("{") || (tipo != null && tipo.contains("json"))
                    ? JsonParser.parseString(corpo).getAsJsonObject() : formulario(corpo);

            JsonObject chaves = dados.getAsJsonObject(caminho.startsWith("/nosql/") ? "autenticacaoNoSQL" : "autenticacao");
            if (!txt(chaves, "CodigoAutenticacao").equals(troca.getRequestHeaders().getFirst("CodigoAutenticacao"))
                    || !txt(chaves, "SenhaAutenticacao").equals(troca.getRequestHeaders().getFirst("SenhaAutenticacao"))) {
                status = 401;
                resposta = falha("Não autorizado");
            } else {
                synchronized (dados) {
                    resposta = responder(caminho, req);
                }
                if (resposta == null) {
                    status = 404;
                    resposta = falha("Endereço não encontrado: " + caminho);
                } else if (resposta.has("_status")) {
                    status = resposta.remove("_status").getAsInt();
                }
            }
        } catch (Exception e) {
            status = 500;
            resposta = falha("Erro no servidor: " + e);
        }
        byte[] saida = resposta.toString().getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(status, saida.length);
        try (OutputStream os = troca.getResponseBody()) {
            os.write(saida);
        }
    }

    private JsonObject responder(String caminho, JsonObject req) {
        switch (caminho) {
            case "/api/v5/Login": return login(req);
            case "/api/v5/validarLogin": return validarLogin(req);
            case "/api/ResetarSenha": return recuperar(req);
            case "/api/TrocarSenha": return trocarSenha(req);
            case "/api/Suporte": return suporte(req);
            case "/api/v5/listas": return listas(req);
            case "/api/v5/configuracoes": return configuracoes(req);
            case "/api/v5/extrato": return extrato(req);
            case "/api/v5/fatura": return faturas(req);
            case "/api/v5/notificarBaixa": return notificarBaixa(req);
            case "/api/v5/versao": return versao();
            case "/api/v5/iniciarLista": return iniciarLista(req);
            case "/api/v5/validarInicioLista": return validarInicioLista(req);
            case "/api/v5/log": return registro("Log", req);
            case "/api/v5/deslogar": return registro("Deslogar", req);
            case "/api/v5/atualizarEncomenda": return atualizarEncomenda(req);
            case "/api/v5/notificacaoReversa": return notificacaoReversa(req);
            case "/api/v5/buscarListaIndividual": return buscarListaIndividual(req);
            case "/api/v5/buscarEncomendaIndividual": return buscarEncomendaIndividual(req);
            case "/api/v5/atualizarSequencia": return atualizarSequencia(req);
            case "/api/v5/azureImagem": return enviaFoto(req);
            case "/api/v5/buscarColetaReversaAvulsa": return buscarColetaReversaAvulsa(req);
            case "/nosql/DadosMobile": return dadosMobile(req);
            default: return null;
        }
    }

    // ---- login and account

    private JsonObject login(JsonObject req) {
        JsonObject motorista = motoristaPorLogin(txt(req, "Usuario"));
        if (motorista == null || !txt(motorista, "Senha").equals(txt(req, "Senha"))) {
            JsonObject r = falha("Usuário ou senha inválido");
            r.addProperty("_status", 401);
            return r;
        }
        JsonObject usuario = motorista.deepCopy();
        usuario.remove("Senha");
        JsonObject r = sucesso("Bem-vindo, " + txt(motorista, "Nome"));
        r.add("Usuario", usuario);
        return r;
    }

    private JsonObject validarLogin(JsonObject req) {
        JsonObject motorista = motorista(req);
        if (motorista == null) return falha("Motorista não encontrado");
        backend.registrar("ValidarLogin", req);
        JsonObject r = sucesso("Login válido");
        r.addProperty("senha", txt(motorista, "Senha"));
        return r;
    }

    private JsonObject recuperar(JsonObject req) {
        JsonObject motorista = motoristaPorLogin(txt(req, "Login"));
        if (motorista == null) return falha("Usuário não encontrado: " + txt(req, "Login"));
        backend.registrar("Recuperar", req);
        return sucesso("As instruções para recuperar a senha foram enviadas para " + txt(motorista, "Email"));
    }

    private JsonObject trocarSenha(JsonObject req) {
        JsonObject motorista = motorista(req);
        if (motorista == null) return falha("Motorista não encontrado");
        if (txt(req, "Senha").isEmpty()) return falha("Informe a nova senha");
        motorista.addProperty("Senha", txt(req, "Senha"));
        backend.registrar("TrocarSenha", req);
        return sucesso("Senha alterada");
    }

    private JsonObject suporte(JsonObject req) {
        if (motorista(req) == null) return falha("Motorista não encontrado");
        chamado++;
        req.addProperty("Chamado", chamado);
        backend.registrar("Suporte", req);
        return sucesso("Chamado " + chamado + " registrado");
    }

    private JsonObject registro(String tipo, JsonObject req) {
        backend.registrar(tipo, req);
        return sucesso(tipo + " registrado");
    }

    private JsonObject dadosMobile(JsonObject req) {
        if (motorista(req) == null) return falha("Motorista não encontrado");
        backend.registrar("DadosMobile", req);
        return sucesso("Dados do aplicativo registrados");
    }

    private JsonObject versao() {
        JsonObject r = sucesso("Versão atual " + txt(dados.getAsJsonObject("versao"), "VersaoAPP"));
        r.add("Versao", dados.get("versao").deepCopy());
        return r;
    }

    // ---- lists and parcels

    private JsonObject listas(JsonObject req) {
        JsonObject motorista = motorista(req);
        if (motorista == null) return falha("Motorista não encontrado");
        JsonObject r = sucesso(null);
        JsonArray listas = r.getAsJsonArray("Listas");
        for (JsonElement e : dados.getAsJsonArray("listas")) {
            JsonObject lista = e.getAsJsonObject();
            if (num(lista, "IdMotorista") == num(motorista, "Id") && !lista.get("FgFinalizada").getAsBoolean()) {
                listas.add(copiaLista(lista, null));
            }
        }
        r.addProperty("Mensagem", listas.size() == 0 ? "Nenhuma lista disponível" : listas.size() + " lista(s)");
        return r;
    }

    private JsonObject buscarListaIndividual(JsonObject req) {
        JsonObject lista = listaDoMotorista(req, num(req, "IdDocumentoOperacional"));
        if (lista == null) return falha("Lista " + txt(req, "IdDocumentoOperacional") + " não encontrada");
        JsonObject r = sucesso("Lista " + num(lista, "IdDocumentoOperacional"));
        r.getAsJsonArray("Listas").add(copiaLista(lista, null));
        return r;
    }

    private JsonObject buscarEncomendaIndividual(JsonObject req) {
        JsonObject encomenda = encomendaDoMotorista(req, num(req, "IdEncomenda"));
        if (encomenda == null) return falha("Encomenda " + txt(req, "IdEncomenda") + " não encontrada");
        JsonObject r = sucesso("Encomenda " + num(encomenda, "IdEncomenda"));
        r.getAsJsonArray("Listas").add(copiaLista(lista(num(encomenda, "IdDocumentoOperacional")), encomenda));
        return r;
    }

    private JsonObject atualizarEncomenda(JsonObject req) {
        JsonObject encomenda = encomendaDoMotorista(req, num(req, "IdEncomenda"));
        if (encomenda == null) return falha("Encomenda " + txt(req, "IdEncomenda") + " não encontrada");
        JsonObject r = sucesso("Encomenda " + num(encomenda, "IdEncomenda") + ": " + txt(encomenda, "DescricaoStatus"));
        r.add("EncomendaAtualizada", copiaEncomenda(encomenda));
        return r;
    }

    private JsonObject atualizarSequencia(JsonObject req) {
        JsonObject encomenda = encomendaDoMotorista(req, num(req, "IdEncomenda"));
        if (encomenda == null) return falha("Encomenda " + txt(req, "IdEncomenda") + " não encontrada");
        encomenda.addProperty("Sequencia", num(req, "IdSequenciaEntrega"));
        backend.registrar("AtualizarSequencia", req);
        return sucesso("Sequência alterada de " + txt(req, "IdSequenciaEntregaAntiga") + " para " + txt(req, "IdSequenciaEntrega"));
    }

    private JsonObject buscarColetaReversaAvulsa(JsonObject req) {
        JsonObject lista = listaDoMotorista(req, num(req, "IdDocumentoOperacional"));
        if (lista == null) return falha("Lista " + txt(req, "IdDocumentoOperacional") + " não encontrada");
        if (num(req, "TipoConsulta") != 1) return falha("Tipo de consulta " + txt(req, "TipoConsulta") + " não atendido");
        JsonArray avulsas = dados.getAsJsonArray("coletasAvulsas");
        for (int i = 0; i < avulsas.size(); i++) {
            JsonObject encomenda = avulsas.get(i).getAsJsonObject();
            if (txt(encomenda, "NrPedido").equalsIgnoreCase(txt(req, "CodigoInformado"))) {
                // The pickup joins the driver's list from now on.
                avulsas.remove(i);
                encomenda.addProperty("IdDocumentoOperacional", num(lista, "IdDocumentoOperacional"));
                lista.getAsJsonArray("Encomendas").add(encomenda);
                JsonObject r = sucesso("Pedido " + txt(encomenda, "NrPedido") + " incluído na lista " + num(lista, "IdDocumentoOperacional"));
                r.getAsJsonArray("Listas").add(copiaLista(lista, encomenda));
                return r;
            }
        }
        return falha("Pedido " + txt(req, "CodigoInformado") + " não encontrado");
    }

    private JsonObject iniciarLista(JsonObject req) {
        JsonObject lista = listaDoMotorista(req, num(req, "IdDocumentoOperacional"));
        if (lista == null) return falha("Lista " + txt(req, "IdDocumentoOperacional") + " não encontrada");
        if (lista.get("FgFinalizada").getAsBoolean()) return falha("Lista " + num(lista, "IdDocumentoOperacional") + " já finalizada");
        if (txt(lista, "DtInicioViagem").isEmpty()) {
            lista.addProperty("DtInicioViagem", txt(req, "DataIteracao"));
            lista.addProperty("ProtocoloInicioViagem", ++protocolo);
        }
        backend.registrar("IniciarLista", req);
        return inicio(lista, "Lista " + num(lista, "IdDocumentoOperacional") + " iniciada");
    }

    private JsonObject validarInicioLista(JsonObject req) {
        JsonObject lista = listaDoMotorista(req, num(req, "IdDocumentoOperacional"));
        if (lista == null) return falha("Lista " + txt(req, "IdDocumentoOperacional") + " não encontrada");
        if (txt(lista, "DtInicioViagem").isEmpty()) return falha("Lista " + num(lista, "IdDocumentoOperacional") + " não iniciada");
        return inicio(lista, "Início da lista " + num(lista, "IdDocumentoOperacional") + " confirmado");
    }

    private JsonObject inicio(JsonObject lista, String mensagem) {
        JsonObject r = sucesso(mensagem);
        r.add("IdDocumentoOperacional", lista.get("IdDocumentoOperacional"));
        r.add("ProtocoloInicioViagem", lista.get("ProtocoloInicioViagem"));
        return r;
    }

    /**
     * Records the event and applies it to the stored parcel or list as the app does locally
     * (EnumTipoBaixa: 1/7/8 delivered or collected, 2/4/5/6 occurrence, 3 trip status, 9 on the way,
     * 10 list finished, 11 photo).
     */
    private JsonObject notificarBaixa(JsonObject req) {
        if (motorista(req) == null) return falha("Motorista não encontrado");
        int tipo = (int) num(req, "IdTipoBaixa");
        JsonObject lista = lista(num(req, "IdDocumentoOperacional"));
        JsonObject encomenda = tem(req, "IdEncomenda") ? encomenda(num(req, "IdEncomenda")) : null;
        JsonObject r;
        if (tem(req, "IdEncomenda") && encomenda == null) {
            r = falha("Encomenda " + txt(req, "IdEncomenda") + " não encontrada");
        } else if (encomenda == null && lista == null) {
            r = falha("Lista " + txt(req, "IdDocumentoOperacional") + " não encontrada");
        } else {
            backend.registrar("NotificarBaixa", req);
            if (encomenda == null) {
                if (tem(req, "IdStatus")) lista.add("IdStatus", req.get("IdStatus"));
                if (tipo == 10) lista.addProperty("FgFinalizada", true);
            } else if (tipo != 11) {
                if (tem(req, "IdStatus")) {
                    encomenda.add("IdStatus", req.get("IdStatus"));
                    encomenda.add("DescricaoStatus", req.get("DescricaoStatus"));
                }
                if (tipo == 9) {
                    encomenda.addProperty("FgCaminhoDestinatario", true);
                } else if (tipo == 1 || tipo == 7 || tipo == 8) {
                    encomenda.add("IdTipoRecebedor", req.get("IdTipoRecebedor"));
                    encomenda.add("NmRecebedor", req.get("NmRecebedor"));
                    encomenda.add("IdTipoDocumento", req.get("IdTipoDocumento"));
                    encomenda.add("NrDocumentoRecebedor", req.get("NrDocumento"));
                    encomenda.addProperty("FgOcorrencia", false);
                    encomenda.add("DescricaoOcorrencia", JsonNull.INSTANCE);
                    encomenda.addProperty("FgFinalizador", true);
                    encomenda.addProperty("FgPermiteFinalizarLista", true);
                } else if (tipo == 2 || tipo == 4 || tipo == 5 || tipo == 6) {
                    encomenda.addProperty("FgOcorrencia", true);
                    encomenda.addProperty("FgPermiteFinalizarLista", false);
                    encomenda.addProperty("DescricaoOcorrencia", descricao("ocorrencias", num(req, "IdOcorrencia")));
                }
                if ((tipo == 3 || tipo == 4) && lista != null) lista.add("IdStatus", req.get("IdStatus"));
            }
            r = sucesso("Baixa registrada: " + (req.has("DescricaoStatus") ? txt(req, "DescricaoStatus") : "tipo " + tipo));
        }
        r.add("IdNotificacaoBaixa", req.get("IdNotificacaoBaixa"));
        if (req.has("ControleEnvio")) r.add("ControleEnvio", req.get("ControleEnvio"));
        return r;
    }

    private JsonObject notificacaoReversa(JsonObject req) {
        if (motorista(req) == null) return falha("Motorista não encontrado");
        backend.registrar("NotificacaoReversa", req);
        return sucesso("Notificação " + txt(req, "Tipo") + " registrada");
    }

    // ---- photos, settings, statement, invoices

    /** ENVIA_FOTO fallback: the Base64 image goes into the blob store under the name the app gives. */
    private JsonObject enviaFoto(JsonObject req) {
        if (motorista(req) == null) return falha("Motorista não encontrado");
        byte[] imagem = Base64.getMimeDecoder().decode(txt(req, "Base64"));
        String container = configuracao("Suporte".equals(txt(req, "TipoFoto")) ? "ContainerSuporte" : "ContainerComprovante");
        backend.blobs.put(container + "/" + txt(req, "CaminhoImagensAzure"), imagem);
        JsonObject registro = req.deepCopy();
        registro.remove("Base64");
        registro.addProperty("Tamanho", imagem.length);
        backend.registrar("EnviaFoto", registro);
        JsonObject foto = new JsonObject();
        foto.addProperty("IdFoto", num(req, "IdFoto"));
        foto.addProperty("NomeAzureBlob", txt(req, "CaminhoImagensAzure"));
        JsonObject r = sucesso("Imagem recebida (" + imagem.length + " bytes)");
        r.add("FotoIntegracao", foto);
        return r;
    }

    private JsonObject configuracoes(JsonObject req) {
        if (motorista(req) == null) return falha("Motorista não encontrado");
        JsonObject r = sucesso(null);
        r.add("Configuracoes5100", dados.get("configuracoes").deepCopy());
        r.add("Documentos", dados.get("documentos").deepCopy());
        r.add("Recebedores", dados.get("recebedores").deepCopy());
        r.add("Produtos", dados.get("produtos").deepCopy());
        r.add("Ocorrencias", dados.get("ocorrencias").deepCopy());
        r.add("FormasPagamento", dados.get("formasPagamento").deepCopy());
        r.addProperty("Mensagem", r.getAsJsonArray("Configuracoes5100").size() + " configuração(ões)");
        return r;
    }

    private JsonObject extrato(JsonObject req) {
        JsonObject motorista = motorista(req);
        if (motorista == null) return falha("Motorista não encontrado");
        LocalDate inicio = data(txt(req, "DataInicial"));
        LocalDate fim = data(txt(req, "DataFinal"));
        JsonArray extratos = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("extratos")) {
            JsonObject extrato = e.getAsJsonObject();
            LocalDate dia = data(txt(extrato, "DtLista"));
            if (num(extrato, "IdMotorista") == num(motorista, "Id") && !dia.isBefore(inicio) && !dia.isAfter(fim)
                    && (!req.has("IdProduto") || num(extrato, "IdProduto") == num(req, "IdProduto"))) {
                extratos.add(extrato.deepCopy());
            }
        }
        if (extratos.size() == 0) return falha("Nenhum registro encontrado no período");
        JsonObject r = sucesso(extratos.size() + " registro(s)");
        r.add("Extratos", extratos);
        return r;
    }

    private JsonObject faturas(JsonObject req) {
        JsonObject motorista = motorista(req);
        if (motorista == null) return falha("Motorista não encontrado");
        JsonArray faturas = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("faturas")) {
            if (num(e.getAsJsonObject(), "IdMotorista") == num(motorista, "Id")) faturas.add(e.deepCopy());
        }
        JsonObject r = sucesso(faturas.size() + " fatura(s)");
        r.add("Faturas", faturas);
        return r;
    }

    // ---- look-ups

    private JsonObject motorista(JsonObject req) {
        for (JsonElement e : dados.getAsJsonArray("motoristas")) {
            if (txt(e.getAsJsonObject(), "Id").equals(txt(req, "IdMotorista"))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject motoristaPorLogin(String login) {
        for (JsonElement e : dados.getAsJsonArray("motoristas")) {
            JsonObject m = e.getAsJsonObject();
            if (txt(m, "Email").equalsIgnoreCase(login) || txt(m, "Login").equals(login)) return m;
        }
        return null;
    }

    private JsonObject lista(long idDocumentoOperacional) {
        for (JsonElement e : dados.getAsJsonArray("listas")) {
            if (num(e.getAsJsonObject(), "IdDocumentoOperacional") == idDocumentoOperacional) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject listaDoMotorista(JsonObject req, long idDocumentoOperacional) {
        JsonObject motorista = motorista(req);
        JsonObject lista = lista(idDocumentoOperacional);
        return motorista != null && lista != null && num(lista, "IdMotorista") == num(motorista, "Id") ? lista : null;
    }

    private JsonObject encomenda(long idEncomenda) {
        for (JsonElement l : dados.getAsJsonArray("listas")) {
            for (JsonElement e : l.getAsJsonObject().getAsJsonArray("Encomendas")) {
                if (num(e.getAsJsonObject(), "IdEncomenda") == idEncomenda) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject encomendaDoMotorista(JsonObject req, long idEncomenda) {
        JsonObject encomenda = encomenda(idEncomenda);
        return encomenda != null && listaDoMotorista(req, num(encomenda, "IdDocumentoOperacional")) != null ? encomenda : null;
    }

    private String configuracao(String flag) {
        for (JsonElement e : dados.getAsJsonArray("configuracoes")) {
            if (txt(e.getAsJsonObject(), "Flag").equals(flag)) return txt(e.getAsJsonObject(), "Valor");
        }
        return "";
    }

    private String descricao(String tabela, long id) {
        for (JsonElement e : dados.getAsJsonArray(tabela)) {
            if (num(e.getAsJsonObject(), "Id") == id) return txt(e.getAsJsonObject(), "Descricao");
        }
        return null;
    }

    /** A list as the app stores it: counters from its parcels; only the given parcel when one is named. */
    private JsonObject copiaLista(JsonObject lista, JsonObject apenas) {
        JsonObject copia = lista.deepCopy();
        JsonArray encomendas = new JsonArray();
        int volumes = 0;
        for (JsonElement e : lista.getAsJsonArray("Encomendas")) {
            if (apenas == null || e == apenas) {
                JsonObject encomenda = copiaEncomenda(e.getAsJsonObject());
                volumes += encomenda.get("QtdeVolumes").getAsInt();
                encomendas.add(encomenda);
            }
        }
        copia.add("Encomendas", encomendas);
        copia.addProperty("QtdeEncomendas", encomendas.size());
        copia.addProperty("QtdeVolumes", volumes);
        return copia;
    }

    private JsonObject copiaEncomenda(JsonObject encomenda) {
        JsonObject copia = encomenda.deepCopy();
        copia.addProperty("QtdeVolumes", copia.getAsJsonArray("Volumes").size());
        if (!copia.has("EnderecoAgrupador")) {
            copia.addProperty("EnderecoAgrupador", txt(copia, "EnderecoDestinatario") + ", " + txt(copia, "NrEnderecoDestinatario")
                    + " - " + txt(copia, "CepDestinatario"));
        }
        return copia;
    }

    // ---- envelope and values

    private static JsonObject sucesso(String mensagem) {
        JsonObject r = new JsonObject();
        r.addProperty("Sucesso", true);
        r.addProperty("Mensagem", mensagem);
        r.add("Listas", new JsonArray());
        return r;
    }

    private static JsonObject falha(String mensagem) {
        JsonObject r = sucesso(mensagem);
        r.addProperty("Sucesso", false);
        return r;
    }

    private static JsonObject formulario(String corpo) {
        JsonObject req = new JsonObject();
        for (String par : corpo.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) {
                req.addProperty(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return req;
    }

    private static boolean tem(JsonObject o, String chave) {
        return o.has(chave) && !o.get(chave).isJsonNull();
    }

    static String txt(JsonObject o, String chave) {
        return tem(o, chave) ? o.get(chave).getAsString() : "";
    }

    static long num(JsonObject o, String chave) {
        String valor = txt(o, chave);
        return valor.isEmpty() || valor.equals("null") ? 0 : (long) Double.parseDouble(valor);
    }

    /** First ten characters of dd/MM/yyyy or yyyy-MM-dd. */
    private static LocalDate data(String valor) {
        String dia = valor.substring(0, 10);
        return LocalDate.parse(dia, DateTimeFormatter.ofPattern(dia.charAt(2) == '/' ? "dd/MM/yyyy" : "yyyy-MM-dd"));
    }
}
