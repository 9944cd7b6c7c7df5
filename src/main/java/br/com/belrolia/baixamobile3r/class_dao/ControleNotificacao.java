/*
 * Maps one row of the ORMLite table controle_notificacao_db, reached through CustomDao, storing a
 * notification's title, message and date text along with a PendenteApresentacao boolean.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "controle_notificacao_db", daoClass = CustomDao.class)
public class ControleNotificacao {

    /**
     * Generated by ORMLite on insert and stored in column _idControleNotificacao rather than in a
     * column named _id.
     */
    @DatabaseField(columnName = "_idControleNotificacao", generatedId = true)
    private int _id;

    @DatabaseField
    private boolean PendenteApresentacao;

    @DatabaseField
    private String Mensagem;

    @DatabaseField
    private String Titulo;

    /**
     * Kept as a plain String column, so any date format is stored exactly as given, with no
     * parsing or validation here.
     */
    @DatabaseField
    private String Data;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public boolean isPendenteApresentacao() {
        return PendenteApresentacao;
    }

    public void setPendenteApresentacao(boolean pendenteApresentacao) {
        PendenteApresentacao = pendenteApresentacao;
    }

    public String getMensagem() {
        return Mensagem;
    }

    public void setMensagem(String mensagem) {
        Mensagem = mensagem;
    }

    public String getTitulo() {
        return Titulo;
    }

    public void setTitulo(String titulo) {
        Titulo = titulo;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }
}
