/*
 * Callback for a finished or canceled entrega task, with error details.
 */
package br.com.belrolia.baixamobile3r.entrega;

public interface DelegateEntregaAsyncResponse {
    public void processFinish(boolean comErro, String msgErro);
    public void processCanceled(final boolean comErro);
}
