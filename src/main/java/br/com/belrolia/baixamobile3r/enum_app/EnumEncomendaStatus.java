/*
 * Defines the delivery and trip statuses, each holding a numeric key, a display label and two
 * flags: whether proof is required and whether an occurrence may be logged. getByKey turns a
 * stored key back into a constant. The two static "next status" methods walk the same ordered
 * chain of trip steps, from loading or scheduled trip through start, arrival, unloading and end of
 * trip. Only proximoStatusEnvioFluxoLotacao goes one step further, to OCORRENCIA_LOTACAO, and
 * accepts null.
 */
package br.com.belrolia.baixamobile3r.enum_app;

public enum EnumEncomendaStatus {

    /**
     * Keys are not in declaration order and not contiguous, so lookups must go through getByKey
     * rather than ordinal(); OCORRENCIA and OCORRENCIA_LOTACAO share the label "Ocorrência" but
     * differ in key and flags.
     */
    EM_ROTA(5l, "Em Rota", false, true),
    LIBERADO(6l, "Liberado", false, true),
    ENTREGUE(7l, "Entregue", true, true),
    COLETADO(12l, "Coletado", true, true),
    OCORRENCIA(8l, "Ocorrência", true, false),
    SAIU_ENTREGA(9l, "Saiu para Entrega", false, true),
    COLETA_EM_TRANSITO(11l, "Coleta Em Trânsito", false, true),
    GERA_LISTA(40l, "Geração de Lista", false, false),
    AGRUPADAS_LISTA(100l, "Lista de Agrupadas", false, false),
    VISUALIZAR_LISTA(101l, "Visualizar lista", false, false),
    TERMINO_CARREGAMENTO(253l, "Término de Carregamento", false, false),
    VIAGEM_AGENDADA(278l, "Viagem agendada", false, false),
    INICIO_VIAGEM(254l, "Início de Viagem", false, true),
    CHEGADA_DESTINO(255l, "Chegada no Destino", false, true),
    INICIO_DESCARREGAMENTO(256l, "Início de Descarregamento", false, true),
    TERMINO_DESCARREGAMENTO(257l, "Término de Descarregamento", false, true),
    TERMINO_VIAGEM(258l, "Término de Viagem", true, false),
    OCORRENCIA_LOTACAO(262l, "Ocorrência", false, false),;

    /**
     * Numeric code matched by getByKey; the two flags below are fixed per constant at declaration.
     */
    private long key;
    private String value;
    private boolean exigeComprovante;
    private boolean permiteOcorrencia;

    EnumEncomendaStatus(long key, String value, boolean exigeComprovante, boolean permiteOcorrencia) {
        this.key = key;
        this.value = value;
        this.exigeComprovante = exigeComprovante;
        this.permiteOcorrencia = permiteOcorrencia;
    }

    public long getKey() {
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
     * The argument must not be null, because status.equals is called on it directly;
     * TERMINO_VIAGEM and any status outside the trip chain yield null, e.g. ENTREGUE returns null.
     */
    public static EnumEncomendaStatus getProximaOcorrenciaFluxoLotacao(EnumEncomendaStatus status) {

        if (status.equals(EnumEncomendaStatus.TERMINO_CARREGAMENTO) || status.equals(EnumEncomendaStatus.VIAGEM_AGENDADA)) {
            return EnumEncomendaStatus.INICIO_VIAGEM;
        } else if (status.equals(EnumEncomendaStatus.INICIO_VIAGEM)) {
            return EnumEncomendaStatus.CHEGADA_DESTINO;
        } else if (status.equals(EnumEncomendaStatus.CHEGADA_DESTINO)) {
            return EnumEncomendaStatus.INICIO_DESCARREGAMENTO;
        } else if (status.equals(EnumEncomendaStatus.INICIO_DESCARREGAMENTO)) {
            return EnumEncomendaStatus.TERMINO_DESCARREGAMENTO;
        } else if (status.equals(EnumEncomendaStatus.TERMINO_DESCARREGAMENTO)) {
            return EnumEncomendaStatus.TERMINO_VIAGEM;
        }

        return null;


    }

    /**
     * Same chain as getProximaOcorrenciaFluxoLotacao, but null input returns null and
     * TERMINO_VIAGEM advances to OCORRENCIA_LOTACAO, so the last step here is OCORRENCIA_LOTACAO,
     * which itself maps to null.
     */
    public static EnumEncomendaStatus proximoStatusEnvioFluxoLotacao(EnumEncomendaStatus status) {

        if (status == null) {
            return null;
        }

        if (status.equals(EnumEncomendaStatus.TERMINO_CARREGAMENTO) || status.equals(EnumEncomendaStatus.VIAGEM_AGENDADA)) {
            return EnumEncomendaStatus.INICIO_VIAGEM;
        } else if (status.equals(EnumEncomendaStatus.INICIO_VIAGEM)) {
            return EnumEncomendaStatus.CHEGADA_DESTINO;
        } else if (status.equals(EnumEncomendaStatus.CHEGADA_DESTINO)) {
            return EnumEncomendaStatus.INICIO_DESCARREGAMENTO;
        } else if (status.equals(EnumEncomendaStatus.INICIO_DESCARREGAMENTO)) {
            return EnumEncomendaStatus.TERMINO_DESCARREGAMENTO;
        } else if (status.equals(EnumEncomendaStatus.TERMINO_DESCARREGAMENTO)) {
            return EnumEncomendaStatus.TERMINO_VIAGEM;
        } else if (status.equals(EnumEncomendaStatus.TERMINO_VIAGEM)) {
            return EnumEncomendaStatus.OCORRENCIA_LOTACAO;
        }

        return null;


    }

    /**
     * Linear scan over values(); getByKey(7L) returns ENTREGUE, while a null or unmatched key such
     * as 3L returns null.
     */
    public static EnumEncomendaStatus getByKey(Long key) {
        if (key == null) {
            return null;
        }
        for (EnumEncomendaStatus status : EnumEncomendaStatus.values()) {
            // Unboxing with longValue makes this a numeric comparison instead of a Long reference
            // comparison.
            if (status.key == key.longValue()) {
                return status;
            }
        }
        return null;
    }
}
