/*
 * Holds the three identifiers for one item in a batch write-off request. BaixaEntregueEmLote
 * carries a list of these, one per item. Every field is a boxed type, so each one stays null until
 * its setter is called.
 */
package br.com.belrolia.baixamobile3r.dto;

@SuppressWarnings({"CanBeFinal", "unused"})
public class BaixaEncomendaDTO {

    private Long IdEncomenda;
    private Integer IdDocumentoOperacional;
    private Integer IdControleApp;

    public Long getIdEncomenda() {
        return IdEncomenda;
    }

    public void setIdEncomenda(Long idEncomenda) {
        IdEncomenda = idEncomenda;
    }

    public Integer getIdDocumentoOperacional() {
        return IdDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(Integer idDocumentoOperacional) {
        IdDocumentoOperacional = idDocumentoOperacional;
    }

    public Integer getIdControleApp() {
        return IdControleApp;
    }

    public void setIdControleApp(Integer idControleApp) {
        IdControleApp = idControleApp;
    }

}
