/*
 * Maps one volume row of the volume_db table through ORMLite, accessed through CustomDao, carrying
 * document keys, AWB, a volume number and the IdVolume and IdEncomenda ids. Every field except
 * Lido is a column; Lido exists only in memory, so a row loaded from the table always starts as
 * not read.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "volume_db", daoClass = CustomDao.class)
public class Volume {

    @DatabaseField
    private String NrCTE;

    @DatabaseField
    private String ChaveCte;

    @DatabaseField
    private String ChaveNfe;

    @DatabaseField
    private String AWB;

    @DatabaseField
    private int Volume;

    /**
     * Stored with DataType.LONG so ids beyond the int range survive the round trip to the table.
     */
    @DatabaseField(dataType = DataType.LONG)
    private long IdVolume;

    @DatabaseField(dataType = DataType.LONG)
    private long IdEncomenda;

    /**
     * Local key generated by the database on create; it is separate from IdVolume.
     */
    @DatabaseField(columnName = "_idVolume", generatedId = true)
    private int _id;

    /**
     * Not annotated, so never persisted; it stays null until setLido is called.
     */
    private Boolean Lido;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public long getIdVolume() {
        return IdVolume;
    }

    public void setIdVolume(long idVolume) {
        IdVolume = idVolume;
    }

    public String getAWB() {
        return AWB;
    }

    public void setAWB(String AWB) {
        this.AWB = AWB;
    }

    public int getVolume() {
        return Volume;
    }

    public void setVolume(int volume) {
        Volume = volume;
    }

    public long getIdEncomenda() {
        return IdEncomenda;
    }

    public void setIdEncomenda(long idEncomenda) {
        IdEncomenda = idEncomenda;
    }

    public String getChaveNfe() {
        return ChaveNfe;
    }

    public void setChaveNfe(String chaveNfe) {
        ChaveNfe = chaveNfe;
    }

    public String getChaveCte() {
        return ChaveCte;
    }

    public void setChaveCte(String chaveCte) {
        ChaveCte = chaveCte;
    }

    public String getNrCTE() {
        return NrCTE;
    }

    public void setNrCTE(String nrCTE) {
        NrCTE = nrCTE;
    }

    public boolean isLido() {
        // Null means never marked and is reported as false instead of unboxing null.
        if (Lido == null) return false;

        return Lido;
    }

    public void setLido(boolean lido) {
        Lido = lido;
    }
}
