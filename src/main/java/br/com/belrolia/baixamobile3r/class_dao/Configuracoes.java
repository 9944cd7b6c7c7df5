/*
 * Maps one row of the ORMLite table configuracoes_db, reached through CustomDao, holding a flag
 * name, an active boolean, a mandatory boolean and a string value. Apart from the id, each field
 * uses ORMLite's default column name, which is the field name.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "configuracoes_db", daoClass = CustomDao.class)
public class Configuracoes {

    /**
     * ORMLite fills this in when the row is created and stores it under column _idConfiguracoes,
     * so new objects need not set it.
     */
    @DatabaseField(columnName = "_idConfiguracoes", generatedId = true)
    private int _id;

    @DatabaseField
    private String Flag;

    @DatabaseField
    private boolean Ativo;

    @DatabaseField
    private boolean Obrigatorio;

    @DatabaseField
    private String Valor;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public boolean isAtivo() {
        return Ativo;
    }

    public void setAtivo(boolean ativo) {
        Ativo = ativo;
    }

    public boolean isObrigatorio() {
        return Obrigatorio;
    }

    public void setObrigatorio(boolean obrigatorio) {
        Obrigatorio = obrigatorio;
    }

    public String getValor() {
        return Valor;
    }

    public void setValor(String valor) {
        Valor = valor;
    }
}
