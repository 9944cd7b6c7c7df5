/*
 * Maps teste_duplicidade_db rows through ORMLite with CustomDao, and implements Serializable so
 * instances can also pass through Java object serialization. The key is generated on insert into
 * column id. The remaining columns are a description, a path string, a date string and three int
 * columns.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = CustomDao.class, tableName = "teste_duplicidade_db")
public class TesteDuplicidade implements Serializable
{
    @DatabaseField(generatedId = true, columnName = "id")
    private int Id;

    @DatabaseField
    private String Descricao;

    @DatabaseField
    private String CaminhoFoto;

    /**
     * The date is stored as plain text, and no parsing or format check happens in this class.
     */
    @DatabaseField
    private String DtIteracaoData;

    /**
     * Enviado, Sucesso and Erro are primitive ints, so they start at 0 on a new instance and their
     * columns never hold null.
     */
    @DatabaseField
    private int Enviado;

    @DatabaseField
    private int Sucesso;

    @DatabaseField
    private int Erro;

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

    public String getCaminhoFoto() {
        return CaminhoFoto;
    }

    public void setCaminhoFoto(String caminhoFoto) {
        CaminhoFoto = caminhoFoto;
    }

    public String getDtIteracaoData() {
        return DtIteracaoData;
    }

    public void setDtIteracaoData(String dtIteracaoData) {
        DtIteracaoData = dtIteracaoData;
    }

    public int getEnviado() {
        return Enviado;
    }

    public void setEnviado(int enviado) {
        Enviado = enviado;
    }

    public int getSucesso() {
        return Sucesso;
    }

    public void setSucesso(int sucesso) {
        Sucesso = sucesso;
    }

    public int getErro() {
        return Erro;
    }

    public void setErro(int erro) {
        Erro = erro;
    }
}
