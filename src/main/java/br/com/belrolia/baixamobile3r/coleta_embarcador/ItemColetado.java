/*
 * Maps the itemColetado table, through CustomDao, to a serializable bean holding an order id and
 * its code; neither annotated field is declared as an id column.
 */
package br.com.belrolia.baixamobile3r.coleta_embarcador;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = CustomDao.class, tableName = "itemColetado")
public class ItemColetado implements Serializable {


    @DatabaseField
    private Long idEncomenda;

    @DatabaseField
    private String codigo; //Código da encomenda

    public Long getIdEncomenda() {
        return idEncomenda;
    }

    public void setIdEncomenda(Long idEncomenda) {
        this.idEncomenda = idEncomenda;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
