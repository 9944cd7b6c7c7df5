/*
 * Maps one row of the mensagem_db table through ORMLite, with CustomDao as its DAO class. Each
 * field marked @DatabaseField becomes a column named after the field unless columnName overrides
 * it. The database generates the row key on insert, while IdControleNotificacao lives only in
 * memory.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = CustomDao.class, tableName = "mensagem_db")
public class Mensagem
{
    @DatabaseField(generatedId = true, columnName = "_idMensagem")
    private int _id;

    @DatabaseField
    private Long IdDocumentoOperacional;

    /**
     * This primitive long is stored as LONG, so the column never holds null and an unset value is
     * written as 0, unlike the nullable Long above.
     */
    @DatabaseField(dataType = DataType.LONG)
    private long IdEncomenda;

    @DatabaseField
    private String Mensagem;

    @DatabaseField
    private String DataMensagem;

    private Long IdControleNotificacao;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public long getIdEncomenda() {
        return IdEncomenda;
    }

    public void setIdEncomenda(long idEncomenda) {
        this.IdEncomenda = idEncomenda;
    }

    public String getMensagem() {
        return Mensagem;
    }

    public void setMensagem(String mensagem) {
        this.Mensagem = mensagem;
    }

    public String getDataMensagem() {
        return DataMensagem;
    }

    public void setDataMensagem(String dataMensagem) {
        this.DataMensagem = dataMensagem;
    }

    public Long getIdControleNotificacao() {
        return IdControleNotificacao;
    }

    public void setIdControleNotificacao(Long idControleNotificacao) {
        IdControleNotificacao = idControleNotificacao;
    }

    public Long getIdDocumentoOperacional() {
        return IdDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(Long idDocumentoOperacional) {
        IdDocumentoOperacional = idDocumentoOperacional;
    }
}
