/*
 * Lists four statement periods, each tied to an Integer value from 0 to 3.
 */
package br.com.belrolia.baixamobile3r.enums;

public enum EnumPeriodoExtrato {
    DIA(0),
    SEMANA(1),
    MES(2),
    MESES(3);

    private Integer value;

    EnumPeriodoExtrato(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
