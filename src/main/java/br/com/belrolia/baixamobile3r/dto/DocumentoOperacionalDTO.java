/*
 * Wraps one operational-document id as a String; it is the element type of the document lists in
 * IniciarViagemDTO and FinalizarViagemDTO.
 */
package br.com.belrolia.baixamobile3r.dto;

@SuppressWarnings({"CanBeFinal", "unused"})
public class DocumentoOperacionalDTO {
    private String IdDocumentoOperacional;

    public String getIdDocumentoOperacional() {
        return IdDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(String idDocumentoOperacional) {
        IdDocumentoOperacional = idDocumentoOperacional;
    }
}
