/*
 * Wraps an ORMLite Dao for TipoRecebedor rows, built once in the constructor over the
 * DatabaseHelper connection source and shared by every method. Each method catches SQLException,
 * hands it to LogBusiness with the class and method names, and does not rethrow, so callers never
 * see a database error directly. The three query methods return null instead of an empty list, so
 * callers test for null rather than for size zero.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.TipoRecebedor;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TipoRecebedorDao
{
    private final Context context;
    /**
     * Assigned only in the constructor; if building the CustomDao throws, it is left unassigned
     * and the failure is only logged.
     */
    private Dao<TipoRecebedor,Integer> Dao;

    public TipoRecebedorDao(Context ctx)
    {
        context = ctx;

        DatabaseHelper helper = new DatabaseHelper(context);
        try
        {
            Dao = new CustomDao(helper.getConnectionSource(), TipoRecebedor.class);
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"TipoRecebedorDao","TipoRecebedorDao",null);}
    }

    /** Método que insere registro na tabela TipoRecebedor */
    public void create(final TipoRecebedor tipoRecebedor)
    {
        try
        {
            Dao.create(tipoRecebedor);
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"TipoRecebedorDao","create",null);}
    }

    /** Método que atualiza registro na tabela TipoRecebedor */
    public void update(final TipoRecebedor tipoRecebedor)
    {
        try
        {
            Dao.update(tipoRecebedor);
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"TipoRecebedorDao","update",null);}
    }

    /** Método que efetua o deleteAll do conteudo contido na tabela TipoRecebedor  */
    public void deleteAll()
    {
        try
        {
            // Loads every row into memory and then deletes that collection, so the whole table is
            // read before it is cleared.
            List<TipoRecebedor> tipoRecebedor = Dao.queryForAll();
            Dao.delete(tipoRecebedor);
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"TipoRecebedorDao","deleteAll",null);}
    }

    /** Método que efetua delete na tabela TipoRecebedor */
    public void delete(TipoRecebedor tipoRecebedor)
    {
        try
        {
            Dao.delete(tipoRecebedor);
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"TipoRecebedorDao","delete",null);}
    }

    /** Método que retorna lista de todos os tipos de recebedores utilizados no sistema */
    public List<TipoRecebedor> buscarAll()
    {
        // The empty list is replaced by the query result; if the query throws it remains, and the
        // check below turns it into null as well.
        List<TipoRecebedor> tipoRecebedor = new ArrayList<TipoRecebedor>();
        try
        {
            tipoRecebedor = Dao.queryForAll();
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"TipoRecebedorDao","buscarAll",null);}

        if(!isNullOrEmpty(tipoRecebedor))
            return tipoRecebedor;

        return null;
    }

    public List<TipoRecebedor> buscarTipoRecebedor()
    {
        List<TipoRecebedor> tipoRecebedor = null;
        try
        {
            // Same query as buscarAll; only the starting value differs, and both paths end at the
            // same null-for-empty check.
            tipoRecebedor = Dao.queryForAll();
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"TipoRecebedorDao","buscarTipoRecebedor",null);}

        if(!isNullOrEmpty(tipoRecebedor))
            return tipoRecebedor;

        return null;
    }

    public List<TipoRecebedor> buscarTipoRecebedorLotacao()
    {
        List<TipoRecebedor> tipoRecebedor = null;
        try
        {
            // Keeps only rows whose Id column equals 3; with no match or on a failed query the
            // method returns null.
            tipoRecebedor = Dao.queryBuilder()
                    .where().eq("Id",3)
                    .query();
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"TipoRecebedorDao","buscarTipoRecebedorLotacao",null);}

        if(!isNullOrEmpty(tipoRecebedor))
            return tipoRecebedor;

        return null;
    }

    /**
     * Shared test so that a null list (failed query) and a size-zero list (no rows) are treated
     * the same way.
     */
    public static boolean isNullOrEmpty(final List<TipoRecebedor> list){ return (list == null || list.size() == 0); }
}
