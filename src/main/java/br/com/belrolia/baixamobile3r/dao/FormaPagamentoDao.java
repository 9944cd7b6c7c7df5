/*
 * Reads and writes FormaPagamento rows through an ORMLite Dao that the constructor opens. Every
 * method catches SQLException and reports it with LogBusiness.stacktrace, tagged with the class
 * and method name, so callers never see a database error. The two list queries turn both an empty
 * table and a failed query into null.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.FormaPagamento;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FormaPagamentoDao {
    /**
     * Built once in the constructor on a new DatabaseHelper's connection source and used by every
     * method below.
     */
    private Dao<FormaPagamento, Integer> dao;
    private final Context context;

    public FormaPagamentoDao(Context context) {
        this.context = context;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            dao = new CustomDao<>(helper.getConnectionSource(), FormaPagamento.class);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "FormaPagamentoDao", "FormaPagamentoDao", null);
        }
    }

    public void create(FormaPagamento formaPagamento) {
        try {
            dao.create(formaPagamento);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "FormaPagamentoDao", "create", null);
        }
    }

    public void update(FormaPagamento formaPagamento) {
        try {
            dao.update(formaPagamento);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "FormaPagamentoDao", "update", null);
        }
    }

    public void deleteAll() {
        try {
            // Loads every row first and then deletes that collection, so an error while reading
            // leaves the table untouched.
            List<FormaPagamento> list = dao.queryForAll();
            dao.delete(list);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "FormaPagamentoDao", "deleteAll", null);
        }
    }

    public void delete(FormaPagamento formaPagamento) {
        try {
            dao.delete(formaPagamento);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "FormaPagamentoDao", "delete", null);
        }
    }

    public List<FormaPagamento> buscarAll() {
        // Starts as an empty list so that a failed query still reaches isNullOrEmpty and yields
        // null, the same as an empty table.
        List<FormaPagamento> result = new ArrayList<>();
        try {
            result = dao.queryForAll();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "FormaPagamentoDao", "buscarAll", null);
        }
        return isNullOrEmpty(result) ? null : result;
    }

    /**
     * Traz uma lista com todas as formas de pagamento cadastradas no banco mobile.
     *
     * @return Retorna uma lista de objetos da classe FormaPagamento.
     */
    public List<FormaPagamento> buscarTipoPagameto() {
        // Returns the same rows as buscarAll. Starting from null instead of an empty list makes no
        // difference, because both methods end in null for no rows or an error.
        List<FormaPagamento> result = null;
        try {
            result = dao.queryForAll();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "FormaPagamentoDao", "buscarTipoPagameto", null);
        }
        return FormaPagamentoDao.isNullOrEmpty(result) ? null : result;
    }

    /**
     * Public and static so callers can test a result with the same rule the queries use, where
     * null and size zero count alike.
     */
    public static boolean isNullOrEmpty(List<FormaPagamento> list) {
        return list == null || list.size() == 0;
    }
}
