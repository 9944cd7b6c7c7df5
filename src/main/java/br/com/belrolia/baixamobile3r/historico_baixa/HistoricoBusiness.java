/*
 * Reads and writes HistoricoEncomenda rows through one ORMLite Dao built by the constructor, so
 * every method depends on that DAO having been created. Queries name columns as strings, filter
 * mostly on idStatus and idEncomenda in SQL, and then often narrow by situacao code in memory
 * against HistoricoEncomenda.Situacao. Every method catches SQLException itself: most print the
 * stack trace and carry on with a null result, while a few return null or false at once. List
 * results use two kinds of empty: null when nothing was read, and in some methods an empty list
 * when rows were read but none passed the filter.
 */
package br.com.belrolia.baixamobile3r.historico_baixa;

import android.content.Context;

import br.com.belrolia.baixamobile3r.enum_app.EnumEncomendaStatus;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HistoricoBusiness
{
    /**
     * Assigned only in getDao, which the constructor calls; it stays null if building the DAO
     * throws SQLException.
     */
    private Dao<HistoricoEncomenda, Integer> dao;
    private Context mContext;

    /**
     * mContext must be set before getDao runs, because getDao builds its DatabaseHelper from it.
     */
    public HistoricoBusiness(Context c)
    {
        mContext = c;

        getDao();
    }

    /**
     * Assigns the dao field rather than returning it, wrapping a new DatabaseHelper's connection
     * source in a CustomDao for HistoricoEncomenda keyed by Integer.
     */
    private void getDao()
    {
        DatabaseHelper databaseHelper = new DatabaseHelper(mContext);

        try
        {
            dao = new CustomDao<>(databaseHelper.getConnectionSource(), HistoricoEncomenda.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Inserts h as a new row; since id is a generatedId field, ORMLite writes the new id back into
     * h. A failure is only printed, so the caller gets no signal.
     */
    public void create(HistoricoEncomenda h)
    {
        try
        {
            dao.create(h);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes all columns of h to the row with the same id, so h must carry the id of an existing
     * row.
     */
    public void update(HistoricoEncomenda h)
    {
        try
        {
            dao.update(h);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads every row and then deletes that collection; if the read throws, nothing is deleted.
     */
    public void deleteAll()
    {
        try {
            List<HistoricoEncomenda> hist = dao.queryForAll();
            dao.delete(hist);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes, as one batch, every row that select(long) finds for this idEncomenda.
     */
    public void delete(long idEncomenda)
    {
        try
        {
            List<HistoricoEncomenda> hist = select(idEncomenda);

            dao.delete(hist);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns all rows with this idEncomenda. The list is empty when none match, and null only
     * when the query throws.
     */
    public List<HistoricoEncomenda> select(long idEncomenda)
    {
        List<HistoricoEncomenda> historico = null;

        try
        {
            QueryBuilder<HistoricoEncomenda, Integer> query = dao.queryBuilder();

            Where<HistoricoEncomenda, Integer> where = query.where();

            where.eq("idEncomenda", idEncomenda);

            historico = query.query();

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return historico;
    }

    /**
     * Fetches the rows whose idStatus is the SAIU_ENTREGA key, then keeps those with situacao
     * AGUARDANDO (3) or ERRO (2). The result is null when nothing was read, but an empty list when
     * rows were read and none qualify. For example, two rows with situacao 1 and 3 give a
     * one-element list.
     */
    public List<HistoricoEncomenda> buscarHistoricoPendenteSaiuEntrega() {
        List<HistoricoEncomenda> historicos = null;
        List<HistoricoEncomenda> result = null;

        try {
            QueryBuilder<HistoricoEncomenda, Integer> query = dao.queryBuilder();

            Where<HistoricoEncomenda, Integer> where = query.where();

            where.eq("idStatus", EnumEncomendaStatus.SAIU_ENTREGA.getKey());

            result = query.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (result != null && result.size() > 0) {
            historicos = new ArrayList<>();
            for (HistoricoEncomenda historicoEncomenda: result) {
                if (historicoEncomenda.getSituacao() == HistoricoEncomenda.Situacao.AGUARDANDO.getCodigo() ||
                        historicoEncomenda.getSituacao() == HistoricoEncomenda.Situacao.ERRO.getCodigo()) {
                    historicos.add(historicoEncomenda);
                }
            }
        }

        return historicos;
    }

    /**
     * Same status query with a caller-chosen situacao. Unlike buscarHistoricoPendenteSaiuEntrega,
     * "no match" becomes null, so callers only ever see null or a non-empty list. For example, two
     * rows with situacao 1 and ERRO requested leave the temporary list empty, and the method
     * returns null.
     */
    public List<HistoricoEncomenda> select(Long idStatus, HistoricoEncomenda.Situacao enumSituacao) {
        List<HistoricoEncomenda> historicos = null;
        List<HistoricoEncomenda> result = null;

        try {
            QueryBuilder<HistoricoEncomenda, Integer> query = dao.queryBuilder();

            Where<HistoricoEncomenda, Integer> where = query.where();

            where.eq("idStatus", idStatus);
            result = query.query();
        } catch (SQLException e) {
            // Returns without printing, so a failed query looks the same as an empty result.
            return null;
        }

        if (result != null && result.size() > 0) {
            List<HistoricoEncomenda> lista = new ArrayList<>();
            for (HistoricoEncomenda historicoEncomenda: result) {
                if(historicoEncomenda.getSituacao() == enumSituacao.getCodigo())
                    lista.add(historicoEncomenda);
            }
            if (lista.size() > 0) historicos = lista;
        }

        return historicos;
    }

    /**
     * Returns the first row matching both idStatus and idEncomenda, or null. No ordering is set,
     * so if several rows match, the database's row order decides which one is returned.
     */
    public HistoricoEncomenda select(long idStatus, long idEncomenda)
    {
        List<HistoricoEncomenda> historico = null;

        try
        {
            QueryBuilder<HistoricoEncomenda, Integer> query = dao.queryBuilder();

            Where<HistoricoEncomenda, Integer> where = query.where();

            where.eq("idStatus", idStatus).and().eq("idEncomenda", idEncomenda);

            historico = query.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        if(historico != null && historico.size() > 0)
            return historico.get(0);

        return null;
    }

    /**
     * Same lookup as select(long, long), but it returns the first row whose situacao equals
     * enumSituacao's code. Because this filter runs in memory after the SQL query, the result need
     * not be the first row read. For example, rows with situacao 1 then 3, with AGUARDANDO
     * requested, return the second row.
     */
    public HistoricoEncomenda select(long idStatus, long idEncomenda, HistoricoEncomenda.Situacao enumSituacao)
    {
        List<HistoricoEncomenda> historico = null;
        HistoricoEncomenda historicoEncomenda = null;

        try
        {
            QueryBuilder<HistoricoEncomenda, Integer> query = dao.queryBuilder();

            Where<HistoricoEncomenda, Integer> where = query.where();

            where.eq("idStatus", idStatus).and().eq("idEncomenda", idEncomenda);

            historico = query.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        if(historico != null && historico.size() > 0) {
            List<HistoricoEncomenda> lista = new ArrayList<>();
            for (HistoricoEncomenda historicoTemp: historico) {
                if(historicoTemp.getSituacao() == enumSituacao.getCodigo())
                    lista.add(historicoTemp);
            }
            if (lista.size() > 0) historicoEncomenda = lista.get(0);
        }

        return historicoEncomenda;
    }

    /**
     * Finds a row by its generated id with a WHERE query rather than a key lookup, and returns
     * that row or null. It also returns null, without printing, when the query throws.
     */
    public HistoricoEncomenda select(int id)
    {
        List<HistoricoEncomenda> historico;

        try
        {
            QueryBuilder<HistoricoEncomenda, Integer> query = dao.queryBuilder();

            Where<HistoricoEncomenda, Integer> where = query.where();

            where.eq("id", id);

            historico = query.query();
        }
        catch (SQLException e)
        {
            return null;
        }

        if(historico != null && historico.size() > 0)
            return historico.get(0);

        return null;
    }

    /**
     * Unlike pendente, filters in SQL with situacao = 3 OR situacao = 2 and only asks whether any
     * row came back. When no error occurs it agrees with pendente returning a non-empty list; a
     * query error reports false, the same as having no pending rows.
     */
    public boolean contemPendente()
    {
        int qtde = 0;

        List<HistoricoEncomenda> historico;

        try
        {
            QueryBuilder<HistoricoEncomenda, Integer> query = dao.queryBuilder();

            Where<HistoricoEncomenda, Integer> where = query.where();

           where.eq("situacao", HistoricoEncomenda.Situacao.AGUARDANDO.getCodigo()).
                   or().eq("situacao", HistoricoEncomenda.Situacao.ERRO.getCodigo());

            historico = query.query();

            if(historico != null && historico.size() > 0)
                qtde = historico.size();
        }
        catch (SQLException e)
        {
            return false;
        }

        return qtde > 0;
    }

    /**
     * Reads the whole table, ignoring idStatus, and keeps rows with situacao AGUARDANDO or ERRO.
     * The result is null when the table is empty or the read failed, and an empty list when rows
     * exist but none qualify.
     */
    public List<HistoricoEncomenda> pendente() {
        List<HistoricoEncomenda> historicos = null;
        List<HistoricoEncomenda> result = null;

        try {
            QueryBuilder<HistoricoEncomenda, Integer> query = dao.queryBuilder();

            result = query.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (result != null && result.size() > 0) {
            historicos = new ArrayList<>();
            for (HistoricoEncomenda historicoEncomenda : result) {
                if (historicoEncomenda.getSituacao() == HistoricoEncomenda.Situacao.AGUARDANDO.getCodigo() || historicoEncomenda.getSituacao() == HistoricoEncomenda.Situacao.ERRO.getCodigo()) {
                    historicos.add(historicoEncomenda);
                }
            }
        }

        return historicos;
    }

    /**
     * Same full-table read and null versus empty-list rule as pendente, but keeps only ENVIADO (1)
     * rows.
     */
    public List<HistoricoEncomenda> enviados() {
        List<HistoricoEncomenda> historicos = null;
        List<HistoricoEncomenda> result = null;

        try {
            QueryBuilder<HistoricoEncomenda, Integer> query = dao.queryBuilder();

            result = query.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (result != null && result.size() > 0) {
            historicos = new ArrayList<>();
            for (HistoricoEncomenda historicoEncomenda : result) {
                if (historicoEncomenda.getSituacao() == HistoricoEncomenda.Situacao.ENVIADO.getCodigo()) {
                    historicos.add(historicoEncomenda);
                }
            }
        }

        return historicos;
    }

    /**
     * Same full-table read, but keeps only ERRO (2) rows; AGUARDANDO rows are left out, unlike in
     * pendente.
     */
    public List<HistoricoEncomenda> erros() {
        List<HistoricoEncomenda> historicos = null;
        List<HistoricoEncomenda> result = null;

        try {
            QueryBuilder<HistoricoEncomenda, Integer> query = dao.queryBuilder();

            result = query.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (result != null && result.size() > 0) {
            historicos = new ArrayList<>();
            for (HistoricoEncomenda historicoEncomenda : result) {
                if (historicoEncomenda.getSituacao() == HistoricoEncomenda.Situacao.ERRO.getCodigo()) {
                    historicos.add(historicoEncomenda);
                }
            }
        }

        return historicos;
    }

    /**
     * Limits the query to one idEncomenda and excludes the SAIU_ENTREGA status with a one-value
     * NOT IN, which acts as not-equal. It then keeps only AGUARDANDO rows, so ERRO rows are
     * dropped here, unlike in the other pending searches. Null means the query read no rows or
     * failed.
     */
    public List<HistoricoEncomenda> buscarHistoricoDiferenteSaiuEntrega(long idEncomenda) {
        List<HistoricoEncomenda> historicos = null;

        try {
            QueryBuilder<HistoricoEncomenda, Integer> query = dao.queryBuilder();

            Where<HistoricoEncomenda, Integer> where = query.where();

            where.eq("idEncomenda", idEncomenda).and()
                    .notIn("idStatus", Long.valueOf(EnumEncomendaStatus.SAIU_ENTREGA.getKey()));

            historicos = query.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (historicos != null && historicos.size() > 0) {
            List<HistoricoEncomenda> result = new ArrayList<>();
            for (HistoricoEncomenda historicoEncomenda: historicos) {
                if (historicoEncomenda.getSituacao() == HistoricoEncomenda.Situacao.AGUARDANDO.getCodigo()) {
                    result.add(historicoEncomenda);
                }
            }
            // This list can be empty when every row read is ENVIADO or ERRO.
            return result;
        } else
            return null;
    }

    /**
     * Requires encomendaIniciada = 1 and an idStatus equal to the ENTREGUE or COLETADO key, then
     * keeps AGUARDANDO or ERRO rows. For example, a started row with COLETADO status and situacao
     * 2 is kept, while the same row with situacao 1 is dropped.
     */
    public List<HistoricoEncomenda> buscarHistoricoAguardandoEntregaColeta() {
        List<HistoricoEncomenda> historicos = null;
        List<HistoricoEncomenda> result = null;

        try {
            QueryBuilder<HistoricoEncomenda, Integer> query = dao.queryBuilder();

            Where<HistoricoEncomenda, Integer> where = query.where();

            where.eq("encomendaIniciada", 1).and()
                .in("idStatus", Long.valueOf(EnumEncomendaStatus.ENTREGUE.getKey()), Long.valueOf(EnumEncomendaStatus.COLETADO.getKey()));

            result = query.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (result != null && result.size() > 0) {
            historicos = new ArrayList<>();
            for (HistoricoEncomenda historicoEncomenda: result) {
                if (historicoEncomenda.getSituacao() == HistoricoEncomenda.Situacao.AGUARDANDO.getCodigo() || historicoEncomenda.getSituacao()
                        == HistoricoEncomenda.Situacao.ERRO.getCodigo()) {
                    historicos.add(historicoEncomenda);
                }
            }
        }

        return historicos;
    }

    /**
     * Same shape as buscarHistoricoAguardandoEntregaColeta, but it matches only the OCORRENCIA
     * key, passed in without Long.valueOf.
     */
    public List<HistoricoEncomenda> buscarHistoricoAguardandoOcorrencia() {
        List<HistoricoEncomenda> historicos = null;
        List<HistoricoEncomenda> result = null;

        try {
            QueryBuilder<HistoricoEncomenda, Integer> query = dao.queryBuilder();

            Where<HistoricoEncomenda, Integer> where = query.where();

            where.eq("encomendaIniciada", 1).and().eq("idStatus", EnumEncomendaStatus.OCORRENCIA.getKey());

            result = query.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (result != null && result.size() > 0) {
            historicos = new ArrayList<>();
            for (HistoricoEncomenda historicoEncomenda: result) {
                if (historicoEncomenda.getSituacao() == HistoricoEncomenda.Situacao.AGUARDANDO.getCodigo() || historicoEncomenda.getSituacao()
                        == HistoricoEncomenda.Situacao.ERRO.getCodigo()) {
                    historicos.add(historicoEncomenda);
                }
            }
        }

        return historicos;
    }

}
