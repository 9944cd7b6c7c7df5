/*
 * Persisted operational product type row, stored through ORMLite in the tipoProdutoOperacional
 * table and listed by the spinner adapter.
 */
package br.com.belrolia.baixamobile3r.tipo_produto_operacional;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = CustomDao.class, tableName = "tipoProdutoOperacional")
public class TipoProdutoOperacional {
    @DatabaseField(generatedId = true)
    private int IdMobile;
    @DatabaseField(columnName = "idTipoProduto")
    private Integer Id;
    @DatabaseField
    private String Descricao;

    public int getIdMobile() {
        return IdMobile;
    }

    public void setIdMobile(int idMobile) {
        IdMobile = idMobile;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }
}
