/*
 * Request body for finishing a shipper collection, filled by ColetaEmbarcadorVolley.paramJson and
 * turned into JSON by Gson, so the field names are the JSON keys.
 */
package br.com.belrolia.baixamobile3r.coleta_embarcador;

import java.util.List;

public class ColetadoEmbarcadorEnvio {
    /**
     * Parsed from the session's "id" value when the body is built.
     */
    private Integer idMotorista;
    private Double latitude;
    private Double longitude;
    /**
     * Copied unchanged from the stored record, so its text format is whatever that record holds.
     */
    private String  dataIteracao;
    /**
     * The sender's local database id, used to match the server's answer to the stored record.
     */
    private Integer idControleApp;
    private List<ColetaEmbarcadorVolumeEnvio> volumes;
    /**
     * Set only for occurrences and left null for collections, in which case Gson omits it.
     */
    private Integer idStatusOcorrencia;


    public Integer getIdMotorista() {
        return idMotorista;
    }

    public void setIdMotorista(Integer idMotorista) {
        this.idMotorista = idMotorista;
    }


    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getDataIteracao() {
        return dataIteracao;
    }

    public void setDataIteracao(String dataIteracao) {
        this.dataIteracao = dataIteracao;
    }

    public Integer getIdControleApp() {
        return idControleApp;
    }

    public void setIdControleApp(Integer idControleApp) {
        this.idControleApp = idControleApp;
    }

    public List<ColetaEmbarcadorVolumeEnvio> getVolumes() {
        return volumes;
    }

    public void setVolumes(List<ColetaEmbarcadorVolumeEnvio> volumes) {
        this.volumes = volumes;
    }

    public Integer getIdStatusOcorrencia() {
        return idStatusOcorrencia;
    }

    public void setIdStatusOcorrencia(Integer idStatusOcorrencia) {
        this.idStatusOcorrencia = idStatusOcorrencia;
    }
}
