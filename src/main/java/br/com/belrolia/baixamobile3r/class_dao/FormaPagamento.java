/*
 * Maps one row of forma_pagamento_db through ORMLite and CustomDao, holding an Id and a Descricao.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "forma_pagamento_db", daoClass = CustomDao.class)
public class FormaPagamento {

    /**
     * The generated key lives in column _idFormaPagamento and is read with get_id; the separate Id
     * column is an ordinary value the caller sets, and it is 0 if never set.
     */
    @DatabaseField(generatedId = true, columnName= "_idFormaPagamento")
    private int _id;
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
