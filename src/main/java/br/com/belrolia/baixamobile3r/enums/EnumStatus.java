/*
 * Defines the delivery and trip statuses, each with a numeric key, a display text and two flags:
 * exigeComprovante and permiteOcorrencia. getByKey turns a stored key back into a status, and
 * proximoStatusEnvioFluxoLotacao gives the next status in the trip flow. Keys are not in
 * declaration order and texts repeat (OCORRENCIA and OCORRENCIA_LOTACAO both read "Ocorrência"),
 * so lookups go by key only.
 */
package br.com.belrolia.baixamobile3r.enums;

public enum EnumStatus {

    EM_ROTA(5, "Em Rota", false, true),
    LIBERADO(6, "Liberado", false, true),
    ENTREGUE(7, "Entregue", true, true),
    COLETADO(12, "Coletado", true, true),
    OCORRENCIA(8, "Ocorrência", true, false),

    SAIU_ENTREGA(9, "A caminho", false, true),
    COLETA_EM_TRANSITO(11, "Coleta Em Trânsito", false, true),

    GERA_LISTA(40, "Geração de Lista", false, false),
    AGRUPADAS_LISTA(100, "Lista de Agrupadas", false, false),
    VISUALIZAR_LISTA(101, "Visualizar lista", false, false),


    TERMINO_CARREGAMENTO(253, "Término de Carregamento", false, false),
    VIAGEM_AGENDADA(278, "Viagem agendada", false, false),
    INICIO_VIAGEM(254, "Início de Viagem", false, true),
    OCORRENCIA_VIAGEM(398, "Em Viagem com Ocorrência", false, false),
    CHEGADA_DESTINO(255, "Chegada no Destino", false, true),
    INICIO_DESCARREGAMENTO(256, "Início de Descarregamento", false, true),
    TERMINO_DESCARREGAMENTO(257, "Término de Descarregamento", false, true),

    TERMINO_VIAGEM(258, "Término de Viagem", true, false),
    OCORRENCIA_LOTACAO(262, "Ocorrência", false, false),

    ;

    private final int key;
    private final String value;
    private final boolean exigeComprovante;

    private final boolean permiteOcorrencia;

    EnumStatus(int key, String value, boolean exigeComprovante, boolean permiteOcorrencia) {
        this.key = key;
        this.value = value;
        this.exigeComprovante = exigeComprovante;
        this.permiteOcorrencia = permiteOcorrencia;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isExigeComprovante() {
        return exigeComprovante;
    }

    public boolean isPermiteOcorrencia() {
        return permiteOcorrencia;
    }

    /**
     * Steps the trip flow forward. TERMINO_CARREGAMENTO or VIAGEM_AGENDADA leads to INICIO_VIAGEM,
     * then CHEGADA_DESTINO, INICIO_DESCARREGAMENTO, TERMINO_DESCARREGAMENTO and TERMINO_VIAGEM,
     * and finally OCORRENCIA_LOTACAO. OCORRENCIA_VIAGEM rejoins the flow at CHEGADA_DESTINO.
     */
    public static EnumStatus proximoStatusEnvioFluxoLotacao(EnumStatus status) {

        if (status == null) return null;

        if (status.equals(TERMINO_CARREGAMENTO) || status.equals(VIAGEM_AGENDADA)) {
            return INICIO_VIAGEM;
        }

        if (status.equals(INICIO_VIAGEM)) {
            return CHEGADA_DESTINO;
        }

        if (status.equals(CHEGADA_DESTINO)) {
            return INICIO_DESCARREGAMENTO;
        }

        if (status.equals(INICIO_DESCARREGAMENTO)) {
            return TERMINO_DESCARREGAMENTO;
        }

        if (status.equals(TERMINO_DESCARREGAMENTO)) {
            return TERMINO_VIAGEM;
        }

        if (status.equals(TERMINO_VIAGEM)) {
            return OCORRENCIA_LOTACAO;
        }

        if (status.equals(OCORRENCIA_VIAGEM)) {
            return CHEGADA_DESTINO;
        }


        // Every other status, including OCORRENCIA_LOTACAO and the delivery statuses such as
        // ENTREGUE, has no successor and gets null.
        return null;

    }

    /**
     * Scans values() linearly, unboxing the Integer for each comparison. getByKey(258) returns
     * TERMINO_VIAGEM, and a null or unknown key returns null.
     */
    public static EnumStatus getByKey(Integer key){
        if (key == null) return  null;
        for (EnumStatus enumStatus : EnumStatus.values()){
            if (enumStatus.key == key){
                return enumStatus;
            }
        }
        return null;
    }

}
