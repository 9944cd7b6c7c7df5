/*
 * Four period choices with Integer codes 0 to 3 in declaration order.
 */
package br.com.belrolia.baixamobile3r.extrato;

public enum  EnumPeriodo {

    DIA(0),
    SEMANA(1),
    MES(2),
    MESES(3);

    private Integer value;


    EnumPeriodo(Integer value){
        this.value = value;
    }

    public Integer getValue(){
        return this.value;
    }


}
