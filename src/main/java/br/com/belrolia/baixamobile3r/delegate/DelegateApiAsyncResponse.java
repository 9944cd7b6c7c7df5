/*
 * Callback for an API call: sucesso gets the RetornoVolley, erro a message.
 */
package br.com.belrolia.baixamobile3r.delegate;

import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

public interface DelegateApiAsyncResponse
{
    void sucesso(RetornoVolley retorno);
    void erro(String mensagem);
}
