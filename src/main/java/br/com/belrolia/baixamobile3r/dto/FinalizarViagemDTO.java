/*
 * Carries the data for finishing a trip: driver, finish timestamp, status, position and the list
 * of operational documents involved. Every scalar field is a String, so numbers and coordinates
 * must already be text before the setters are called.
 */
package br.com.belrolia.baixamobile3r.dto;

import java.util.List;

@SuppressWarnings({"CanBeFinal", "unused"})
public class FinalizarViagemDTO {

    private String IdMotorista;
    private String DataFinalizacao;
    // The status travels as text here, whereas EnumStatus.getByKey takes an Integer, so the string
    // has to be parsed before that lookup.
    private String IdStatus;
    // The setter keeps the list reference it is given, so an empty or null list passes through
    // unchanged.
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

    public String getDataFinalizacao() {
        return DataFinalizacao;
    }

    public void setDataFinalizacao(String dataFinalizacao) {
        DataFinalizacao = dataFinalizacao;
    }

    public String getIdStatus() {
        return IdStatus;
    }

    public void setIdStatus(String idStatus) {
        IdStatus = idStatus;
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
