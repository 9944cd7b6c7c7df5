/*
 * Reads and writes Extrato rows through an ORMLite Dao built at construction. Every method catches
 * SQLException, prints it and carries on, so a failure looks like an empty result: the query
 * methods return null and the write methods do nothing.
 */
package br.com.belrolia.baixamobile3r.extrato;

import android.content.Context;

import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class ExtratoBusiness {

    private Dao<Extrato, Integer> extratoDao;
    private Context mContext;

    public ExtratoBusiness(Context mContext){
        this.mContext = mContext;
        getDao();
    }

    /**
     * If the Dao cannot be created, the exception is only printed and extratoDao stays null for
     * every later call on this instance.
     */
    private void getDao() {
        DatabaseHelper dbHelper = new DatabaseHelper(mContext);
        try {
            extratoDao = new CustomDao<>(dbHelper.getConnectionSource(), Extrato.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        System.out.print("");
    }

    /**
     * Loads every row, then deletes that collection in one call.
     */
    public void deleteAll() {
        try {
            List<Extrato> extratos = extratoDao.queryForAll();
            this.extratoDao.delete(extratos);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * createOrUpdate inserts when the id is not yet stored and updates the existing row otherwise.
     */
    public void salvarOrUpdate(Extrato extrato) {
        try {
            this.extratoDao.createOrUpdate(extrato);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the query fails.
     */
    public List<Extrato> buscarTodos() {
        List<Extrato> extratos = null;
        try {
            extratos = extratoDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return extratos;
    }

    /**
     * BETWEEN includes both ends, and orderBy with false sorts by dataLista descending, newest
     * first; null is returned on failure.
     */
    public List<Extrato> buscarPorPeriodo(Date dataInicial, Date dataFinal) {
        List<Extrato> extratos = null;
        try {
            extratos = this.extratoDao.queryBuilder()
                    .orderBy("dataLista", false)
                    .where()
                    .between("dataLista", dataInicial, dataFinal)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return extratos;
    }


}
