/*
 * Stores StatusOcorrencia rows and lists the ones for a service, filtered by the FgDevolucao flag.
 * create, update and delete forward to an ORMLite CustomDao built in the constructor, and
 * deleteAll loads every row and deletes them. Each SQLException is logged via LogBusiness and
 * swallowed. buscarAll returns the DAO's list as is, even when empty, whereas
 * buscarOcorrenciasServico returns null when nothing matches.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.StatusOcorrencia;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StatusOcorrenciaDao {
    /**
     * ORMLite DAO keyed by Integer ids; left unset when its construction throws.
     */
    private Dao<StatusOcorrencia, Integer> Dao;
    private final Context context;

    public StatusOcorrenciaDao(Context ctx) {
        this.context = ctx;
        DatabaseHelper db = new DatabaseHelper(ctx);
        try {
            this.Dao = new CustomDao<>(db.getConnectionSource(), StatusOcorrencia.class);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "StatusOcorrenciaDao", "StatusOcorrenciaDao", null);
        }
    }

    public void create(StatusOcorrencia value) {
        try {
            this.Dao.create(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "StatusOcorrenciaDao", "create", null);
        }
    }

    public void update(StatusOcorrencia value) {
        try {
            this.Dao.update(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "StatusOcorrenciaDao", "update", null);
        }
    }

    public void deleteAll() {
        try {
            // Every row is loaded, then deleted as a collection.
            List<StatusOcorrencia> value = this.Dao.queryForAll();
            this.Dao.delete(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "StatusOcorrenciaDao", "deleteAll", null);
        }
    }

    public void delete(StatusOcorrencia value) {
        try {
            this.Dao.delete(value);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "StatusOcorrenciaDao", "delete", null);
        }
    }

    /**
     * Método que recupera todos os status de ocorrência cadastrados
     *
     * @return List<StatusOcorrencia> status de ocorrência cadastrados
     */
    @SuppressWarnings({"UnusedDeclaration", "ConstantConditions"})
    public List<StatusOcorrencia> buscarAll() {
        // When the query throws, this empty list is returned, so a caller cannot tell a failure
        // from an empty table.
        List<StatusOcorrencia> model = new ArrayList<>();
        try {
            model = this.Dao.queryForAll();
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "StatusOcorrenciaDao", "buscarAll", null);
        }

        return model;
    }

    @SuppressWarnings("ConstantConditions")
    public List<StatusOcorrencia> buscarOcorrenciasServico(int idServico, boolean fgDevolucao) {
        List<StatusOcorrencia> bairro = null;
        try {
            // Both conditions must hold: idServico 4 with fgDevolucao true returns only rows of
            // service 4 whose FgDevolucao is true, and rows of service 4 with false are left out.
            bairro =
                    this.Dao
                            .queryBuilder()
                            .where()
                            .eq("IdServico", idServico)
                            .and()
                            .eq("FgDevolucao", fgDevolucao)
                            .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "StatusOcorrenciaDao", "buscarOcorrenciasServico", null);
        }
        // Zero matches, or a caught exception, give null.
        if (!isNullOrEmpty(bairro)) {
            return bairro;
        }

        return null;
    }

    /**
     * True for null or size 0; used by buscarOcorrenciasServico to report no matches as null.
     */
    public static boolean isNullOrEmpty(List<StatusOcorrencia> lista) {
        return lista == null || lista.size() == 0;
    }

}
