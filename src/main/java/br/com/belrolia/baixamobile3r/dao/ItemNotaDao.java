/*
 * Reads and writes ItemNota rows through an ORMLite Dao and logs each SQLException with
 * LogBusiness instead of throwing it. Items are tied to an order by IdEncomenda, and
 * buscarItemEncomenda fetches the items of one order. Both queries return null rather than an
 * empty list.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.ItemNota;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ItemNotaDao {
    /**
     * Created in the constructor on a new DatabaseHelper's connection source and shared by every
     * method.
     */
    private Dao<ItemNota, Integer> dao;
    private final Context context;

    public ItemNotaDao(Context context) {
        this.context = context;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            dao = new CustomDao<>(helper.getConnectionSource(), ItemNota.class);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "ItemNotaDao", "ItemNotaDao", null);
        }
    }

    public void create(ItemNota itemNota) {
        try {
            dao.create(itemNota);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ItemNotaDao", "create", null);
        }
    }

    public void update(ItemNota itemNota) {
        try {
            dao.update(itemNota);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ItemNotaDao", "update", null);
        }
    }

    public void deleteAll() {
        try {
            // Loads every row and then deletes that collection, so a failed read deletes nothing.
            List<ItemNota> list = dao.queryForAll();
            dao.delete(list);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ItemNotaDao", "deleteAll", null);
        }
    }

    public void delete(ItemNota motivo) {
        try {
            dao.delete(motivo);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ItemNotaDao", "delete", null);
        }
    }

    public List<ItemNota> buscarAll() {
        // Starts empty so that a failed query still ends as null after isNullOrEmpty.
        List<ItemNota> result = new ArrayList<>();
        try {
            result = dao.queryForAll();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ItemNotaDao", "buscarAll", null);
        }
        return isNullOrEmpty(result) ? null : result;
    }

    public List<ItemNota> buscarItemEncomenda(long idEncomenda) {
        List<ItemNota> result = null;
        try {
            // idEncomenda is matched against the IdEncomenda column. The method returns null for
            // an order with no items and also after a logged error.
            result = dao.queryBuilder().where().eq("IdEncomenda", idEncomenda).query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ItemNotaDao", "buscarItemEncomenda", null);
        }
        return isNullOrEmpty(result) ? null : result;
    }

    /**
     * Holds the rule both queries share: null and a list of size zero are treated the same.
     */
    public static boolean isNullOrEmpty(List<ItemNota> list) {
        return list == null || list.size() == 0;
    }
}
