/*
 * Names the photo categories, each with an integer key, a display caption and a text prefix, and
 * maps a key back to its category.
 */
package br.com.belrolia.baixamobile3r.enums;

public enum EnumTipoFoto {

    FOTO_COMPROVANTE(1, "Comprovante", "comprovante"),
    FOTO_ASSINATURA(2, "Assinatura", "assinatura"),
    FOTO_OCORRENCIA(3, "Ocorrência", "ocorrencia"),
    /**
     * Keys jump from 3 to 8 here, so keys 4 to 7 are unassigned and resolve to null.
     */
    FOTO_PRODUTO(8, "Produto", "produto"),
    FOTO_BAIXA(9, "Local", "baixa"),
    FOTO_SUPORTE(10, "Suporte", "Suporte"),
    ;

    private int key;
    private String descricao;
    private String prefix;

    EnumTipoFoto(int key, String descricao, String prefix){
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
     * Tests the six keys in turn: getEnumTipoFoto(9) returns FOTO_BAIXA, and any key other than 1,
     * 2, 3, 8, 9 or 10 returns null.
     */
    public static EnumTipoFoto getEnumTipoFoto(int key) {
        if (key == EnumTipoFoto.FOTO_COMPROVANTE.getKey()) {
            return EnumTipoFoto.FOTO_COMPROVANTE;
        } else if (key == EnumTipoFoto.FOTO_ASSINATURA.getKey()) {
            return EnumTipoFoto.FOTO_ASSINATURA;
        } else if (key == EnumTipoFoto.FOTO_OCORRENCIA.getKey()) {
            return EnumTipoFoto.FOTO_OCORRENCIA;
        } else if (key == EnumTipoFoto.FOTO_PRODUTO.getKey()) {
            return EnumTipoFoto.FOTO_PRODUTO;
        } else if (key == EnumTipoFoto.FOTO_BAIXA.getKey()) {
            return EnumTipoFoto.FOTO_BAIXA;
        } else if (key == EnumTipoFoto.FOTO_SUPORTE.getKey()) {
            return EnumTipoFoto.FOTO_SUPORTE;
        }
        return null;
    }
}
