/*
 * Wraps an ORMLite DAO for EncomendaGeocode rows and offers create, update, delete-all and lookup
 * by IdEncomenda. The constructor builds the DAO once from a new DatabaseHelper, so it exists
 * before any public method runs. Every SQLException is caught and printed instead of rethrown.
 * Callers therefore get no error signal: a failed write simply has no effect, and a failed lookup
 * returns null.
 */
package br.com.belrolia.baixamobile3r.tab_mapa;

import android.content.Context;

import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class EncomendaGeoBusiness  {

    private DatabaseHelper helper;
    private Context mContext;
    private Dao<EncomendaGeocode,Integer> encomendaGeocodeDao;

    public EncomendaGeoBusiness(Context context) {
        this.mContext = context;
        getDao();
    }

    /**
     * Opens a DatabaseHelper per instance of this class and builds a CustomDao over its connection
     * source.
     */
    private void getDao() {
        helper = new DatabaseHelper(mContext);
        try {
            encomendaGeocodeDao = new CustomDao<>(helper.getConnectionSource(),EncomendaGeocode.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void create(EncomendaGeocode encomendaGeocode){
        try {
            encomendaGeocodeDao.create(encomendaGeocode);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(EncomendaGeocode encomendaGeocode){
        try {
            encomendaGeocodeDao.update(encomendaGeocode);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every row and then deletes that list, so the table is cleared in two statements; on an
     * empty table the delete gets an empty list.
     */
    public void deleteAll(){
        try {
            List<EncomendaGeocode> encomendaGeoList = encomendaGeocodeDao.queryForAll();
            encomendaGeocodeDao.delete(encomendaGeoList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters on the "IdEncomenda" column, which matches the EncomendaGeocode field name, and
     * returns the first matching row.
     */
    public EncomendaGeocode buscar(long idEncomenda) {
        EncomendaGeocode encomendaGeocode = null;
        List<EncomendaGeocode> encomendaGeoList = null;
        try {
            QueryBuilder<EncomendaGeocode,Integer> pedidoQueryBuilder = encomendaGeocodeDao.queryBuilder();
            Where<EncomendaGeocode, Integer> where = pedidoQueryBuilder.where();
            // condicao
            where.eq("IdEncomenda", idEncomenda);
            PreparedQuery<EncomendaGeocode> preparedQuery = pedidoQueryBuilder.prepare();
            encomendaGeoList = encomendaGeocodeDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null when the query threw, empty when nothing matched; both cases return null, and with
        // several rows for one id only index 0 is used.
        if (encomendaGeoList != null && encomendaGeoList.size() > 0) {
            encomendaGeocode = encomendaGeoList.get(0);
        }
        return encomendaGeocode;
    }
}
