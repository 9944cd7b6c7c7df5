/*
 * Callbacks for an asynchronous call: erro receives a message, sucesso a RetornoVolley.
 */
package br.com.belrolia.baixamobile3r.historico_baixa;

import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

public interface DelegateHistoricoAsyncResponse {
    void erro(String msgErro);

    void sucesso(RetornoVolley retorno);
}
