/*
 * ORMLite entity for the table recebedorTemporario, read and written through CustomDao, holding a
 * receiver's name, document number, document type and receiver type keyed to an encomenda id.
 */
package br.com.belrolia.baixamobile3r.entrega;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = CustomDao.class, tableName = "recebedorTemporario")
public class RecebedorTemporario {
    /**
     * The database assigns the id on insert, so a new object keeps null here until it is created.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * With no columnName given, ORMLite names each column after its field, so IdEncomenda and Nome
     * keep their capitals in the table, and renaming a field renames its column.
     */
    @DatabaseField
    private Long IdEncomenda;

    @DatabaseField
    private String Nome;

    @DatabaseField
    private String nrDocumento;

    /**
     * Boxed types let these columns stay null when unset.
     */
    @DatabaseField
    private Integer idTipoDocumento;

    @DatabaseField
    private Integer idTipoRecebedor;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getIdEncomenda() {
        return IdEncomenda;
    }

    public void setIdEncomenda(Long idEncomenda) {
        IdEncomenda = idEncomenda;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public String getNrDocumento() {
        return nrDocumento;
    }

    public void setNrDocumento(String nrDocumento) {
        this.nrDocumento = nrDocumento;
    }

    public Integer getIdTipoRecebedor() {
        return idTipoRecebedor;
    }

    public void setIdTipoRecebedor(Integer idTipoRecebedor) {
        this.idTipoRecebedor = idTipoRecebedor;
    }

    public Integer getIdTipoDocumento() {
        return idTipoDocumento;
    }

    public void setIdTipoDocumento(Integer idTipoDocumento) {
        this.idTipoDocumento = idTipoDocumento;
    }
}
