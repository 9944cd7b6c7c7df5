/*
 * Mutable snapshot of device, driver and app state: installation and SignalR tokens, model, maker,
 * version and Android strings, serial, contractor name and type, battery, last position and its
 * date, last baixa date, list text, three counters, six permission fields and driver id and name.
 * Every field is private with one plain getter and setter, and no method computes, converts or
 * checks anything, so the object carries exactly what callers store. Strings and the two
 * coordinates start null, while every int starts at 0.
 */
package br.com.belrolia.baixamobile3r.class_auxiliar;

public class DadosAplicativo {

    /**
     * Dates and Bateria are held as text, so their format and units are whatever the caller
     * writes; all of these are null until set.
     */
    private String TokenInstalacao, TokenSignalr, DataUltimaLocalizacao, Modelo, Fabricante, Versao, Android, Serie, NmContratante, Bateria;
    /**
     * Boxed Double, so an unset position is null rather than 0.0; unboxing it into a primitive
     * double throws NullPointerException.
     */
    private Double Latitude, Longitude;
    private String DataUltimaBaixa, Listas;
    /**
     * Plain ints default to 0, so an object that was never filled reads the same as one holding a
     * real count of zero.
     */
    private int Finalizada, Ocorrencia, EmTransito;
    /**
     * Permissions are ints, not booleans, and nothing here limits their range, so which values
     * mean granted is set by the callers; IdMotorista and TipoContratante also default to 0.
     */
    private int PermissaoCamera, PermissaoLerArquivo, PermissaoGravarArquivo, PermissaoGPS, PermissaoGPSAltaPrecisao, PermissaoGPSSegundoPlano, IdMotorista, TipoContratante;
    private String NmMotorista;

    public String getTokenInstalacao() {
        return TokenInstalacao;
    }

    public void setTokenInstalacao(String tokenInstalacao) {
        TokenInstalacao = tokenInstalacao;
    }

    public int getIdMotorista() {
        return IdMotorista;
    }

    public void setIdMotorista(int idMotorista) {
        IdMotorista = idMotorista;
    }

    public String getNmMotorista() {
        return NmMotorista;
    }

    public void setNmMotorista(String nmMotorista) {
        NmMotorista = nmMotorista;
    }

    public String getModelo() {
        return Modelo;
    }

    public void setModelo(String modelo) {
        Modelo = modelo;
    }

    public String getFabricante() {
        return Fabricante;
    }

    public void setFabricante(String fabricante) {
        Fabricante = fabricante;
    }

    public String getVersao() {
        return Versao;
    }

    public void setVersao(String versao) {
        Versao = versao;
    }

    public String getAndroid() {
        return Android;
    }

    public void setAndroid(String android) {
        Android = android;
    }

    /**
     * Returns the boxed value as stored, which may be null if setLatitude was never called.
     */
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

    public String getBateria() {
        return Bateria;
    }

    public void setBateria(String bateria) {
        Bateria = bateria;
    }

    public String getTokenSignalr() {
        return TokenSignalr;
    }

    public void setTokenSignalr(String tokenSignalr) {
        TokenSignalr = tokenSignalr;
    }

    public String getSerie() {
        return Serie;
    }

    public void setSerie(String serie) {
        Serie = serie;
    }

    public String getNmContratante() {
        return NmContratante;
    }

    public void setNmContratante(String nmContratante) {
        NmContratante = nmContratante;
    }

    public int getTipoContratante() {
        return TipoContratante;
    }

    public void setTipoContratante(int tipoContratante) {
        TipoContratante = tipoContratante;
    }

    public String getDataUltimaLocalizacao() {
        return DataUltimaLocalizacao;
    }

    public void setDataUltimaLocalizacao(String dataUltimaLocalizacao) {
        DataUltimaLocalizacao = dataUltimaLocalizacao;
    }

    public int getPermissaoCamera() {
        return PermissaoCamera;
    }

    public void setPermissaoCamera(int permissaoCamera) {
        PermissaoCamera = permissaoCamera;
    }

    public int getPermissaoLerArquivo() {
        return PermissaoLerArquivo;
    }

    public void setPermissaoLerArquivo(int permissaoLerArquivo) {
        PermissaoLerArquivo = permissaoLerArquivo;
    }

    public int getPermissaoGravarArquivo() {
        return PermissaoGravarArquivo;
    }

    public void setPermissaoGravarArquivo(int permissaoGravarArquivo) {
        PermissaoGravarArquivo = permissaoGravarArquivo;
    }

    public int getPermissaoGPS() {
        return PermissaoGPS;
    }

    public void setPermissaoGPS(int permissaoGPS) {
        PermissaoGPS = permissaoGPS;
    }

    public int getPermissaoGPSAltaPrecisao() {
        return PermissaoGPSAltaPrecisao;
    }

    public void setPermissaoGPSAltaPrecisao(int permissaoGPSAltaPrecisao) {
        PermissaoGPSAltaPrecisao = permissaoGPSAltaPrecisao;
    }

    public int getPermissaoGPSSegundoPlano() {
        return PermissaoGPSSegundoPlano;
    }

    public void setPermissaoGPSSegundoPlano(int permissaoGPSSegundoPlano) {
        PermissaoGPSSegundoPlano = permissaoGPSSegundoPlano;
    }

    /**
     * Listas is one string, not a collection, so any list it carries is encoded and decoded by the
     * caller.
     */
    public String getListas() {
        return Listas;
    }

    public void setListas(String listas) {
        Listas = listas;
    }

    public String getDataUltimaBaixa() {
        return DataUltimaBaixa;
    }

    public void setDataUltimaBaixa(String dataUltimaBaixa) {
        DataUltimaBaixa = dataUltimaBaixa;
    }

    public int getEmTransito() {
        return EmTransito;
    }

    public void setEmTransito(int emTransito) {
        EmTransito = emTransito;
    }

    public int getFinalizada() {
        return Finalizada;
    }

    public void setFinalizada(int finalizada) {
        Finalizada = finalizada;
    }

    public int getOcorrencia() {
        return Ocorrencia;
    }

    public void setOcorrencia(int ocorrencia) {
        Ocorrencia = ocorrencia;
    }

}
