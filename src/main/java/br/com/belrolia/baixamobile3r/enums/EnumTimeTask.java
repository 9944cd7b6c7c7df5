package br.com.belrolia.baixamobile3r.enums;

/**
 * The tasks' numbers are saved as idOperacao in SituacaoTimerTask rows. SEGUNDOS, MINUTOS and
 * HORA are only time units for TimerTaskBusiness.obterTime.
 */
public enum EnumTimeTask {

    DADOS_APLICATIVO(1),
    SEGUNDOS(2),
    MINUTOS(3),
    HORA(4),
    LOCALIZACAO(5),
    NOTIFICACAO_BAIXA(6);

    private Integer value;

    EnumTimeTask(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
