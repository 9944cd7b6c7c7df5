/*
 * Stores ProdutoTMS rows through an ORMLite CustomDao built from a new DatabaseHelper in the
 * constructor. create, update and delete forward one entity to the DAO, deleteAll reads every row
 * and deletes them as a collection, and buscarAll reports an empty table as null. Every
 * SQLException is logged through LogBusiness with the class and method names and then swallowed,
 * so the void methods give no sign of failure.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.ProdutoTMS;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProdutoTMSDao {
    /**
     * ORMLite DAO keyed by Integer ids; left unset when its construction throws.
     */
    private Dao<ProdutoTMS, Integer> Dao;
    private final Context context;

    public ProdutoTMSDao(Context ctx) {
        this.context = ctx;
        DatabaseHelper db = new DatabaseHelper(ctx);
        try {
            this.Dao = new CustomDao<>(db.getConnectionSource(), ProdutoTMS.class);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "ProdutoTMSDao", "ProdutoTMSDao", null);
        }
    }

    public void create(ProdutoTMS value) {
        try {
            this.Dao.create(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "ProdutoTMSDao", "create", null);
        }
    }

    public void update(ProdutoTMS value) {
        try {
            this.Dao.update(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "ProdutoTMSDao", "update", null);
        }
    }

    public void deleteAll() {
        try {
            // Rows are read first because this delete overload takes the entities, not a
            // condition.
            List<ProdutoTMS> value = this.Dao.queryForAll();
            this.Dao.delete(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "ProdutoTMSDao", "deleteAll", null);
        }
    }

    public void delete(ProdutoTMS value) {
        try {
            this.Dao.delete(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "ProdutoTMSDao", "delete", null);
        }
    }

    /**
     * Método que recupera todos os produtos cadastrados
     *
     * @return List<ProdutoTMS> produtos cadastrados, ou null se não houver nenhum
     */
    @SuppressWarnings("UnusedDeclaration")
    public List<ProdutoTMS> buscarAll() {
        // If queryForAll throws, this empty list survives and isNullOrEmpty turns it into null, so
        // a failure looks the same as an empty table.
        List<ProdutoTMS> model = new ArrayList<>();
        try {
            model = this.Dao.queryForAll();
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "ProdutoTMSDao", "buscarAll", null);
        }
        if (!isNullOrEmpty(model)) {
            return model;
        }
        return null;
    }

    /**
     * True for null or size 0.
     */
    public static boolean isNullOrEmpty(List<ProdutoTMS> lista) {
        return lista == null || lista.size() == 0;
    }
}
