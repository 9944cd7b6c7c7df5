/*
 * Callbacks a dialog fires for its yes, no and OK buttons.
 */
package br.com.belrolia.baixamobile3r.delegate;

public interface DelegateAlertAsyncResponse
{
    void sim();
    void nao();
    void ok();
}
