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

    public void setIdFatura(int idFatura) {
        IdFatura = idFatura;
    }

    public int getFgPago() {
        return FgPago;
    }

    public void setFgPago(int fgPago) {
        FgPago = fgPago;
    }

    public String getPeriodo() {
        return Periodo;
    }

    public void setPeriodo(String periodo) {
        Periodo = periodo;
    }

    public int getQtde() {
        return Qtde;
    }

    public void setQtde(int qtde) {
        Qtde = qtde;
    }

    public String getDataVencimento() {
        return DataVencimento;
    }

    public void setDataVencimento(String dataVencimento) {
        DataVencimento = dataVencimento;
    }

    public double getValor() {
        return Valor;
    }

    public void setValor(double valor) {
        Valor = valor;
    }
}
