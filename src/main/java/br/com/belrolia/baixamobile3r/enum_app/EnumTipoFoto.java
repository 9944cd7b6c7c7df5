/*
 * Photo types, each with an int key, a description and a short prefix; getEnumTipoFoto resolves a
 * key back to its constant.
 */
package br.com.belrolia.baixamobile3r.enum_app;

public enum EnumTipoFoto {
    FOTO_COMPROVANTE    (1, "Foto Comprovante", "comprovante"),
    FOTO_ASSINATURA     (2, "Foto Assinatura", "assinatura"),
    FOTO_OCORRENCIA     (3, "Foto Ocorrência", "ocorrencia"),
    FOTO_PRODUTO        (8, "Foto Produto", "produto"),
    FOTO_BAIXA          (9, "Foto Entrega/Coleta", "baixa");

    private int key;
    private String descricao;
    private String prefix;

    EnumTipoFoto(int key, String descricao, String prefix){
        this.key = key;
        this.descricao = descricao;
        this.prefix = prefix;
    }

    public String getDescricao() {
        return descricao;
    }

    public int getKey() {
        return key;
    }

    public String getPrefix() { return prefix; }


    /**
     * Checks the five keys in turn; keys are not contiguous, so 8 gives FOTO_PRODUTO while 4, 5, 6
     * or 7 fall through and return null.
     */
    public static EnumTipoFoto getEnumTipoFoto(final int id) {
        if(id == FOTO_COMPROVANTE.getKey()) {
            return FOTO_COMPROVANTE;
        } else if(id == FOTO_ASSINATURA.getKey()) {
            return FOTO_ASSINATURA;
        } else if(id == FOTO_OCORRENCIA.getKey()) {
            return FOTO_OCORRENCIA;
        } else if(id == FOTO_PRODUTO.getKey()) {
            return FOTO_PRODUTO;
        } else if(id == FOTO_BAIXA.getKey()) {
            return FOTO_BAIXA;
        }

        return null;
    }
}
