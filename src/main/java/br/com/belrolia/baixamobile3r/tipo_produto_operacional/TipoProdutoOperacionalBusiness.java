/*
 * Wraps an ORMLite DAO for TipoProdutoOperacional rows, built once in the constructor from a new
 * DatabaseHelper. Each method catches SQLException and only prints the stack trace. A failed write
 * therefore returns normally, and a failed read makes buscarTodos return null.
 */
package br.com.belrolia.baixamobile3r.tipo_produto_operacional;

import android.content.Context;

import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class TipoProdutoOperacionalBusiness {
    private Context mContext;
    /**
     * Set by getDao during construction; every other method goes through it.
     */
    private Dao<TipoProdutoOperacional, Integer> Dao;

    public TipoProdutoOperacionalBusiness(Context context) {
        this.mContext = context;
        getDao();
    }

    private void getDao() {
        DatabaseHelper helper = new DatabaseHelper(this.mContext);
        try{
            Dao = new CustomDao<>(helper.getConnectionSource(), TipoProdutoOperacional.class);
        }catch(SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every row and deletes them as one collection, leaving the table empty before a fresh
     * download is stored.
     */
    public void deleteAll() {
        try {
            List<TipoProdutoOperacional> lotes = Dao.queryForAll();
            Dao.delete(lotes);
        }catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void salvarOrUpdate(TipoProdutoOperacional tipoProdutoOperacional) {
        try{
            Dao.createOrUpdate(tipoProdutoOperacional);
        }catch(SQLException e) {
            e.printStackTrace();
        }
    }

    public void atualizar(TipoProdutoOperacional tipoProdutoOperacional) {
        try{
            Dao.update(tipoProdutoOperacional);
        }catch(SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts by loading every row rather than running a SQL count, so a failed query gives 0.
     */
    public int count() {
        List<TipoProdutoOperacional> lista = buscarTodos();
        if(lista != null) {
            return lista.size();
        }
        return 0;
    }

    public List<TipoProdutoOperacional> buscarTodos() {
        List<TipoProdutoOperacional> lista = null;
        try{
            lista = Dao.queryForAll();
        }catch(SQLException e) {
            e.printStackTrace();
        }
        return lista;
    }
}
