/*
 * Reads and writes SituacaoTimerTask rows through an ORMLite DAO built once in the constructor.
 * Every method catches SQLException and only prints the stack trace, so callers get no error
 * signal, and a failed read looks the same as a missing row.
 */
package br.com.belrolia.baixamobile3r.controle_timertask;

import android.content.Context;

import br.com.belrolia.baixamobile3r.class_dao.SituacaoTimerTask;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class SituacaoTimerTaskBusiness {

    private Dao<SituacaoTimerTask, Integer> controleTimerTaskDao;
    private Context mContext;

    public SituacaoTimerTaskBusiness(Context context) {
        this.mContext = context;
        getDao();
    }

    /**
     * Opens a new DatabaseHelper on each construction; if CustomDao creation throws,
     * controleTimerTaskDao stays null.
     */
    private void getDao() {
        DatabaseHelper databaseHelper;
        databaseHelper = new DatabaseHelper(mContext);

        try {
            controleTimerTaskDao = new CustomDao<>(databaseHelper.getConnectionSource(), SituacaoTimerTask.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void salvar(SituacaoTimerTask situacao) {
        try {
            // createOrUpdate inserts the row when its id is not yet stored and updates it
            // otherwise.
            controleTimerTaskDao.createOrUpdate(situacao);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(SituacaoTimerTask situacao) {
        try {
            controleTimerTaskDao.update(situacao);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(){
        try {
            // Loads every row first, then deletes that collection in a second call.
            List<SituacaoTimerTask> situacao = controleTimerTaskDao.queryForAll();
            controleTimerTaskDao.delete(situacao);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public SituacaoTimerTask obterOperacao(int operacao){
        SituacaoTimerTask situacaoTimerTask = null;
        List<SituacaoTimerTask> lista = null;
        try {
            lista = controleTimerTaskDao
                    .queryBuilder()
                    .where().eq("idOperacao", operacao)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns the first matching row, or null when the query failed or matched nothing, which
        // TimerTaskFacade treats as a job with no state yet.
        if ((null != lista ? lista.size() : 0)>0){
            situacaoTimerTask = lista.get(0);
        }
        return situacaoTimerTask;
    }
}
