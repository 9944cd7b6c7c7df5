/*
 * Result callback delivering a list of encomenda ids, or an error message.
 */
package br.com.belrolia.baixamobile3r.delegate;

import java.util.List;

public interface DelegateAsyncResponseEncomendas
{
    public void sucesso(List<Long> IdsEncomendas);
    public void erro(String mensagem);
}
