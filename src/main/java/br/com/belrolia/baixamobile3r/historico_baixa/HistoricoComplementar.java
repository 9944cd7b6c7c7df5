/*
 * ORMLite-mapped holder of strings and ints keyed by its own generated id, with getters and
 * setters that only read and write each field; its one link to other records is the plain
 * idEncomenda value, not a foreign field.
 */
package br.com.belrolia.baixamobile3r.historico_baixa;

import com.j256.ormlite.field.DatabaseField;

public class HistoricoComplementar
{
    @DatabaseField
    private String nomeRecebedor;

    @DatabaseField
    private int idTipoRecebedor;

    @DatabaseField
    private int idTipoDocumento;

    @DatabaseField
    private String documentoRecebedor;

    /**
     * Boxed, so an unset value is null and is stored as NULL, whereas the int fields start at 0.
     */
    @DatabaseField
    private Long idEncomenda;

    @DatabaseField
    private String fotoComprovente;

    @DatabaseField
    private String fotoAssinatura;

    /**
     * Generated by the database on insert and stored in column idHistoricoComplementar, not id, so
     * any query on this key must use that column name.
     */
    @DatabaseField(generatedId = true, columnName = "idHistoricoComplementar")
    private int id;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getNomeRecebedor()
    {
        return nomeRecebedor;
    }

    public void setNomeRecebedor(String nomeRecebedor)
    {
        this.nomeRecebedor = nomeRecebedor;
    }

    public int getIdTipoRecebedor()
    {
        return idTipoRecebedor;
    }

    public void setIdTipoRecebedor(int idTipoRecebedor)
    {
        this.idTipoRecebedor = idTipoRecebedor;
    }

    public int getIdTipoDocumento()
    {
        return idTipoDocumento;
    }

    public void setIdTipoDocumento(int idTipoDocumento)
    {
        this.idTipoDocumento = idTipoDocumento;
    }

    public String getDocumentoRecebedor()
    {
        return documentoRecebedor;
    }

    public void setDocumentoRecebedor(String documentoRecebedor)
    {
        this.documentoRecebedor = documentoRecebedor;
    }

    public Long getIdEncomenda()
    {
        return idEncomenda;
    }

    public void setIdEncomenda(Long idEncomenda)
    {
        this.idEncomenda = idEncomenda;
    }

    public String getFotoComprovente()
    {
        return fotoComprovente;
    }

    public void setFotoComprovente(String fotoComprovente)
    {
        this.fotoComprovente = fotoComprovente;
    }

    public String getFotoAssinatura()
    {
        return fotoAssinatura;
    }

    public void setFotoAssinatura(String fotoAssinatura)
    {
        this.fotoAssinatura = fotoAssinatura;
    }
}
