/*
 * Service types, each tying the integer key that identifies it to a drawable resource for its
 * badge and a display label; getEnumTipoServico maps a key back to its constant.
 */
package br.com.belrolia.baixamobile3r.enums;

import br.com.belrolia.baixamobile3r.R;

public enum EnumTipoServico {

    ENTREGA(1,R.drawable.shape_servico_entrega,"Entrega"),
    COLETA(4,R.drawable.shape_servico_coleta,"Coleta Reversa"),
    ENTREGA_LOJA(7,R.drawable.shape_servico_entrega,"Entrega na Loja"),
    /**
     * Zero is never a valid Android resource id, so LOTACAO carries no badge shape.
     */
    LOTACAO(8,0,"Lotação"),
    COLETA_EMBARCADOR(13,R.drawable.shape_servico_coleta,"Coleta Embarcador");

    private final int key;
    private final int idDrawable;
    private final String descricao;

    EnumTipoServico(int key, int iconId, String descricao){
        this.key = key;
        this.idDrawable = iconId;
        this.descricao = descricao;
    }

    public int getKey() {
        return key;
    }

    public int getIdDrawable() {
        return idDrawable;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Chain of key checks; the keys are sparse (1, 4, 7, 8, 13), so for example key 2 falls
     * through every branch and returns null.
     */
    public static EnumTipoServico getEnumTipoServico(int key){
        if(key == ENTREGA.getKey())
            return ENTREGA;
        else if(key == COLETA.getKey())
            return COLETA;
        else if(key == ENTREGA_LOJA.getKey())
            return ENTREGA_LOJA;
        else if(key == LOTACAO.getKey())
            return LOTACAO;
        else if(key == COLETA_EMBARCADOR.getKey())
            return COLETA_EMBARCADOR;
        else
            return null;
    }
}
