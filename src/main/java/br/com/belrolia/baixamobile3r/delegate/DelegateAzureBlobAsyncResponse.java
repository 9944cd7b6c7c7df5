/*
 * Result callback reporting an integer code and message for success or failure.
 */
package br.com.belrolia.baixamobile3r.delegate;

public interface DelegateAzureBlobAsyncResponse
{
    public void sucesso(int code, String msg);
    public void erro(int code, String msg);
}
