package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for table "mensagem_chat_db": one chat message. Envio is true for a message the
 * driver sent, false for one received.
 */
@DatabaseTable(daoClass = CustomDao.class, tableName = "mensagem_chat_db")
public class MensagemChat {

    @DatabaseField(generatedId = true, columnName = "_idMensagemChat")
    private int _id;

    @DatabaseField
    private String Nome;

    @DatabaseField
    private String Mensagem;

    @DatabaseField
    private boolean Envio;

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public String getMensagem() {
        return Mensagem;
    }

    public void setMensagem(String mensagem) {
        Mensagem = mensagem;
    }

    public boolean isEnvio() {
        return Envio;
    }

    public void setEnvio(boolean envio) {
        Envio = envio;
    }
}
