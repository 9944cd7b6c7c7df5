/*
 * Maps status_ocorrencia_db rows through ORMLite with CustomDao. _id is the database-generated key
 * in column _idStatusOcorrencia, separate from the Id column that callers set. Each row also
 * carries an IdServico, a description and two persisted flags.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = CustomDao.class, tableName = "status_ocorrencia_db")
public class StatusOcorrencia
{
    @DatabaseField(generatedId = true, columnName = "_idStatusOcorrencia")
    private int _id;

    /**
     * Id and IdServico are primitive ints with no unique constraint, so the table can hold several
     * rows with the same Id. Unset values are stored as 0.
     */
    @DatabaseField
    private int Id;
    @DatabaseField
    private int IdServico;
    @DatabaseField
    private String Descricao;
    /**
     * FgExigeFoto and FgDevolucao are primitive booleans, so both default to false on a new
     * instance and are never null in the table.
     */
    @DatabaseField
    private boolean FgExigeFoto;

    @DatabaseField
    private boolean FgDevolucao;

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

    public int getIdServico() {
        return IdServico;
    }

    public void setIdServico(int idServico) {
        IdServico = idServico;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public boolean isFgExigeFoto() {
        return FgExigeFoto;
    }

    public void setFgExigeFoto(boolean fgExigeFoto) {
        FgExigeFoto = fgExigeFoto;
    }

    public boolean isFgDevolucao() {
        return FgDevolucao;
    }

    public void setFgDevolucao(boolean fgDevolucao) {
        FgDevolucao = fgDevolucao;
    }
}
