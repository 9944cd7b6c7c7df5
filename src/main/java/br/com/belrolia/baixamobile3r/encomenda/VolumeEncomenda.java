/*
 * ORMLite entity for the volumeEncomenda table, with CustomDao as its DAO class. Each row links
 * nrNota, nrAwb and chaveNfe codes to an encomenda id and an idDocumentoOperacional.
 * VolumeEncomendaBusiness queries these columns by the string names nrNota, nrAwb, chaveNfe,
 * idEncomenda and idDocumentoOperacional, so renaming any of those fields breaks the matching
 * queries.
 */
package br.com.belrolia.baixamobile3r.encomenda;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "volumeEncomenda", daoClass = CustomDao.class)
public class VolumeEncomenda implements Serializable {

    /**
     * The database fills this in when the row is created; it is null before then.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String nrNota;
    @DatabaseField
    private String nrAwb;
    @DatabaseField
    private String chaveNfe;
    @DatabaseField
    private Long idDocumentoOperacional;
    @DatabaseField
    private Long idEncomenda;
    /**
     * Callers of salvar do not set this. VolumeEncomendaBusiness derives it from idEncomenda and
     * the three code fields after the insert.
     */
    @DatabaseField
    private String hashVolume;
    /**
     * This is a primitive int, so a value that was never set is stored as 0.
     */
    @DatabaseField
    private int idServico;

    public Long getIdDocumentoOperacional() {
        return idDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(Long idDocumentoOperacional) {
        this.idDocumentoOperacional = idDocumentoOperacional;
    }

    public Long getIdEncomenda() {
        return idEncomenda;
    }

    public void setIdEncomenda(Long idEncomenda) {
        this.idEncomenda = idEncomenda;
    }

    public String getNrNota() {
        return nrNota;
    }

    public void setNrNota(String nrNota) {
        this.nrNota = nrNota;
    }

    public String getNrAwb() {
        return nrAwb;
    }

    public void setNrAwb(String nrAwb) {
        this.nrAwb = nrAwb;
    }

    public String getChaveNfe() {
        return chaveNfe;
    }

    public void setChaveNfe(String chaveNfe) {
        this.chaveNfe = chaveNfe;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getHashVolume() {
        return hashVolume;
    }

    public void setHashVolume(String hashVolume) {
        this.hashVolume = hashVolume;
    }

    public int getIdServico() {
        return idServico;
    }

    public void setIdServico(int idServico) {
        this.idServico = idServico;
    }
}
