/*
 * Wraps an ORMLite Dao for Volume rows, created in the constructor and reused by all methods for
 * inserts, updates, deletes and lookups by encomenda or by document keys. SQLException is logged
 * through LogBusiness and swallowed in every method. The lookups differ in what they return when
 * nothing comes back: buscarAll gives a list that is empty on failure, buscarPorIdEncomenda passes
 * the query result through and is null on failure, and filtrarVolume returns null for both failure
 * and no match.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Volume;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VolumeDao
{
    private final Context context;
    private Dao<Volume,Integer> Dao;

    public VolumeDao(Context ctx)
    {
        context = ctx;

        DatabaseHelper helper = new DatabaseHelper(context);
        try
        {
            Dao = new CustomDao(helper.getConnectionSource(), Volume.class);
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"VolumeDao","VolumeDao",null);}
    }

    /** Método que insere registro na tabela Volumes */
    public void create(final Volume volume)
    {
        try
        {
            Dao.create(volume);
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"VolumeDao","create",null);}
    }

    /** Método que atualiza registro na tabela Volumes */
    public void update(final Volume volume)
    {
        try
        {
            Dao.update(volume);
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"VolumeDao","update",null);}
    }

    /** Método que efetua o deleteAll do conteudo contido na tabela Volumes  */
    public void deleteAll()
    {
        try
        {
            // Reads the full table first and then deletes that set of objects in one call.
            List<Volume> volume = Dao.queryForAll();
            Dao.delete(volume);
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"VolumeDao","deleteAll",null);}
    }

    /** Método que efetua delete na tabela Volumes */
    public void delete(Volume volume)
    {
        try
        {
            Dao.delete(volume);
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"VolumeDao","delete",null);}
    }

    /** Método que retorna lista de todos os volumes de todos os operacaionai  */
    public List<Volume> buscarAll()
    {
        // Starting with an empty list means a failed query yields an empty list, not null; no null
        // check follows.
        List<Volume> volumes = new ArrayList<Volume>();
        try
        {
            volumes = Dao.queryForAll();
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"VolumeDao","buscarAllbuscarAll",null);}

        return volumes;
    }

    /** Método que retorna lista de todos os volumes de uma encomenda  */
    public List<Volume> buscarPorIdEncomenda(final long id)
    {
        List<Volume> volumes = null;
        try
        {
            // Matches the IdEncomenda column exactly; an encomenda with no volumes yields the
            // query's empty result rather than null, because no emptiness check follows.
            volumes = Dao.queryBuilder()
                    .where().eq("IdEncomenda",id)
                    .query();
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"VolumeDao","buscarPorIdEncomenda",null);}

        return volumes;
    }

    /** Método que realiza a filtragem de volumes contidos em documentos operacionais */
    public List<Volume> filtrarVolume(final ArrayList<Long> itens, final String valor)
    {
        List<Volume> volume = null;
        try
        {
            if(itens != null)
            {
                // ORMLite groups and()/or() left to right, so this reads ((AWB = valor OR ChaveNfe
                // = valor OR ChaveCte = valor OR NrCTE = valor) AND IdEncomenda IN itens): a
                // volume matches on any of the four keys but only within the given encomendas.
                volume = Dao.queryBuilder()
                        .where().eq("AWB",valor).or()
                        .eq("ChaveNfe",valor).or()
                        .eq("ChaveCte",valor).or()
                        .eq("NrCTE",valor).and()
                        .in("IdEncomenda",itens)
                        .query();
            }

            else
            {
                // With no itens list the same four-key match runs over every encomenda.
                volume = Dao.queryBuilder()
                        .where().eq("AWB",valor).or()
                        .eq("ChaveNfe",valor).or()
                        .eq("ChaveCte",valor).or()
                        .eq("NrCTE",valor)
                        .query();
            }

        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"VolumeDao","filtrarVolume",null);}

        // Both a failed query and an empty match end here as null, so callers cannot tell them
        // apart.
        if(!isNullOrEmpty(volume))
            return volume;

        return null;
    }

    public static boolean isNullOrEmpty(final List<Volume> list){ return (list == null || list.size() == 0); }
}
