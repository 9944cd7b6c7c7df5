package br.com.belrolia.baixamobile3r.controle_versao;

import br.com.belrolia.baixamobile3r.class_auxiliar.Versao;

public interface DelegateVersaoAsyncResponse {

    void sucesso(Versao versao);

    /**
     * mensagem can be null when VersaoVolley gets an error type it does not classify.
     */
    void insucesso(String mensagem);

}
