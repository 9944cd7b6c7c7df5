/*
 * Persists ControleNotificacao rows through an ORMLite CustomDao and answers which of them are
 * pending presentation. Writes and reads catch SQLException and only log it, and list queries
 * return null when empty or failing. buscarQtdePendente builds on buscarPendente, turning its null
 * into 0.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.ControleNotificacao;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ControleNotificacaoDao {

    private final Context context;
    private Dao<ControleNotificacao, Integer> Dao;

    public ControleNotificacaoDao(Context context) {

        this.context = context;

        // The DAO is built once here; a failure is logged and leaves the Dao field null.
        DatabaseHelper conHelper = new DatabaseHelper(context);
        try {
            Dao = new CustomDao<>(conHelper.getConnectionSource(), ControleNotificacao.class);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "ConfiguracoesDao", "ConfiguracoesDao", null);
        }
    }

    public void create(ControleNotificacao notificacao){
        try {
            Dao.create(notificacao);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ControleNotificacaoDao", "create", null);
        }
    }

    public void update(ControleNotificacao notificacao){
        try {
            Dao.update(notificacao);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ControleNotificacaoDao", "update", null);
        }
    }

    public void deleteAll(){
        try {
            // Deletes exactly the rows the query returned; a failed query deletes nothing.
            List<ControleNotificacao> lista = Dao.queryForAll();

            Dao.delete(lista);

        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ControleNotificacaoDao", "deleteAll", null);
        }
    }

    public void delete(ControleNotificacao notificacao){

        try {
            Dao.delete(notificacao);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ControleNotificacaoDao", "delete", null);
        }
    }

    public List<ControleNotificacao> buscarAll() {

        List<ControleNotificacao> listaRetorno = new ArrayList<>();

        try {
            // Sorts descending on PendenteApresentacao, then descending on the generated id, so
            // within each flag value the highest ids come first.
            listaRetorno = Dao.queryBuilder().orderBy("PendenteApresentacao", false).orderBy("_idControleNotificacao", false).query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ControleNotificacaoDao", "buscar", null);
        }

        if (isNullOrEmpty(listaRetorno))
            return null;

        return listaRetorno;
    }

    public List<ControleNotificacao> buscarPendente() {

        List<ControleNotificacao> listaRetorno = new ArrayList<>();

        try {
            // Filters to PendenteApresentacao equal to true and orders with the highest id first.
            listaRetorno = Dao.queryBuilder().orderBy("_idControleNotificacao", false).where().eq("PendenteApresentacao", true).query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ControleNotificacaoDao", "buscar", null);
        }

        if (isNullOrEmpty(listaRetorno))
            return null;

        return listaRetorno;
    }

    public int buscarQtdePendente() {

        List<ControleNotificacao> listaRetorno = buscarPendente();

        // Counts by loading the whole pending list; for example, three pending rows give 3, while
        // none make buscarPendente return null and the count 0.
        return listaRetorno != null ? listaRetorno.size() : 0;

    }

    /**
     * Treats null and zero size alike, matching how the buscar methods turn both into null.
     */
    public static boolean isNullOrEmpty(List<ControleNotificacao> list){
        return list == null || list.size() == 0;
    }
}
