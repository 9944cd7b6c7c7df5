/*
 * Persisted receiver type row in the tipoRecebedor table, listed by the spinner adapter and
 * rewritten on each download.
 */
package br.com.belrolia.baixamobile3r.tipo_recebedor;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = CustomDao.class, tableName = "tipoRecebedor")
public class TipoRecebedor {
    @DatabaseField(generatedId = true)
    private int IdMobile;
    /**
     * Server id stored as a primitive int, so an id absent from the JSON stays 0. That is the same
     * id the 'Sem recebedor' placeholder gets.
     */
    @DatabaseField(columnName = "idTipoRecebedor")
    private int Id;
    @DatabaseField
    private String Descricao;

    public int getIdMobile() {
        return IdMobile;
    }

    public void setIdMobile(int idMobile) {
        IdMobile = idMobile;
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
