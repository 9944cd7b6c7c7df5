/*
 * Maps one row of foto_db through ORMLite and CustomDao. IdEncomenda, IdDocumentoOperacional and
 * IdNotificacaoBaixa are plain columns, not foreign-object fields, so related rows are found by
 * matching values in queries. Implementing Serializable lets a whole Foto go through Java
 * serialization, and every field is a primitive, a boxed number or a String, so nothing extra is
 * needed. With no serialVersionUID declared, the runtime derives one from the class shape, so
 * adding or removing fields makes copies serialized earlier unreadable.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "foto_db", daoClass = CustomDao.class)
public class Foto implements Serializable{

    /**
     * The database generates this key into column _idFoto on insert and ORMLite copies it back
     * into the object; it is 0 before that.
     */
    @DatabaseField(generatedId = true, columnName= "_idFoto")
    private int _idFoto;
    /**
     * Boxed fields like this one may be null and are stored as SQL NULL, whereas the primitive int
     * fields always persist a number, 0 when never set.
     */
    @DatabaseField
    private Integer IdNotificacaoBaixa;
    @DatabaseField
    private Integer IdTipoBaixa;
    @DatabaseField
    private Long IdEncomenda;
    @DatabaseField
    private Long IdDocumentoOperacional;
    @DatabaseField
    private int TipoFoto;
    @DatabaseField
    private int TipoIdentificadorBusca;
    @DatabaseField
    private String Caminho;
    @DatabaseField
    private int FotoOcorrencia;
    @DatabaseField
    private String GUIDAgrupamento;
    @DatabaseField
    private int FotoPrincipal;
    /**
     * Enviado and EnviadoAzure are ints rather than booleans, so code reading them compares
     * numbers, and a new row stores 0 for each.
     */
    @DatabaseField
    private int Enviado;
    /**
     * Unlike the Double getters of Extrato, getLatitude and getLongitude return the field as is,
     * so callers must handle null.
     */
    @DatabaseField
    private Double Latitude;
    @DatabaseField
    private Double Longitude;
    /**
     * DataHora is a String rather than a Date, so it is stored as text and any ordering or parsing
     * depends on the format the caller writes.
     */
    @DatabaseField
    private String DataHora;
    @DatabaseField
    private String NomeAzureBlob;
    @DatabaseField
    private int EnviadoAzure;
    @DatabaseField
    private String ErroAzure;


    public int get_idFoto() {
        return _idFoto;
    }

    public void set_idFoto(int _idFoto) {
        this._idFoto = _idFoto;
    }

    public int getTipoFoto() {
        return TipoFoto;
    }

    public void setTipoFoto(int tipoFoto) {
        TipoFoto = tipoFoto;
    }

    public int getTipoIdentificadorBusca() {
        return TipoIdentificadorBusca;
    }

    public void setTipoIdentificadorBusca(int tipoIdentificadorBusca) {
        TipoIdentificadorBusca = tipoIdentificadorBusca;
    }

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

    public int getFotoOcorrencia() {
        return FotoOcorrencia;
    }

    public void setFotoOcorrencia(int fotoOcorrencia) {
        FotoOcorrencia = fotoOcorrencia;
    }

    public String getCaminho() {
        return Caminho;
    }

    public void setCaminho(String caminho) {
        Caminho = caminho;
    }

    public Integer getIdNotificacaoBaixa() {
        return IdNotificacaoBaixa;
    }

    public void setIdNotificacaoBaixa(Integer idNotificacaoBaixa) {
        IdNotificacaoBaixa = idNotificacaoBaixa;
    }

    public Integer getIdTipoBaixa() {
        return IdTipoBaixa;
    }

    public void setIdTipoBaixa(Integer idTipoBaixa) {
        IdTipoBaixa = idTipoBaixa;
    }

    public String getGUIDAgrupamento() {
        return GUIDAgrupamento;
    }

    public void setGUIDAgrupamento(String GUIDAgrupamento) {
        this.GUIDAgrupamento = GUIDAgrupamento;
    }

    public int getFotoPrincipal() {
        return FotoPrincipal;
    }

    public void setFotoPrincipal(int fotoPrincipal) {
        FotoPrincipal = fotoPrincipal;
    }

    public int getEnviado() {
        return Enviado;
    }

    public void setEnviado(int enviado) {
        Enviado = enviado;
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

    public String getDataHora() {
        return DataHora;
    }

    public void setDataHora(String dataHora) {
        DataHora = dataHora;
    }

    public String getNomeAzureBlob() {
        return NomeAzureBlob;
    }

    public void setNomeAzureBlob(String nomeAzureBlob) {
        NomeAzureBlob = nomeAzureBlob;
    }

    public int getEnviadoAzure() {
        return EnviadoAzure;
    }

    public void setEnviadoAzure(int enviadoAzure) {
        EnviadoAzure = enviadoAzure;
    }

    public String getErroAzure() {
        return ErroAzure;
    }

    public void setErroAzure(String erroAzure) {
        ErroAzure = erroAzure;
    }
}
