/*
 * Stores MensagemChat rows through an ORMLite CustomDao that the constructor builds from a new
 * DatabaseHelper, and every method delegates to that DAO. Each SQLException is caught and handed
 * to LogBusiness.stacktrace with a class tag and the method name, so callers never receive it.
 * buscarTodos reports an empty table as null, and deleteAll relies on that by skipping the delete
 * when it gets null.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.MensagemChat;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class MensagemChatDao {
    /**
     * ORMLite DAO keyed by Integer ids; assigned only in the constructor and left unset if
     * building it throws.
     */
    private Dao<MensagemChat, Integer> Dao;
    private final Context context;

    public MensagemChatDao(Context ctx) {
        // Stored before the DAO is built so that every catch block, including the constructor's,
        // can pass it to LogBusiness.
        this.context = ctx;
        DatabaseHelper db = new DatabaseHelper(ctx);
        try {
            this.Dao = new CustomDao<>(db.getConnectionSource(), MensagemChat.class);
        } catch (SQLException e) {
            LogBusiness.stacktrace(ctx, e, "MensagemDao", "MensagemDao", null);
        }
    }

    public void salvar(MensagemChat model) {
        try {
            this.Dao.create(model);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "MensagemDao", "salvar", null);
        }
    }

    /**
     * Método que deleta todos os cadastros do banco
     *
     *
     */
    public void deleteAll() {
        try {
            // Null here means the table was empty or the query failed, so the guard below keeps
            // null from reaching delete.
            List<MensagemChat> resource = this.buscarTodos();
            if (resource != null) {
                this.Dao.delete(resource);
            }
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "MensagemDao", "deleteAll", null);
        }
    }

    public void delete(MensagemChat model) {
        try {
            this.Dao.delete(model);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "MensagemDao", "delete", null);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public List<MensagemChat> buscarTodos() {
        List<MensagemChat> model = null;
        try {
            model = this.Dao.queryForAll();
            // An empty result becomes null: zero rows gives null rather than an empty list, and so
            // does a caught SQLException.
            if (model != null && model.size() > 0) {
                return model;
            } else {
                return null;
            }
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "MensagemDao", "buscarTodos", null);
        }
        return null;
    }
}
