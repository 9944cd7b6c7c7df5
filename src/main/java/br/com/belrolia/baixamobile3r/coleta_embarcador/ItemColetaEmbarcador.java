/*
 * OrmLite-persisted record of one shipper collection or occurrence, kept in the
 * itemColetaEmbarcador table through CustomDao and Serializable as a whole. ColetaEmbarcadorVolley
 * reads it to build the upload: the generated id becomes idControleApp, and either a positive
 * idStatusOcorrencia or the itensColetados list decides what is sent.
 */
package br.com.belrolia.baixamobile3r.coleta_embarcador;

import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.SerializableCollectionsType;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "itemColetaEmbarcador", daoClass = CustomDao.class)
public class ItemColetaEmbarcador implements Serializable{

    /**
     * Assigned by the database on insert and null before that; uploads send it as idControleApp.
     */
    @DatabaseField(generatedId = true) private Integer id;
    /**
     * Stored as Long but sent as int through intValue, so it must be set before an upload is
     * built.
     */
    @DatabaseField private Long idDocumentoOperacional;
    @DatabaseField private String nomeEmbarcador;
    /**
     * The whole list is kept in one column through SerializableCollectionsType. Each element
     * becomes one uploaded volume unless the record is an occurrence.
     */
    @DatabaseField(persisterClass = SerializableCollectionsType.class)private List<ItemColetado> itensColetados;
    @DatabaseField private int integrado;
    @DatabaseField private String mensagemErroIntegracao;
    @DatabaseField private Double latitude;
    @DatabaseField private Double longitude;
    @DatabaseField private String dataIteracao;
    /**
     * A positive value marks the record as an occurrence, so only this status and a placeholder
     * volume are uploaded.
     */
    @DatabaseField private Integer idStatusOcorrencia;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getIdDocumentoOperacional() {
        return idDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(Long idDocumentoOperacional) {
        this.idDocumentoOperacional = idDocumentoOperacional;
    }

    public String getNomeEmbarcador() {
        return nomeEmbarcador;
    }

    public void setNomeEmbarcador(String nomeEmbarcador) {
        this.nomeEmbarcador = nomeEmbarcador;
    }

    public List<ItemColetado> getItensColetados() {
        return itensColetados;
    }

    public void setItensColetados(List<ItemColetado> itensColetados) {
        this.itensColetados = itensColetados;
    }

    public int getIntegrado() {
        return integrado;
    }

    public void setIntegrado(int integrado) {
        this.integrado = integrado;
    }

    public String getMensagemErroIntegracao() {
        return mensagemErroIntegracao;
    }

    public void setMensagemErroIntegracao(String mensagemErroIntegracao) {
        this.mensagemErroIntegracao = mensagemErroIntegracao;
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

    public Integer getIdStatusOcorrencia() {
        return idStatusOcorrencia;
    }

    public void setIdStatusOcorrencia(Integer idStatusOcorrencia) {
        this.idStatusOcorrencia = idStatusOcorrencia;
    }
}
