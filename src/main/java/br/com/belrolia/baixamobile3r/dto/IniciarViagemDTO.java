/*
 * Carries the data for starting a trip: driver, event timestamp, position and the operational
 * documents it covers. It mirrors FinalizarViagemDTO without the status field, has DataIteracao in
 * place of DataFinalizacao, and also keeps every scalar as a String.
 */
package br.com.belrolia.baixamobile3r.dto;

import java.util.List;

@SuppressWarnings({"CanBeFinal", "unused"})
public class IniciarViagemDTO {

    private String IdMotorista;
    private String DataIteracao;
    // The setter stores the list reference it receives without copying, so edits the caller makes
    // afterwards are visible here.
    private List<DocumentoOperacionalDTO> DocumentosOperacionais;
    private String Latitude;
    private String Longitude;

    public List<DocumentoOperacionalDTO> getDocumentosOperacionais() {
        return DocumentosOperacionais;
    }

    public void setDocumentosOperacionais(List<DocumentoOperacionalDTO> documentosOperacionais) {
        DocumentosOperacionais = documentosOperacionais;
    }

    public String getIdMotorista() {
        return IdMotorista;
    }

    public void setIdMotorista(String idMotorista) {
        IdMotorista = idMotorista;
    }

    public String getDataIteracao() {
        return DataIteracao;
    }

    public void setDataIteracao(String dataIteracao) {
        DataIteracao = dataIteracao;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }
}
