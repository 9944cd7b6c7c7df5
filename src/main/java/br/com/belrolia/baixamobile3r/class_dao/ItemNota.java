/*
 * Maps one row of item_nota_db through ORMLite and CustomDao, tying an IdItem and two item strings
 * to an IdEncomenda held as a plain long column.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "item_nota_db", daoClass = CustomDao.class)
public class ItemNota {
    /**
     * The database fills _idItemNota on insert and get_id returns it, while IdItem is a separate
     * number the caller sets.
     */
    @DatabaseField(generatedId = true, columnName= "_idItemNota")
    private int _id;
    /**
     * DataType.LONG stores these as 64-bit integers; being primitives, they never hold null, so a
     * value left unset is stored as 0.
     */
    @DatabaseField(dataType = DataType.LONG)
    private long IdItem;
    @DatabaseField(dataType = DataType.LONG)
    private long IdEncomenda;
    @DatabaseField
    private String CodigoItem;
    @DatabaseField
    private String DescricaoItem;


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public long getIdItem() {
        return IdItem;
    }

    public void setIdItem(long idItem) {
        IdItem = idItem;
    }

    public long getIdEncomenda() {
        return IdEncomenda;
    }

    public void setIdEncomenda(long idEncomenda) {
        IdEncomenda = idEncomenda;
    }

    public String getCodigoItem() {
        return CodigoItem;
    }

    public void setCodigoItem(String codigoItem) {
        CodigoItem = codigoItem;
    }

    public String getDescricaoItem() {
        return DescricaoItem;
    }

    public void setDescricaoItem(String descricaoItem) {
        DescricaoItem = descricaoItem;
    }
}
