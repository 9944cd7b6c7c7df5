/*
 * Maps a row of produto_tms_db through ORMLite with CustomDao. _id is a key the database generates
 * on insert, stored in column _idProdutoTMS, while Id and Descricao are plain columns set by
 * callers.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = CustomDao.class, tableName = "produto_tms_db")
public class ProdutoTMS
{
    @DatabaseField(generatedId = true, columnName = "_idProdutoTMS")
    private int _id;

    /**
     * Id has no unique constraint, so the same value may appear in several rows.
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
