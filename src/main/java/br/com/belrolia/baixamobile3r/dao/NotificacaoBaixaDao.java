/*
 * Stores NotificacaoBaixa rows through ORMLite and answers lookups on them: by primary id, by
 * IdEncomenda, by IdEncomenda plus DescricaoStatus, and by rows complete but not yet sent. The
 * constructor keeps its DatabaseHelper in a field and builds a CustomDao on its connection source.
 * Each method delegates to that DAO and logs any SQLException through LogBusiness instead of
 * rethrowing it. The filtered queries return null when nothing matches, while buscarAll and
 * buscarPorId pass on the DAO's result as is.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.NotificacaoBaixa;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NotificacaoBaixaDao {
    /**
     * Kept for the object's lifetime; its connection source backs the DAO below.
     */
    private DatabaseHelper db;

    /**
     * ORMLite DAO keyed by Integer ids; left unset when its construction throws.
     */
    private Dao<NotificacaoBaixa, Integer> Dao;
    private final Context context;

    public NotificacaoBaixaDao(Context ctx) {
        this.context = ctx;
        this.db = new DatabaseHelper(ctx);
        try {
            this.Dao = new CustomDao<>(db.getConnectionSource(), NotificacaoBaixa.class);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "NotificacaoBaixaDao", "NotificacaoBaixaDao", null);
        }
    }

    public void create(NotificacaoBaixa value) {
        try {
            this.Dao.create(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "NotificacaoBaixaDao", "create", null);
        }
    }

    public void update(NotificacaoBaixa value) {
        try {
            this.Dao.update(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "NotificacaoBaixaDao", "update", null);
        }
    }

    public void deleteAll() {
        try {
            // Every row is loaded, then deleted as a collection.
            List<NotificacaoBaixa> value = this.Dao.queryForAll();
            this.Dao.delete(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "NotificacaoBaixaDao", "deleteAll", null);
        }
    }

    public void delete(NotificacaoBaixa value) {
        try {
            this.Dao.delete(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "NotificacaoBaixaDao", "delete", null);
        }
    }

    public NotificacaoBaixa buscarPorId(int id) {
        NotificacaoBaixa model = null;
        try {
            // queryForId gives null when no row has this id; a caught SQLException also leaves
            // null, so null covers both cases.
            model = this.Dao.queryForId(id);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "NotificacaoBaixaDao", "buscarPorId", null);
        }
        return model;
    }

    @SuppressWarnings("ConstantConditions")
    public List<NotificacaoBaixa> buscarAll() {
        // If the query throws, this empty list is returned; otherwise the DAO's list comes back
        // even when empty, so unlike the filtered queries this method does not return null for an
        // empty table.
        List<NotificacaoBaixa> model = new ArrayList<>();
        try {
            model = this.Dao.queryForAll();
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "NotificacaoBaixaDao", "buscarAll", null);
        }
        return model;
    }


    @SuppressWarnings("ConstantConditions")
    public List<NotificacaoBaixa> buscarNotificacaoPorEncomenda(long idEncomenda) {
        List<NotificacaoBaixa> not = null;
        try {
            // Only rows whose IdEncomenda column equals the given id; zero matches, or a caught
            // exception, give null through isNullOrEmpty.
            not = this.Dao.queryBuilder().where().eq("IdEncomenda", idEncomenda).query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "NotificacaoBaixaDao", "buscarNotificacaoPorEncomenda", null);
        }
        if (!isNullOrEmpty(not)) {
            return not;
        }

        return null;
    }

    @SuppressWarnings("ConstantConditions")
    public List<NotificacaoBaixa> buscarNotificacaoPendente() {
        List<NotificacaoBaixa> not = null;
        try {
            // Pending means FgCompleto true and FgEnviado false, both required; ascending
            // IdNotificacaoBaixa puts the lowest id first, e.g. matching ids 7, 3, 5 come back as
            // 3, 5, 7.
            not =
                    this.Dao
                            .queryBuilder()
                            .orderBy("IdNotificacaoBaixa", true)
                            .where()
                            .eq("FgCompleto", true)
                            .and()
                            .eq("FgEnviado", false)
                            .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "NotificacaoBaixaDao", "buscarNotificacaoPendente", null);
        }
        if (!isNullOrEmpty(not)) {
            return not;
        }

        return null;
    }

    @SuppressWarnings("ConstantConditions")
    public List<NotificacaoBaixa> buscarNotificacaoPendenteEnvio() {
        List<NotificacaoBaixa> not = null;
        try {
            // Same filter and ordering as buscarNotificacaoPendente, so both methods return the
            // same rows in the same order.
            not =
                    this.Dao
                            .queryBuilder()
                            .orderBy("IdNotificacaoBaixa", true)
                            .where()
                            .eq("FgCompleto", true)
                            .and()
                            .eq("FgEnviado", false)
                            .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "NotificacaoBaixaDao", "buscarNotificacaoPendente", null);
        }
        if (!isNullOrEmpty(not)) {
            return not;
        }

        return null;
    }

    @SuppressWarnings("ConstantConditions")
    public NotificacaoBaixa buscarNotificacaoPorEncomenda(long idEncomenda, String status) {
        List<NotificacaoBaixa> not = null;
        try {
            not = this.Dao.queryBuilder().where().eq("IdEncomenda", idEncomenda).and().eq("DescricaoStatus", status).query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "NotificacaoBaixaDao", "buscarNotificacaoPorEncomenda", null);
        }
        if (!isNullOrEmpty(not)) {
            // Only the first match is returned; with several rows for the same order and status,
            // which one is first is not fixed, since this query has no orderBy.
            return not.get(0);
        }

        return null;
    }

    /**
     * True for null or size 0; used by the filtered queries to turn an empty result into null.
     */
    public static boolean isNullOrEmpty(List<NotificacaoBaixa> lista) {
        return lista == null || lista.size() == 0;
    }

}
