/*
 * Stores SituacaoTimerTask records looked up by operation code. salvar goes through
 * createOrUpdate, so a record is inserted when its id is new and updated otherwise. obterOperacao
 * returns the record whose idOperacao matches, and obterAllTask returns every record or null when
 * there are none. deleteAll builds on obterAllTask and skips the delete when it receives null, and
 * every SQLException is logged through LogBusiness and swallowed.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.SituacaoTimerTask;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class SituacaoTimerTaskDao {
    /**
     * ORMLite DAO keyed by Integer ids; left unset when its construction throws.
     */
    private Dao<SituacaoTimerTask, Integer> Dao;
    private final Context context;

    /**
     * Metodo construtor da classe
     */

    public SituacaoTimerTaskDao(Context ctx) {
        this.context = ctx;
        DatabaseHelper db = new DatabaseHelper(ctx);
        try {
            this.Dao = new CustomDao<>(db.getConnectionSource(), SituacaoTimerTask.class);
        } catch (SQLException e) {
            LogBusiness.stacktrace(ctx, e, "SituacaoTimerTaskDao", "SituacaoTimerTaskDao", null);
        }
    }

    public void salvar(SituacaoTimerTask value) {
        try {
            // createOrUpdate checks the entity's id: when it is missing or not in the table the
            // row is inserted, otherwise that row is updated.
            this.Dao.createOrUpdate(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "SituacaoTimerTaskDao", "salvar", null);
        }
    }

    public void update(SituacaoTimerTask value) {
        try {
            this.Dao.update(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "SituacaoTimerTaskDao", "update", null);
        }
    }

    public void deleteAll() {
        try {
            // Null covers both an empty table and a failed query, hence the guard before delete.
            List<SituacaoTimerTask> value = this.obterAllTask();
            if (value != null) {
                this.Dao.delete(value);
            }
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "SituacaoTimerTaskDao", "deleteAll", null);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public SituacaoTimerTask obterOperacao(int codOperacao) {
        SituacaoTimerTask value = null;
        List<SituacaoTimerTask> dados = null;
        try {
            // "idOperacao" must match the column name on SituacaoTimerTask exactly, including its
            // lowercase first letter.
            dados = this.Dao.queryBuilder().where().eq("idOperacao", codOperacao).query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "SituacaoTimerTaskDao", "obterOperacao", null);
        }
        // Count is 0 when the query failed and left dados null, so value stays null; with two
        // matching rows only the first one returned is used.
        int count = (dados != null ? dados.size() :0);
        if (count > 0) {
             value = dados.get(0);
        }

        return value;
    }

    @SuppressWarnings({"ConstantConditions", "JpaQueryApiInspection"})
    public List<SituacaoTimerTask> obterAllTask() {
        List<SituacaoTimerTask> value = null;
        try {
            value = this.Dao.queryForAll();
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "SituacaoTimerTaskDao", "obterAllTask", null);
        }
        // An empty table yields null, not an empty list.
        if (value != null && value.size() > 0) {
            return value;
        }
        return null;
    }
}
