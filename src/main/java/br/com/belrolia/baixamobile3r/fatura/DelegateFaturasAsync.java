package br.com.belrolia.baixamobile3r.fatura;

/**
 * Result callback for FaturasVolley; insucesso may receive a null message.
 */
public interface DelegateFaturasAsync {

    void suecesso(FaturasMotorista faturasMotorista);

    void insucesso(String msgErro);

}
