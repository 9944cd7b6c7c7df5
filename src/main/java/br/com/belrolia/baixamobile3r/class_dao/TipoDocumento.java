/*
 * Maps tipo_documento_db rows through ORMLite with CustomDao. _id is the database-generated key in
 * column _idTipoDocumento, kept apart from the caller-set Id and Descricao columns.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = CustomDao.class, tableName = "tipo_documento_db")
public class TipoDocumento
{
    @DatabaseField(generatedId = true, columnName = "_idTipoDocumento")
    private int _id;

    /**
     * Id is not marked unique, so several rows may share it, and it is stored as 0 when unset.
     */
    @DatabaseField
    private int Id;
    @DatabaseField
    private String Descricao;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }
}
