/*
 * Lists the seven app panels, each with an integer key from 1 to 7, a display caption and a
 * lowercase text prefix, and resolves a key back to its panel.
 */
package br.com.belrolia.baixamobile3r.enums;

public enum EnumPainel {

    LISTAS(1, "Listas", "listas"),
    FINALIZADAS(2, "Finalizadas", "finalizadas"),
    OCORRENCIAS(3, "Ocorrências", "ocorrencias"),
    EM_ROTA(4, "Em Rota", "em_rota"),
    SINCRONISMO(5, "Não Sincronizadas", "sincronismo"),
    VISUALIZAR(6, "Itens da Lista", "visualizar"),
    AGRUPADAS(7, "Agrupadas", "agrupadas");

    /**
     * Each panel's key, caption and prefix are fixed once the constant is built.
     */
    private final int key;
    private final String descricao;
    private final String prefix;

    EnumPainel(int key, String descricao, String prefix){
        this.key = key;
        this.descricao = descricao;
        this.prefix = prefix;
    }

    public String getDescricao() {
        return this.descricao;
    }

    public int getKey() {
        return this.key;
    }

    public String getPrefix() {
        return this.prefix;
    }


    /**
     * Walks the keys in declaration order with an if chain: getEnumPainel(5) returns SINCRONISMO,
     * and any key outside 1 to 7 returns null instead of throwing. A new constant needs its own
     * branch here, or it can never be looked up.
     */
    public static EnumPainel getEnumPainel(int key) {
        if (key == EnumPainel.LISTAS.getKey()) {
            return EnumPainel.LISTAS;
        } else if (key == EnumPainel.FINALIZADAS.getKey()) {
            return EnumPainel.FINALIZADAS;
        } else if (key == EnumPainel.OCORRENCIAS.getKey()) {
            return EnumPainel.OCORRENCIAS;
        } else if (key == EnumPainel.EM_ROTA.getKey()) {
            return EnumPainel.EM_ROTA;
        } else if (key == EnumPainel.SINCRONISMO.getKey()) {
            return EnumPainel.SINCRONISMO;
        } else if (key == EnumPainel.VISUALIZAR.getKey()) {
            return EnumPainel.VISUALIZAR;
        } else if (key == EnumPainel.AGRUPADAS.getKey()) {
            return EnumPainel.AGRUPADAS;
        }
        return null;
    }
}
