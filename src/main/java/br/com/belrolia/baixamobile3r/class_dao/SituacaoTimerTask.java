/*
 * Maps rows of controle_timer_task_db through ORMLite with CustomDao, holding an operation id, two
 * persisted flags and an attempt count. The database generates the id on insert, and with no
 * columnName the column is named id.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = CustomDao.class, tableName = "controle_timer_task_db")
public class SituacaoTimerTask
{
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private Integer idOperacao;

    /**
     * taskRodando and taskLigada are primitive booleans, so both start false on a new instance and
     * their columns never hold null.
     */
    @DatabaseField
    private boolean taskRodando;

    @DatabaseField
    private boolean taskLigada;

    /**
     * This is a nullable Integer, so getQtdTentativas returns null for a row where it was never
     * set. Unboxing that result into an int throws NullPointerException.
     */
    @DatabaseField
    private Integer qtdTentativas;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Integer idOperacao) {
        this.idOperacao = idOperacao;
    }

    public boolean isTaskRodando() {
        return taskRodando;
    }

    public void setTaskRodando(boolean taskRodando) {
        this.taskRodando = taskRodando;
    }

    public boolean isTaskLigada() {
        return taskLigada;
    }

    public void setTaskLigada(boolean taskLigada) {
        this.taskLigada = taskLigada;
    }

    public Integer getQtdTentativas() {
        return qtdTentativas;
    }

    public void setQtdTentativas(Integer qtdTentativas) {
        this.qtdTentativas = qtdTentativas;
    }
}
