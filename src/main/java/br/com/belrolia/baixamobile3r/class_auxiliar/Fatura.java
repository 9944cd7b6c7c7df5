package br.com.belrolia.baixamobile3r.class_auxiliar;

/**
 * An invoice row of FATURAS_MOTORISTA, bound by field name. FgPago is 1 when paid; IdFatura is 0
 * while the invoice is not yet issued.
 */
public class Fatura {

    private int IdFatura;
    private int FgPago;
    private String Periodo;
    private int Qtde;
    private String DataVencimento;
    private double Valor;

    public int getIdFatura() {
        return IdFatura;
    }

    public int getFgPago() {
        return FgPago;
    }

    public String getPeriodo() {
        return Periodo;
    }

    public int getQtde() {
        return Qtde;
    }

    public String getDataVencimento() {
        return DataVencimento;
    }

    public double getValor() {
        return Valor;
    }
}
