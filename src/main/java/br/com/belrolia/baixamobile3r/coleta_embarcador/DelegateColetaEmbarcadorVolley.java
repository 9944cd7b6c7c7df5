/*
 * Upload outcome callbacks; idControleApp may be null on failure.
 */
package br.com.belrolia.baixamobile3r.coleta_embarcador;

public interface DelegateColetaEmbarcadorVolley {
    void insucesso(String mensagem, Integer idControleApp);
    void sucesso(Integer idControleApp);
}
