/*
 * Stores HistoricoGeocode rows and finds them by IdEncomenda. Unlike the other DAOs here, it keeps
 * no Context and reports SQLException only with printStackTrace, so failures go to the console log
 * and not through LogBusiness.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.class_dao.HistoricoGeocode;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class HistoricoGeocodeDao {

    private Dao<HistoricoGeocode, Integer> dao;

    public HistoricoGeocodeDao(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            dao = new CustomDao<>(helper.getConnectionSource(), HistoricoGeocode.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void create(HistoricoGeocode historicoGeocode) {
        try {
            dao.create(historicoGeocode);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            // Reads all rows and then deletes them as one collection, so a failed read deletes
            // nothing.
            List<HistoricoGeocode> historicoGeocodeList = dao.queryForAll();
            dao.delete(historicoGeocodeList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public HistoricoGeocode buscar(long idEncomenda) {
        HistoricoGeocode result = null;
        List<HistoricoGeocode> list = null;
        try {
            list = dao.queryBuilder().where().eq("IdEncomenda", idEncomenda).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Only the first row that matches idEncomenda is returned, with no ordering set. Null
        // means either no match or a failed query.
        if (list != null && list.size() > 0){
            result = list.get(0);
        }
        return result;
    }
}
