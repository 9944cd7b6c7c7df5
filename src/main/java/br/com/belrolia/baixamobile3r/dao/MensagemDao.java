/*
 * Stores Mensagem rows through an ORMLite CustomDao built in the constructor from a new
 * DatabaseHelper. create, update and delete forward one entity to it, and deleteAll loads every
 * row and deletes that collection. Both query methods use isNullOrEmpty to return null instead of
 * an empty list, and every SQLException is only logged through LogBusiness with the method name,
 * never rethrown.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Mensagem;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MensagemDao {
    /**
     * ORMLite DAO keyed by Integer ids; left unset when its construction throws.
     */
    private Dao<Mensagem, Integer> Dao;
    private final Context context;

    public MensagemDao(Context ctx) {
        this.context = ctx;
        DatabaseHelper db = new DatabaseHelper(ctx);
        try {
            this.Dao = new CustomDao<>(db.getConnectionSource(), Mensagem.class);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "MensagemDao", "MensagemDao", null);
        }
    }

    public void create(Mensagem value) {
        try {
            this.Dao.create(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "MensagemDao", "create", null);
        }
    }

    public void update(Mensagem value) {
        try {
            this.Dao.update(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "MensagemDao", "update", null);
        }
    }

    public void deleteAll() {
        try {
            // Rows are loaded first because this delete overload takes the entities themselves,
            // not a condition.
            List<Mensagem> value = this.Dao.queryForAll();
            this.Dao.delete(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "MensagemDao", "deleteAll", null);
        }
    }

    public void delete(Mensagem value) {
        try {
            this.Dao.delete(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "MensagemDao", "delete", null);
        }
    }

    /**
     * Método que recupera todas as mensagens cadastradas
     *
     * @return List<Mensagem> mensagens cadastradas, ou null se não houver nenhuma
     */
    @SuppressWarnings("UnusedDeclaration")
    public List<Mensagem> buscarAll() {
        // This empty list is what remains if queryForAll throws, and isNullOrEmpty then turns it
        // into null, so a failed query and an empty table both return null.
        List<Mensagem> model = new ArrayList<>();
        try {
            model = this.Dao.queryForAll();
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "MensagemDao", "buscarAll", null);
        }
        if (!isNullOrEmpty(model)) {
            return model;
        }
        return null;
    }

    @SuppressWarnings("ConstantConditions")
    public List<Mensagem> mensagemsPorIdEncomenda(long idEncomenda) {
        List<Mensagem> mensagems = null;
        try {
            // "IdEncomenda" must match the column name declared on Mensagem; the match is exact
            // equality, with no ordering applied.
            mensagems = this.Dao.queryBuilder().where().eq("IdEncomenda", idEncomenda).query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "MensagemDao", "mensagemsPorIdEncomenda", null);
        }
        if (!isNullOrEmpty(mensagems)) {
            return mensagems;
        }

        return null;
    }

    /**
     * True for null or size 0; because both query methods return null instead of empty lists,
     * callers only need a null check on their results.
     */
    public static boolean isNullOrEmpty(List<Mensagem> lista) {
        return lista == null || lista.size() == 0;
    }
}
