/*
 * Wraps an ORMLite Dao for VolumeLido rows, the items read against an operational document or an
 * encomenda. Records are written with create and update and looked up by document, encomenda,
 * notification or by the codes of a single read item; EnumIdentificadorBusca decides whether a
 * lookup keys on IdDocumentoOperacional or IdEncomenda. Every method logs SQLException through
 * LogBusiness and continues, and all lookups except buscarAll return null when nothing matches or
 * the query fails.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.VolumeLido;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;
import br.com.belrolia.baixamobile3r.util.StringUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Classe contendo os métodos necessários para manipular os itens lidos dos documentos geral */
public class VolumeLidoDao
{
    private final Context context;
    /**
     * Created once in the constructor and shared by all methods; a failure while creating it is
     * only logged.
     */
    private Dao<VolumeLido,Integer> Dao;


    public VolumeLidoDao(Context ctx)
    {
        context = ctx;

        DatabaseHelper helper = new DatabaseHelper(context);
        try
        {
            Dao = new CustomDao(helper.getConnectionSource(), VolumeLido.class);
        }
        catch (SQLException e){ LogBusiness.stacktrace(context, e,"VolumeLidoDao", "VolumeLidoDao",null);}
    }

    /** Método que insere registro na tabela VolumeLido */
    public void create(final VolumeLido volumeLido)
    {
        try
        {
            Dao.create(volumeLido);
        }
        catch (SQLException e){ LogBusiness.stacktrace(context, e,"VolumeLidoDao", "create",null);}
    }

    /** Método que atualiza registro na tabela VolumeLido */
    public void update(final VolumeLido volumeLido)
    {
        try
        {
            Dao.update(volumeLido);
        }
        catch (SQLException e){ LogBusiness.stacktrace(context, e,"VolumeLidoDao","update",null);}
    }

    /** Método que efetua o deleteAll do conteudo contido na tabela VolumeLido  */
    public void deleteAll()
    {
        try
        {
            // Loads every row and deletes them as one collection.
            List<VolumeLido> volumesLidos = Dao.queryForAll();
            Dao.delete(volumesLidos);
        }
        catch (SQLException e){ LogBusiness.stacktrace(context, e,"VolumeLidoDao","deleteAll",null);}
    }

    /** Método que efetua delete na tabela VolumeLido */
    public void delete(VolumeLido volumeLido)
    {
        try
        {
            Dao.delete(volumeLido);
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"VolumeLidoDao","delete",null);}
    }

    /** Método que efetua delete na tabela VolumeLido */
    public void delete(List<VolumeLido> volumeLido)
    {
        try
        {
            // A null list is skipped; an empty one is still passed on to the Dao.
            if(volumeLido != null)
                Dao.delete(volumeLido);
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"VolumeLidoDao","delete",null);}
    }

    /** Método que retorna lista de todos os itens lidos na tabela VolumeLido */
    public List<VolumeLido> buscarAll()
    {
        // The empty list survives only when the query throws, so a failure returns an empty list
        // rather than null.
        List<VolumeLido> volumes = new ArrayList<VolumeLido>();
        try
        {
            volumes = Dao.queryForAll();
        }
        catch (SQLException e){ LogBusiness.stacktrace(context, e,"VolumeLidoDao","buscarAll",null);}

        return volumes;
    }

    /** Método que busca volumes com situação de lidos no documento operacional */
    public List<VolumeLido> buscarVolumesCompletamenteLido(long id, final EnumIdentificadorBusca tipoIdentificadorBusca)
    {
        List<VolumeLido> volumes = null;
        try
        {
            // LISTA filters by document and ENCOMENDA by encomenda, both also requiring
            // CompletamenteLido true; any other enum value runs no query, so the method returns
            // null.
            if(tipoIdentificadorBusca.equals(EnumIdentificadorBusca.LISTA))
            {
                volumes = Dao.queryBuilder()
                        .where()
                        .eq("IdDocumentoOperacional", id).and()
                        .eq("CompletamenteLido", true)
                        .query();
            }

            else if(tipoIdentificadorBusca.equals(EnumIdentificadorBusca.ENCOMENDA))
            {
                volumes = Dao.queryBuilder()
                        .where()
                        .eq("IdEncomenda", id).and()
                        .eq("CompletamenteLido", true)
                        .query();
            }
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"VolumeLidoDao","buscarVolumes",null);}

        if(!isNullOrEmpty(volumes))
            return volumes;

        return null;
    }

    /** Método que efetua a pesquisa no banco de dados para retornar volumes da notificacao informação */
    public List<VolumeLido> buscarVolumesNotificacaoBaixa(int idNotificacaoBaixa)
    {
        List<VolumeLido> volumeLidoList = null;
        try
        {
            // Rows tied to one notification id; when none are found the result is null.
            volumeLidoList = Dao.queryBuilder()
                    .where().eq("IdNotificacaoBaixa", idNotificacaoBaixa)
                    .query();
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"VolumeLidoDao","buscarVolumesNotificacaoBaixa",null);}

        if(!isNullOrEmpty(volumeLidoList))
            return volumeLidoList;

        return null;
    }

    /** Método que efetua a pesquisa no banco de dados para retornar volume já lido */
    public List<VolumeLido> buscarVolumeLido(VolumeLido volumeLido)
    {
        List<VolumeLido> volumesLidos = null;
        // The type stored on the read item is turned into the enum that picks which id column the
        // lookup keys on.
        EnumIdentificadorBusca tipoIdentificadorBusca = EnumIdentificadorBusca.getEnumIdentificadorBusca(volumeLido.getTipoIdentificadorBusca());

        try
        {
            QueryBuilder<VolumeLido, Integer> qb = Dao.queryBuilder();
            // A single Where so every filter is combined with AND
            Where<VolumeLido, Integer> where = qb.where();

            // ENCOMENDA keys on IdEncomenda; every other type falls back to
            // IdDocumentoOperacional.
            if(tipoIdentificadorBusca.equals(EnumIdentificadorBusca.ENCOMENDA))
                where.eq("IdEncomenda", volumeLido.getIdEncomenda());

            else
                where.eq("IdDocumentoOperacional", volumeLido.getIdDocumentoOperacional());

            // Each code that StringUtils.isNullOrEmpty does not reject narrows the match, and the
            // others are left out, so with ENCOMENDA, IdEncomenda 10, AWB "A1" and empty ChaveNfe
            // and CodigoIndefinido the query is IdEncomenda = 10 AND AWB = 'A1'.
            if(!StringUtils.isNullOrEmpty(volumeLido.getAWB()))
                where.and().eq("AWB", volumeLido.getAWB());

            if(!StringUtils.isNullOrEmpty(volumeLido.getChaveNfe()))
                where.and().eq("ChaveNfe", volumeLido.getChaveNfe());

            if(!StringUtils.isNullOrEmpty(volumeLido.getCodigoIndefinido()))
                where.and().eq("CodigoIndefinido", volumeLido.getCodigoIndefinido());

            // Runs once, after every filter has been attached to the single Where.
            volumesLidos = qb.query();
        }
        catch (SQLException e)
        {
            LogBusiness.stacktrace(context, e,"VolumeLidoDao","buscarPorCodigo",null);
        }

        if(!isNullOrEmpty(volumesLidos))
            return volumesLidos;

        return null;
    }

    /** Método que retorna os registro de acordo com ID do documento operacional */
    public List<VolumeLido> buscarVolumesDocumentoOperacional(final long id)
    {
        List<VolumeLido> volumesLidos = null;
        try
        {
            // Returns every read item of the document, complete or not, unlike
            // buscarVolumesCompletamenteLido, which also requires CompletamenteLido.
            volumesLidos = Dao.queryBuilder()
                    .where()
                    .eq("IdDocumentoOperacional",id)
                    .query();
        }
        catch (SQLException e){LogBusiness.stacktrace(context, e,"VolumeLidoDao","buscarVolumesDocumentoOperacional",null);}

        if(!isNullOrEmpty(volumesLidos))
            return volumesLidos;

        return null;
    }

    /**
     * Lets the lookups report a failed query (null) and no rows (size zero) alike as a single null
     * result.
     */
    public static boolean isNullOrEmpty(final List<VolumeLido> list){ return (list == null || list.size() == 0); }
}
