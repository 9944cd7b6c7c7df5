/*
 * Stores and reads the single settings row through an ORMLite DAO built in the constructor.
 * ConfiguracoesVolley clears the table and then saves the downloaded settings, and buscar returns
 * the first row, so running deleteAll before salvarOrUpdate leaves the new settings as the row
 * that is read. SQL errors are printed and swallowed.
 */
package br.com.belrolia.baixamobile3r.configuracoes;

import android.content.Context;

import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class ConfiguracoesBusiness {

    private Context mContext;
    private Dao<Configuracoes, Integer> configuracoesDao;

    public ConfiguracoesBusiness(Context context) {
        this.mContext = context;
        getDao();
    }

    private void getDao() {
        DatabaseHelper helper = new DatabaseHelper(mContext);
        try {
            configuracoesDao = new CustomDao(helper.getConnectionSource(), Configuracoes.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            List<Configuracoes> configuracoes = configuracoesDao.queryForAll();
            configuracoesDao.delete(configuracoes);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void salvarOrUpdate(Configuracoes configuracoes) {
        try {
            configuracoesDao.createOrUpdate(configuracoes);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first element of queryForAll, or null when the table is empty or the query
     * fails.
     */
    public Configuracoes buscar() {
        List<Configuracoes> configuracoes = null;
        try {
            configuracoes = configuracoesDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (configuracoes != null && configuracoes.size() > 0) {
            return configuracoes.get(0);
        } else {
            return null;
        }
    }


}
