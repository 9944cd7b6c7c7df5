/*
 * Result callback with no data on success, or an error message.
 */
package br.com.belrolia.baixamobile3r.delegate;

public interface DelegateAsyncResponse
{
    public void sucesso();
    public void erro(String mensagem);
}
