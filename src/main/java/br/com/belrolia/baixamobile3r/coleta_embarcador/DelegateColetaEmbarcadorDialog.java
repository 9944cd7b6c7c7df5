/*
 * Callbacks for the Sim and Não buttons of the message-mode dialog.
 */
package br.com.belrolia.baixamobile3r.coleta_embarcador;

public interface DelegateColetaEmbarcadorDialog {
    void insucesso();
    void sucesso();
}
