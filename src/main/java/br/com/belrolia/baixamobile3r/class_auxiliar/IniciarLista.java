/*
 * Holds the data sent when a list is started: driver id, contractor type, document id,
 * installation token, interaction date, app version and position. All fields are private with
 * plain accessors and no checks, so values pass through unchanged.
 */
package br.com.belrolia.baixamobile3r.class_auxiliar;

public class IniciarLista {
    /**
     * A long rather than an int, so document ids beyond the int range fit; defaults to 0.
     */
    private long IdDocumentoOperacional;
    private int IdMotorista;
    private int TipoContratante;
    private String TokenInstalacao, DataIteracao, VersaoApp;
    /**
     * Boxed, so an unset position stays null instead of 0.0.
     */
    private Double Latitude, Longitude;


    public int getIdMotorista() {
        return IdMotorista;
    }

    public void setIdMotorista(int idMotorista) {
        IdMotorista = idMotorista;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public String getDataIteracao() {
        return DataIteracao;
    }

    public void setDataIteracao(String dataIteracao) {
        DataIteracao = dataIteracao;
    }

    public long getIdDocumentoOperacional() {
        return IdDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(long idDocumentoOperacional) {
        IdDocumentoOperacional = idDocumentoOperacional;
    }

    public int getTipoContratante() {
        return TipoContratante;
    }

    public void setTipoContratante(int tipoContratante) {
        TipoContratante = tipoContratante;
    }

    public String getTokenInstalacao() {
        return TokenInstalacao;
    }

    public void setTokenInstalacao(String tokenInstalacao) {
        TokenInstalacao = tokenInstalacao;
    }

    /**
     * Reads and writes the field VersaoApp; the accessor pair is named getVersao/setVersao, so
     * there is no getVersaoApp.
     */
    public String getVersao() {
        return VersaoApp;
    }

    public void setVersao(String versao) {
        VersaoApp = versao;
    }
}
