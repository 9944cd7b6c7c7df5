/*
 * One volume entry in the collection upload, serialized by Gson inside
 * ColetadoEmbarcadorEnvio.volumes. When nothing was collected, a single entry with null codigo and
 * idEncomenda is sent.
 */
package br.com.belrolia.baixamobile3r.coleta_embarcador;

public class ColetaEmbarcadorVolumeEnvio {
    private Long idEncomenda;
    private Integer idDocumentoOperacional;
    private String codigo;

    public Long getIdEncomenda() {
        return idEncomenda;
    }

    public void setIdEncomenda(Long idEncomenda) {
        this.idEncomenda = idEncomenda;
    }

    public Integer getIdDocumentoOperacional() {
        return idDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(Integer idDocumentoOperacional) {
        this.idDocumentoOperacional = idDocumentoOperacional;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
