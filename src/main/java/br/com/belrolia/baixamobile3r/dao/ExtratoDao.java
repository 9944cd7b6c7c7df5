/*
 * Stores and reads Extrato rows through an ORMLite Dao that getDao builds during construction.
 * Writes insert or update by id, and reads return all rows or those within a date range. SQL
 * errors are logged through LogBusiness rather than thrown, and empty results come back as null.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Extrato;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class ExtratoDao {

    /**
     * Stays null if getDao's SQLException was caught.
     */
    private Dao<Extrato,Integer> extratoDao;
    private Context context;

    public ExtratoDao(Context ctx) {
        this.context = ctx;
        getDao();
    }

    /**
     * Creates a new DatabaseHelper on each call and wraps its connection source in a CustomDao for
     * Extrato; a failure is only logged.
     */
    private void getDao(){
        DatabaseHelper db = new DatabaseHelper(this.context);
        try {
            extratoDao = new CustomDao<>(db.getConnectionSource(), Extrato.class);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ExtratoDao", "getDao", null);
        }
    }

    public void deleteAll() {
        try {
            List<Extrato> extratos = this.extratoDao.queryForAll();
            this.extratoDao.delete(extratos);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ExtratoDao", "deleteAll", null);
        }
    }

    /**
     * createOrUpdate inserts when no row has e's id and updates that row otherwise.
     */
    public void salvarOrUpdate(Extrato e){
        try {
            extratoDao.createOrUpdate(e);
        } catch (SQLException ex) {
            LogBusiness.stacktrace(context, ex, "ExtratoDao", "salvarOrUpdate", null);
        }
    }

    public List<Extrato> buscarTodos(){
        List<Extrato> extratos = null;

        try {
            extratos = this.extratoDao.queryForAll();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ExtratoDao", "buscarTodos", null);
        }

        // A failed query and an empty table both give null.
        return (!ExtratoDao.isNullOrEmpty(extratos)) ? extratos : null;
    }

    /**
     * between keeps both ends, so rows dated exactly inicio or fim are included; the newest
     * dataLista comes first.
     */
    public List<Extrato> buscarPorPeriodo(Date inicio, Date fim){
        List<Extrato> extratos = null;

        try {
            extratos = extratoDao.queryBuilder()
                    .orderBy("dataLista", false)
                    .where()
                    .between("dataLista",inicio,fim)
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ExtratoDao", "buscarPorPeriodo", null);
        }

        return (!ExtratoDao.isNullOrEmpty(extratos)) ? extratos : null;
    }

    public static boolean isNullOrEmpty(List<Extrato> list) {
        return (list == null || list.size() == 0);
    }
}
