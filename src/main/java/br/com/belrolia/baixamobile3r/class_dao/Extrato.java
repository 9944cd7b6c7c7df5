/*
 * Maps one row of the extratoMotorista table through ORMLite, with CustomDao as its DAO class.
 * Columns take the Java field names as written, since no columnName is given, so renaming a field
 * renames its column and stops it matching rows already stored. The Double getters turn a null
 * field into 0.0, so callers never get null from them, while the setters still store null as
 * given. IdDocumentoOperacional is a plain Long column with no foreign-object mapping, so linking
 * it to other tables means matching values in queries.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "extratoMotorista", daoClass = CustomDao.class)
public class Extrato {
    /**
     * The database assigns this key on insert and ORMLite writes it back into the object, so a
     * fresh instance holds 0 until it is created.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private Long IdDocumentoOperacional;
    @DatabaseField
    private Date dataLista;
    @DatabaseField
    private String DescTipo;
    /**
     * Primitive int columns such as this one, QtdFinalizadas and QtdOcorrencia can't hold null, so
     * an unset count is stored as 0.
     */
    @DatabaseField
    private int QdEncomenda;
    @DatabaseField
    private Double VlTotalPeso;
    @DatabaseField
    private Double VlMetrosCubicos;
    @DatabaseField
    private int QtdFinalizadas;
    @DatabaseField
    private Double PcFinalizadas;
    @DatabaseField
    private int QtdOcorrencia;
    @DatabaseField
    private Double PcOcorrencia;
    @DatabaseField
    private Double VlAPagar;
    @DatabaseField
    private String DtLista;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getIdDocumentoOperacional() {
        return IdDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(Long idDocumentoOperacional) {
        IdDocumentoOperacional = idDocumentoOperacional;
    }

    public Date getDataLista() {
        return dataLista;
    }

    public void setDataLista(Date dataLista) {
        this.dataLista = dataLista;
    }

    public String getDescTipo() {
        return DescTipo;
    }

    public void setDescTipo(String descTipo) {
        DescTipo = descTipo;
    }

    public int getQdEncomenda() {
        return QdEncomenda;
    }

    public void setQdEncomenda(int qdEncomenda) {
        QdEncomenda = qdEncomenda;
    }

    public Double getVlTotalPeso() {
        // The conditional mixes int 0 with Double, so it unboxes to double and boxes again; the
        // null check runs first, so a stored null reads back as 0.0 instead of throwing. The other
        // Double getters here follow the same rule.
        return VlTotalPeso == null ? 0 : VlTotalPeso;
    }

    public void setVlTotalPeso(Double vlTotalPeso) {
        VlTotalPeso = vlTotalPeso;
    }

    public Double getVlMetrosCubicos() {
        return VlMetrosCubicos == null ? 0 : VlMetrosCubicos;
    }

    public void setVlMetrosCubicos(Double vlMetrosCubicos) {
        VlMetrosCubicos = vlMetrosCubicos;
    }

    public int getQtdFinalizadas() {
        return QtdFinalizadas;
    }

    public void setQtdFinalizadas(int qtdFinalizadas) {
        QtdFinalizadas = qtdFinalizadas;
    }

    public Double getPcFinalizadas() {
        return PcFinalizadas == null ? 0 : PcFinalizadas;
    }

    public void setPcFinalizadas(Double pcFinalizadas) {
        PcFinalizadas = pcFinalizadas;
    }

    public int getQtdOcorrencia() {
        return QtdOcorrencia;
    }

    public void setQtdOcorrencia(int qtdOcorrencia) {
        QtdOcorrencia = qtdOcorrencia;
    }

    public Double getPcOcorrencia() {
        return PcOcorrencia == null ? 0 : PcOcorrencia;
    }

    public void setPcOcorrencia(Double pcOcorrencia) {
        PcOcorrencia = pcOcorrencia;
    }

    public Double getVlAPagar() {
        return VlAPagar == null ? 0 : VlAPagar;
    }

    public void setVlAPagar(Double vlAPagar) {
        VlAPagar = vlAPagar;
    }

    public String getDtLista() {
        return DtLista;
    }

    public void setDtLista(String dtLista) {
        DtLista = dtLista;
    }
}
