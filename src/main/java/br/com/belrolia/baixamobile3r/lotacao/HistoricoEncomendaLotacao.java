/*
 * ORMLite entity for the HistoricoEncomendaLotacao table; each row holds an idEncomenda, an
 * idStatus, coordinates, a date string and optional Ocorrencia and Recebedor links. Three Integer
 * columns act as flags: the is-methods treat only the value 1 as true, and two getters turn a null
 * column into 0. Columns without a columnName take the field name, and HistEncoLotacaoBusiness
 * queries idEncomenda, idStatus and enviado by those names, so renaming these fields breaks its
 * queries.
 */
package br.com.belrolia.baixamobile3r.lotacao;

import br.com.belrolia.baixamobile3r.entrega.Recebedor;
import br.com.belrolia.baixamobile3r.ocorrencia.Ocorrencia;
import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * daoClass makes ORMLite create a CustomDao for this table, matching the DAO that
 * HistEncoLotacaoBusiness builds.
 */
@DatabaseTable(tableName = "HistoricoEncomendaLotacao", daoClass = CustomDao.class)
public class HistoricoEncomendaLotacao {

    /**
     * Assigned by the database on insert, so it stays null until the row is saved.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private Integer idAgrupador;
    @DatabaseField
    private Long idEncomenda;
    @DatabaseField
    private Long idStatus;
    @DatabaseField
    private Double latitude;
    @DatabaseField
    private Double longitude;
    @DatabaseField
    private String dataBaixa;
    /**
     * In every query of HistEncoLotacaoBusiness that filters on this column, 0 marks a pending row
     * and 1 marks a sent one.
     */
    @DatabaseField
    private Integer enviado;
    @DatabaseField
    private Integer finalizador;
    /**
     * Stored as idOcorrencia, which holds the Ocorrencia's id; foreignAutoRefresh loads the full
     * Ocorrencia whenever this row is read, at the cost of an extra query.
     */
    @DatabaseField(foreign = true, columnName = "idOcorrencia", foreignAutoRefresh = true)
    private Ocorrencia ocorrencia;
    @DatabaseField(foreign = true, columnName = "idRecebedor", foreignAutoRefresh = true)
    private Recebedor recebedor;
    @DatabaseField
    private Long idDocumentoOperacional;
    @DatabaseField
    private Integer acaoAgrupada;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getIdEncomenda() {
        return idEncomenda;
    }

    public void setIdEncomenda(Long idEncomenda) {
        this.idEncomenda = idEncomenda;
    }

    public Long getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(Long idStatus) {
        this.idStatus = idStatus;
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

    public String getDataBaixa() {
        return dataBaixa;
    }

    public void setDataBaixa(String dataBaixa) {
        this.dataBaixa = dataBaixa;
    }

    public Integer getEnviado() {
        return enviado;
    }

    public void setEnviado(Integer enviado) {
        this.enviado = enviado;
    }

    /**
     * Returns a primitive int and maps a null column to 0, while the setter still accepts null.
     */
    public int getIdAgrupador() {
        return idAgrupador != null ? idAgrupador : 0;
    }

    public void setIdAgrupador(Integer idAgrupador) {
        this.idAgrupador = idAgrupador;
    }

    public Integer getFinalizador() {
        return finalizador;
    }

    public void setFinalizador(Integer finalizador) {
        this.finalizador = finalizador;
    }

    public Ocorrencia getOcorrencia() {
        return ocorrencia;
    }

    public void setOcorrencia(Ocorrencia ocorrencia) {
        this.ocorrencia = ocorrencia;
    }

    public Recebedor getRecebedor() {
        return recebedor;
    }

    public void setRecebedor(Recebedor recebedor) {
        this.recebedor = recebedor;
    }

    public Long getIdDocumentoOperacional() {
        return idDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(Long idDocumentoOperacional) {
        this.idDocumentoOperacional = idDocumentoOperacional;
    }

    public int getAcaoAgrupada() {
        return acaoAgrupada != null ? acaoAgrupada : 0;
    }

    public void setAcaoAgrupada(Integer acaoAgrupada) {
        this.acaoAgrupada = acaoAgrupada;
    }

    /**
     * Only 1 means sent; null, 0 or any other value gives false.
     */
    public boolean isEnviado() {
        return enviado != null && enviado == 1;
    }
    public boolean isAcaoAgrupada() {
        return acaoAgrupada != null && acaoAgrupada == 1;
    }
    public boolean isFinalizador() {
        return finalizador != null && finalizador == 1;
    }
}
