/*
 * Defines the kinds of write-off, each with a key from 1 to 11, a description and three flags
 * (foto, volumes and ocorrencia) that are read through isFoto, isVolumes and isOcorrencia.
 * getEnumTipoBaixa maps a stored key back to its kind.
 */
package br.com.belrolia.baixamobile3r.enums;

public enum EnumTipoBaixa {

    /**
     * Constructor arguments run key, descricao, foto, volumes, ocorrencia, which differs from the
     * field order below. COLETA_EMBARCADOR(7, ..., true, true, false) therefore has foto and
     * volumes set but not ocorrencia.
     */
    ENTREGA_COLETA(1, "Entrega/Coleta", true, false, false),
    OCORRENCIA(2, "Ocorrencia", true, false, true),
    LOTACAO(3, "Status Lotacao", true, false, false),
    LOTACAO_OCORRENCIA(4, "Ocorrenca Lotacao", true, false, true),
    DEVOLUCAO_OCORRENCIA_EMB(5, "Ocorrenca Devolucao", true, true, true),
    COLETA_OCORRENCIA_EMB(6, "Ocorrenca Coleta", true, true, true),
    COLETA_EMBARCADOR(7, "Coleta Embarcador", true, true, false),
    DEVOLUCAO_EMBARCADOR(8, "Coleta Devolucao", true, false, false),
    /**
     * Only these two kinds, keys 9 and 10, have foto false; every other kind sets it. Volumes is
     * set only for keys 5, 6 and 7, and ocorrencia only for keys 2, 4, 5 and 6.
     */
    A_CAMINHO_DESTINATARIO(9, "A Caminho", false, false, false),
    FINALIZAR_LISTA(10, "Finalizar lista", false, false, false),
    IMAGEM_COMPROVANTE(11, "Imagem Comprovante", true, false, false);

    private final int key;
    private final boolean foto;
    private final boolean volumes;
    private final boolean ocorrencia;
    private final String descricao;

    EnumTipoBaixa(int key, String descricao, boolean foto, boolean volumes, boolean ocorrencia){
        this.key = key;
        this.descricao = descricao;
        this.foto = foto;
        this.volumes = volumes;
        this.ocorrencia = ocorrencia;
    }

    public String getDescricao() {
        return this.descricao;
    }

    public int getKey() {
        return this.key;
    }

    public boolean isFoto() {
        return foto;
    }

    public boolean isVolumes() {
        return volumes;
    }

    public boolean isOcorrencia() {
        return ocorrencia;
    }

    /**
     * Keys run without gaps from 1 to 11, each matched by its own branch; 0, 12 or any other value
     * yields null. A new constant needs a matching branch here.
     */
    public static EnumTipoBaixa getEnumTipoBaixa(int key) {
        if (key == EnumTipoBaixa.ENTREGA_COLETA.getKey()) {
            return EnumTipoBaixa.ENTREGA_COLETA;
        } else if (key == EnumTipoBaixa.OCORRENCIA.getKey()) {
            return EnumTipoBaixa.OCORRENCIA;
        } else if (key == EnumTipoBaixa.LOTACAO.getKey()) {
            return EnumTipoBaixa.LOTACAO;
        } else if (key == EnumTipoBaixa.LOTACAO_OCORRENCIA.getKey()) {
            return EnumTipoBaixa.LOTACAO_OCORRENCIA;
        } else if (key == EnumTipoBaixa.DEVOLUCAO_OCORRENCIA_EMB.getKey()) {
            return EnumTipoBaixa.DEVOLUCAO_OCORRENCIA_EMB;
        } else if (key == EnumTipoBaixa.COLETA_OCORRENCIA_EMB.getKey()) {
            return EnumTipoBaixa.COLETA_OCORRENCIA_EMB;
        } else if (key == EnumTipoBaixa.COLETA_EMBARCADOR.getKey()) {
            return EnumTipoBaixa.COLETA_EMBARCADOR;
        } else if (key == EnumTipoBaixa.DEVOLUCAO_EMBARCADOR.getKey()) {
            return EnumTipoBaixa.DEVOLUCAO_EMBARCADOR;
        } else if (key == EnumTipoBaixa.A_CAMINHO_DESTINATARIO.getKey()) {
            return EnumTipoBaixa.A_CAMINHO_DESTINATARIO;
        } else if (key == EnumTipoBaixa.FINALIZAR_LISTA.getKey()) {
            return EnumTipoBaixa.FINALIZAR_LISTA;
        } else if (key == EnumTipoBaixa.IMAGEM_COMPROVANTE.getKey()) {
            return EnumTipoBaixa.IMAGEM_COMPROVANTE;
        }
        return null;
    }
}
