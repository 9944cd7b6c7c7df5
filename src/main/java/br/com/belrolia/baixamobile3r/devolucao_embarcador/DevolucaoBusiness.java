/*
 * Keeps Devolucao records through an ORMLite DAO built on the app's DatabaseHelper connection
 * source, created in the constructor. Every operation catches SQLException and only prints it, so
 * callers never see failures: writes just do not happen and the lookup returns null.
 */
package br.com.belrolia.baixamobile3r.devolucao_embarcador;

import android.content.Context;

import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class DevolucaoBusiness {

    private Context mContext;
    private DatabaseHelper helper;
    private Dao<Devolucao, Integer> dao;

    public DevolucaoBusiness(Context context) {
        this.mContext = context;
        this.getDao();
    }

    private void getDao() {
        this.helper = new DatabaseHelper(this.mContext);
        try {
            this.dao = new CustomDao<Devolucao, Integer>(this.helper.getConnectionSource(), Devolucao.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void salvar(Devolucao devolucao) {

        try {
            this.dao.create(devolucao);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void atualizar(Devolucao devolucao) {
        try {
            this.dao.update(devolucao);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every record and then deletes that list in one DAO call.
     */
    public void deleteAll() {
        try {
            List<Devolucao> list = this.dao.queryForAll();
            this.dao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(Devolucao devolucao) {

        try {
            this.dao.delete(devolucao);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters on the idDocumentoOperacional column and returns the last row in the query result
     * when several share the id, e.g. element 2 of 3; it returns null when none match or the query
     * fails.
     */
    public Devolucao buscarPorDocumentoOperacional(Long idDocumentoOperacional) {
        List<Devolucao> list = null;
        try {
            list = this.dao.queryBuilder().where().eq("idDocumentoOperacional", idDocumentoOperacional).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (list != null && list.size() > 0) {
            return list.get(list.size() - 1);
        }
        return null;
    }
}
