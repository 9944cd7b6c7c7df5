/*
 * Callback pair through which FaturasVolley reports the fetched invoices or an error message.
 */
package br.com.belrolia.baixamobile3r.fatura;

import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

public interface DelegateFaturasAsync {

    void suecesso(RetornoVolley faturasMotorista);

    void insucesso(String msgErro);

}
