/*
 * Fixed catalogue of notification kinds, each pairing a numeric code held as a string with a
 * lowercase channel name; the codes run 0 to 7 and then 9, so no constant carries code 8.
 */
package br.com.belrolia.baixamobile3r.enums;

public enum EnumTipoNotificacao {

    TESTE_NOTIFICACAO("0","teste_notificaao"),
    MENSAGEM_ENCOMENDA("1","mensagem_encomenda"),
    TRATATIVA("2","tratativa"),
    RETIRA_ENCOMENDA("3","retira_encomenda"),
    CANCELA_LISTA("4","cancela_lista"),
    BUSCAR_LISTA("5","buscar_lista"),
    FINALIZAR_LISTA("6","finalizar_lista"),
    INSERIR_ENCOMENDA("7","inserir_encomenda"),
    NOTIFICACAO("9","notificacao");

    private final String value;
    private final String canal;

    EnumTipoNotificacao(String value,String canal){
        this.value = value;
        this.canal = canal;
    }

    public String getValue() {
        return value;
    }

    public String getCanal() {
        return canal;
    }
}
