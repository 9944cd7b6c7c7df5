/*
 * Reads and writes Configuracoes rows through an ORMLite CustomDao built once in the constructor.
 * Every method catches SQLException, logs it through LogBusiness.stacktrace and returns normally,
 * so a failed call looks like an empty or null result to the caller. The list queries return null,
 * not an empty list, when nothing is found.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Configuracoes;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConfiguracoesDao {

    private final Context context;
    private Dao<Configuracoes, Integer> Dao;

    public ConfiguracoesDao(Context context) {

        this.context = context;

        // A new helper is created per instance; if building the DAO fails, the error is logged and
        // the Dao field stays null.
        DatabaseHelper conHelper = new DatabaseHelper(context);
        try {
            Dao = new CustomDao<>(conHelper.getConnectionSource(), Configuracoes.class);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "ConfiguracoesDao", "ConfiguracoesDao", null);
        }
    }

    public void create(Configuracoes configuracoes){
        try {
            Dao.create(configuracoes);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ConfiguracoesDao", "create", null);
        }
    }

    public void update(Configuracoes configuracoes){
        try {
            Dao.update(configuracoes);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ConfiguracoesDao", "update", null);
        }
    }

    public void deleteAll(){
        try {
            // Loads every row first and then deletes that list; if the query fails, nothing is
            // deleted.
            List<Configuracoes> lista = Dao.queryForAll();

            Dao.delete(lista);

        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ConfiguracoesDao", "deleteAll", null);
        }
    }

    public void delete(Configuracoes configuracoes){

        try {
            Dao.delete(configuracoes);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ConfiguracoesDao", "delete", null);
        }
    }

    public List<Configuracoes> buscarAll() {

        List<Configuracoes> listaRetorno = new ArrayList<>();

        try {
            listaRetorno = Dao.queryForAll();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ConfiguracoesDao", "buscarAll", null);
        }

        // An empty table and a failed query both end here and yield null.
        if (isNullOrEmpty(listaRetorno))
            return null;

        return listaRetorno;

    }

    public Configuracoes buscar() {

        List<Configuracoes> listaRetorno = new ArrayList<>();
        Configuracoes configuracoes = null;

        try {
            listaRetorno = Dao.queryForAll();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ConfiguracoesDao", "buscar", null);
        }

        // Takes the first row in queryForAll order; with no rows, or after a failed query leaves
        // the empty default list, it returns null.
        if (listaRetorno.size() > 0)
            configuracoes = listaRetorno.get(0);

        return configuracoes;
    }

    public static boolean isNullOrEmpty(List<Configuracoes> list){
        return list == null || list.size() == 0;
    }

    public List<Configuracoes> buscarAzureBlob(){

        List<Configuracoes> listaRetorno = null;

        try {
            // Selects only rows whose Flag column equals one of these six names; for example, a
            // row with Flag AccountName matches, and a row with any other Flag does not.
            listaRetorno = Dao.queryBuilder().where().in("Flag", "CaminhoComprovante", "CaminhoSuporte", "AccountName", "AccountKey", "ContainerComprovante", "ContainerSuporte").query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ConfiguracoesDao", "buscarAzureBlob", null);
        }

        if (isNullOrEmpty(listaRetorno))
            return null;

        return listaRetorno;

    }

}
