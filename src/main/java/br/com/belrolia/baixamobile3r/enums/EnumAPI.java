/*
 * Maps each named server endpoint to its full URL string, built once when the enum class
 * initialises. Base addresses come first, and some can be overridden through JVM system
 * properties. Later constants append path segments to the values of earlier ones, so the
 * declaration order matters. Header constants hold plain strings that are read through the same
 * getValue accessor.
 */
package br.com.belrolia.baixamobile3r.enums;

public enum  EnumAPI {
    CASA("http://192.168.15.3:62895"),
    ESCRITORIO("http://192.168.0.104:62895"),
    PRAIA("http://192.168.31.28:62895"),
    /**
     * System.getProperty is read only once, during enum initialisation; setting api.producao
     * afterwards changes neither this value nor any URL derived from it.
     */
    PRODUCAO(System.getProperty("api.producao", "http://delivery-api.example")),
    WEB_TRACK3R(System.getProperty("api.nosql", "http://nosql.example/")),
    WEB_SOCKET(System.getProperty("api.websocket", "http://websocket.example/")),
    WEB_SOCKET_ESCRITORIO("http://192.168.0.104:5186"),
    /**
     * This is plain concatenation with no separator. If api.producao were "H", API_VERSION would
     * be "H/api/" and LOGIN would be "H/api/v5/Login", so the base must not end in a slash.
     */
    API_VERSION(PRODUCAO.getValue() + "/api/"),
    API_VERSION_V5(PRODUCAO.getValue() + "/api/v5/"),
    HEADER_PARAM_1("HEADER_PARAM_1_PLACEHOLDER"),
    HEADER_PARAM_2("HEADER_PARAM_2_PLACEHOLDER"),
    HEADER_LOGIN_NOSQL("NOSQL_LOGIN_PLACEHOLDER"),
    HEADER_SENHA_NOSQL("NOSQL_PASSWORD_PLACEHOLDER"),
    RECUPERAR(API_VERSION.getValue() + "ResetarSenha"),
    CHANGE_PASSWD(API_VERSION.getValue() + "TrocarSenha"),
    SUPPORT(API_VERSION.getValue() + "Suporte"),
    /**
     * Here the separator comes from the base itself, which ends in a slash by default. An
     * api.nosql or api.websocket override without that slash would join the path straight onto the
     * host.
     */
    SALVAR_DADOS_APLICATIVO(WEB_TRACK3R.getValue() + "DadosMobile"),
    SIGNALR(WEB_SOCKET.getValue() + "Hub/Signalr"),

    //MUDANÇAS NA API, USAR A PARTIR DESTE PONTO
    LOGIN(API_VERSION_V5.getValue() + "Login"),
    VALIDA_LOGIN(API_VERSION_V5.getValue() + "validarLogin"),
    BUSCAR_LISTAS(API_VERSION_V5.getValue() + "listas"),
    BUSCAR_CONFIGURACOES(API_VERSION_V5.getValue() + "configuracoes"),
    EXTRATO_MOTORISTA(API_VERSION_V5.getValue() + "extrato"),
    FATURAS_MOTORISTA(API_VERSION_V5.getValue() + "fatura"),
    NOTIFICAR_BAIXA(API_VERSION_V5.getValue() + "notificarBaixa"),
    VERSAO(API_VERSION_V5.getValue() + "versao"),
    INICIAR_LISTA(API_VERSION_V5.getValue() + "iniciarLista"),
    VALIDAR_INICIO_LISTA(API_VERSION_V5.getValue() + "validarInicioLista"),
    LOG_ERRO(API_VERSION_V5.getValue() + "log"),
    ATUALIZAR_ENCOMENDA(API_VERSION_V5.getValue() + "atualizarEncomenda"),
    NOTIFICACAO_REVERSA(API_VERSION_V5.getValue() + "notificacaoReversa"),
    BUSCAR_LISTA_INDIVIDUAL(API_VERSION_V5.getValue() + "buscarListaIndividual"),
    BUSCAR_ENCOMENDA_INDIVIDUAL(API_VERSION_V5.getValue() + "buscarEncomendaIndividual"),
    ATUALIZAR_SEQUENCIA(API_VERSION_V5.getValue() + "atualizarSequencia"),
    ENVIA_FOTO(API_VERSION_V5.getValue() + "azureImagem"),
    TESTE_DUPLICIDADE(API_VERSION_V5.getValue() + "testeDuplicidade"),
    DESLOGAR(API_VERSION_V5.getValue() + "deslogar"),
    BUSCAR_COLETA_REVERSA_AVULSA(API_VERSION_V5.getValue() + "buscarColetaReversaAvulsa")
    ;

    private String value;

    EnumAPI(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
