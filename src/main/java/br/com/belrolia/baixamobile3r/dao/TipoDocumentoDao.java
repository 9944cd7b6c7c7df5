/*
 * Stores TipoDocumento rows through an ORMLite CustomDao built in the constructor from a new
 * DatabaseHelper. create, update and delete forward one entity, and deleteAll reads every row and
 * deletes them as a collection. Both read methods return every row and null for an empty table;
 * buscarTipoDocumento also sorts by the Id column ascending. Each SQLException is logged through
 * LogBusiness and swallowed.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.TipoDocumento;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TipoDocumentoDao {
    /**
     * ORMLite DAO keyed by Integer ids; left unset when its construction throws.
     */
    private Dao<TipoDocumento, Integer> Dao;
    private final Context context;

    public TipoDocumentoDao(Context ctx) {
        this.context = ctx;
        DatabaseHelper db = new DatabaseHelper(ctx);
        try {
            this.Dao = new CustomDao<>(db.getConnectionSource(), TipoDocumento.class);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "TipoDocumentoDao", "TipoDocumentoDao", null);
        }
    }

    public void create(TipoDocumento value) {
        try {
            this.Dao.create(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "TipoDocumentoDao", "create", null);
        }
    }

    public void update(TipoDocumento value) {
        try {
            this.Dao.update(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "TipoDocumentoDao", "update", null);
        }
    }

    public void deleteAll() {
        try {
            // Rows are read first because this delete overload takes the entities themselves.
            List<TipoDocumento> value = this.Dao.queryForAll();
            this.Dao.delete(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "TipoDocumentoDao", "deleteAll", null);
        }
    }

    public void delete(TipoDocumento value) {
        try {
            this.Dao.delete(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "TipoDocumentoDao", "delete", null);
        }
    }

    /**
     * Método que recupera todos os tipos de documento cadastrados
     *
     * @return List<TipoDocumento> tipos de documento cadastrados, ou null se não houver nenhum
     */
    @SuppressWarnings("UnusedDeclaration")
    public List<TipoDocumento> buscarAll() {
        // If queryForAll throws, this empty list survives and becomes null below, just as an empty
        // table does.
        List<TipoDocumento> model = new ArrayList<>();
        try {
            model = this.Dao.queryForAll();
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "TipoDocumentoDao", "buscarAll", null);
        }
        if (!isNullOrEmpty(model)) {
            return model;
        }
        return null;
    }

    @SuppressWarnings("ConstantConditions")
    public List<TipoDocumento> buscarTipoDocumento() {
        List<TipoDocumento> bairro = null;
        try {
            // No where clause, so all rows come back sorted by Id ascending, e.g. ids 3, 1, 2
            // return as 1, 2, 3.
            bairro = this.Dao.queryBuilder().orderBy("Id", true).query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "TipoDocumentoDao", "buscarTipoDocumento", null);
        }
        if (!isNullOrEmpty(bairro)) {
            return bairro;
        }

        return null;
    }

    /**
     * True for null or size 0; both read methods use it to return null instead of an empty list.
     */
    public static boolean isNullOrEmpty(List<TipoDocumento> lista) {
        return lista == null || lista.size() == 0;
    }

}
