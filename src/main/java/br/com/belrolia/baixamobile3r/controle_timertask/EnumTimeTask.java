/*
 * Job identifiers and time units share one enum; getValue supplies the idOperacao key stored for
 * each job's state row.
 */
package br.com.belrolia.baixamobile3r.controle_timertask;

public enum EnumTimeTask {

    HISTORICO_ENCOMENDA(1),
    SEGUNDOS(2),
    MINUTOS(3),
    HORA(4),
    TRATAMENTO_OCORRENCIA(5),
    COLETA_EMBARCADOR(6),
    BUSCAR_ENCOMENDAS(7);

    private Integer value;

    EnumTimeTask(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

}
