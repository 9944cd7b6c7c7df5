/*
 * Holds the three identifiers of one item inside LotacaoEnvioDTO.encomendas, with capitalised
 * field names.
 */
package br.com.belrolia.baixamobile3r.lotacao;

public class EncomendasDTO {

    private Long IdEncomenda;
    private Long IdDocumentoOperacional;
    /**
     * This is a primitive int, so it reads 0 when never set, whereas the two Long ids read null.
     */
    private int IdControleApp;

    public Long getIdEncomenda() {
        return IdEncomenda;
    }

    public void setIdEncomenda(Long idEncomenda) {
        IdEncomenda = idEncomenda;
    }

    public Long getIdDocumentoOperacional() {
        return IdDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(Long idDocumentoOperacional) {
        IdDocumentoOperacional = idDocumentoOperacional;
    }

    public int getIdControleApp() {
        return IdControleApp;
    }

    public void setIdControleApp(int idControleApp) {
        IdControleApp = idControleApp;
    }
}
