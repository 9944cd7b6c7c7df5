/*
 * Callback for an extrato task: insucesso carries a failure message, suecesso signals success.
 */
package br.com.belrolia.baixamobile3r.extrato;

public interface DelegateExtratoAsync {
    void insucesso(final String msg);
    void suecesso();
}
