/*
 * Defines the list types, each with a key, a description, an agrupada flag and an Android drawable
 * resource id taken from R. getEnumTipoLista maps a key back to its type.
 */
package br.com.belrolia.baixamobile3r.enums;

import br.com.belrolia.baixamobile3r.R;

public enum EnumTipoLista {

    /**
     * LISTA_ENTREGA_COLETA and LISTA_ROTEIRIZADA share the same drawable, and only these two have
     * agrupada false.
     */
    LISTA_ENTREGA_COLETA(1, "Entrega/Coleta", false, R.drawable.shape_card_entrega),
    LISTA_DEVOLUCAO(5, "Devolução", true, R.drawable.shape_card_devolucao_embarcador),
    LISTA_ROTEIRIZADA(9, "Roteirizada", false, R.drawable.shape_card_entrega),
    LISTA_VIAGEM(10, "Lotação", true, R.drawable.shape_card_lotacao),
    LISTA_COLETA_EMBARCADOR(13, "Coleta Embarcador", true, R.drawable.shape_card_coleta_embarcador);

    private final int key;
    private final String descricao;
    private final boolean agrupada;
    private final int idDrawable;

    EnumTipoLista(int key, String descricao, boolean agrupada, int idDrawable) {
        this.key = key;
        this.descricao = descricao;
        this.agrupada = agrupada;
        this.idDrawable = idDrawable;
    }

    public int getKey() {
        return key;
    }

    public String getDescricao() {
        return descricao;
    }

    public boolean isAgrupada() {
        return agrupada;
    }

    public int getIdDrawable() {
        return idDrawable;
    }

    /**
     * The branch order differs from the declaration order, but each key still maps to exactly one
     * constant. Key 13 gives LISTA_COLETA_EMBARCADOR, and any key other than 1, 5, 9, 10 or 13
     * gives null.
     */
    public static EnumTipoLista getEnumTipoLista(int key) {
        if (key == EnumTipoLista.LISTA_COLETA_EMBARCADOR.getKey()) {
            return EnumTipoLista.LISTA_COLETA_EMBARCADOR;
        } else if (key == EnumTipoLista.LISTA_ENTREGA_COLETA.getKey()) {
            return EnumTipoLista.LISTA_ENTREGA_COLETA;
        } else if (key == EnumTipoLista.LISTA_ROTEIRIZADA.getKey()) {
            return EnumTipoLista.LISTA_ROTEIRIZADA;
        } else if (key == EnumTipoLista.LISTA_VIAGEM.getKey()) {
            return EnumTipoLista.LISTA_VIAGEM;
        } else if (key == EnumTipoLista.LISTA_DEVOLUCAO.getKey()) {
            return EnumTipoLista.LISTA_DEVOLUCAO;
        }

        return null;
    }
}
