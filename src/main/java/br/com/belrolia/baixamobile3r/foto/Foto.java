/*
 * Stores one photo in the "foto" table through ORMLite. The record ties an image, kept as Base64
 * text, to an order id and a numeric photo-type key, with its id generated by the database on
 * insert.
 */
package br.com.belrolia.baixamobile3r.foto;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = CustomDao.class, tableName = "foto")
public class Foto implements Serializable{

    /**
     * The column is named idFoto, which is the name FotoBusiness.buscarFoto filters on; the field
     * name mId is not used in queries.
     */
    @DatabaseField(columnName = "idFoto", generatedId = true)
    private int mId;

    @DatabaseField
    private long idEncomenda;

    /**
     * Holds an EnumTipoFoto key: written from getKey() and turned back into the enum with
     * getEnumTipoFoto.
     */
    @DatabaseField
    private int tipoFoto;

    @DatabaseField
    private String base64;

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public long getIdEncomenda() {
        return idEncomenda;
    }

    public void setIdEncomenda(long idEncomenda) {
        this.idEncomenda = idEncomenda;
    }

    public int getTipoFoto() {
        return tipoFoto;
    }

    public void setTipoFoto(int tipoFoto) {
        this.tipoFoto = tipoFoto;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }
}
