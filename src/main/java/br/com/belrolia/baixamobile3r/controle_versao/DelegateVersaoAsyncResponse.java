/*
 * Callback pair receiving either the fetched version or an error message.
 */
package br.com.belrolia.baixamobile3r.controle_versao;

public interface DelegateVersaoAsyncResponse {

    void sucesso(Versao versao);

    void insucesso(String mensagem);

}
