/*
 * Manages Lista rows, each keyed by IdDocumentoOperacional. FgFinalizada marks a finished list,
 * and IdDocumentoOperacionalPrincipal links a child list to its parent. Open lists are those that
 * are not finished and have no parent, and children are found through the parent's id.
 * buscarFullAll also loads each list's encomendas through EncomendaDao. SQL errors are logged
 * through LogBusiness and never rethrown, and most queries return null when there are no rows.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.enums.EnumTipoLista;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ListaDao {
    private Dao<Lista, Integer> dao;
    private final Context context;

    public ListaDao(Context context) {
        this.context = context;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            dao = new CustomDao<>(helper.getConnectionSource(), Lista.class);
        } catch (SQLException e) {
            LogBusiness.stacktrace(this.context, e, "ListaDao", "ListaDao", null);
        }
    }

    public void create(Lista lista) {
        try {
            dao.create(lista);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ListaDao", "create", null);
        }
    }

    public void update(Lista lista) {
        try {
            dao.update(lista);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ListaDao", "update", null);
        }
    }

    public void deleteAll() {
        try {
            List<Lista> list = dao.queryForAll();
            dao.delete(list);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ListaDao", "deleteAll", null);
        }
    }

    public void delete(Lista lista) {
        try {
            dao.delete(lista);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ListaDao", "delete", null);
        }
    }

    public List<Lista> buscarAll() {
        // Unlike the other queries, this one returns the list as it is: an empty table gives an
        // empty list, and a failed query leaves the initial empty ArrayList rather than null.
        List<Lista> result = new ArrayList<>();
        try {
            result = dao.queryForAll();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ListaDao", "buscarAll", null);
        }
        return result;
    }

    /**
     * Metodo responsavel por trazer as listas em aberto (nao finalizadas e sem lista principal).<br><br>
     * Retorno: List<Lista>.
     */
    public List<Lista> buscarListasEmAberto() {
        List<Lista> list;
        try {
            QueryBuilder<Lista, Integer> queryBuilder = dao.queryBuilder();
            // The Where object belongs to queryBuilder, so the conditions added to it on the next
            // two lines shape the query that runs below.
            Where<Lista, Integer> where = queryBuilder.where();
            where.eq("FgFinalizada", false);
            where.and().isNull("IdDocumentoOperacionalPrincipal");
            // Rows must be unfinished and have no parent list, so both finished lists and child
            // lists are left out.
            list = queryBuilder.query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ListaDao", "buscarListasEmAberto", null);
            // Set to null so the error path ends in the same null result as an empty table.
            list = null;
        }
        return isNullOrEmpty(list) ? null : list;
    }

    /**
     * Metodo responsavel por contar as lista em aberto.<br>
     * Retorno: Long quantidade.
     */
    public long buscarListasEmAbertoCount() {
        long result = 0;
        try {
            QueryBuilder<Lista, Integer> queryBuilder = dao.queryBuilder();
            // Uses the same filter as buscarListasEmAberto, so the count equals the size of that
            // list. It returns 0 on error as well as when no lists are open.
            result = queryBuilder.where().eq("FgFinalizada", false).and().isNull("IdDocumentoOperacionalPrincipal").countOf();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ListaDao", "buscarListasEmAbertoCount", null);
        }
        return result;
    }

    /**
     * Traz determinada lista filtrando pelo ID do documento.<br><br>
     * Parametro: idDocumentoOperacional<br><br>
     * Retorno: Lista
     */
    public Lista buscarLista(long idDocumentoOperacional) {
        List<Lista> result;
        try {
            result = dao.queryBuilder().where().eq("IdDocumentoOperacional", idDocumentoOperacional).query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ListaDao", "buscarLista", null);
            result = null;
        }
        // Only the first matching row is returned; null means no match or a logged error.
        return isNullOrEmpty(result) ? null : result.get(0);
    }

    /**
     * Traz uma lista de listas filhas através do id da lista pai.<br><br>
     * Parametro: idPrincipal<br><br>
     * Retorno: List<Lista>
     */
    public List<Lista> buscarListaFilha(long idPrincipal) {
        List<Lista> result;
        try {
            QueryBuilder<Lista, Integer> queryBuilder = dao.queryBuilder();
            // Children must both point to idPrincipal and be unfinished, so finished children are
            // not returned.
            Where<Lista, Integer> where = queryBuilder.where();
            where.eq("IdDocumentoOperacionalPrincipal", idPrincipal).and().eq("FgFinalizada", false);
            result = queryBuilder.query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ListaDao", "buscarListaFilha(parm)", null);
            result = null;
        }
        return isNullOrEmpty(result) ? null : result;
    }

    /**
     * Traz a lista pelo ID do documento, se for do tipo devolucao, viagem ou coleta embarcador.
     */
    public Lista buscarListaLotacao(long idDocOperaFiltro) {
        List<Lista> result;
        try {
            QueryBuilder<Lista, Integer> queryBuilder = dao.queryBuilder();
            // The document id must match and TipoLista must be one of these three keys, so a
            // document of any other type yields null even when its row exists.
            Where<Lista, Integer> where = queryBuilder.where();
            where.eq("IdDocumentoOperacional", idDocOperaFiltro)
                    .and().in("TipoLista", EnumTipoLista.LISTA_DEVOLUCAO.getKey(),
                    EnumTipoLista.LISTA_VIAGEM.getKey(), EnumTipoLista.LISTA_COLETA_EMBARCADOR.getKey());
            result = queryBuilder.query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ListaDao", "buscarListaLotacao", null);
            result = null;
        }
        return isNullOrEmpty(result) ? null : result.get(0);
    }

    /**
     * Metodo responsavel por trazer lista completa com todos os itens.<br>
     * Parametro: Void<br><br>
     * Retorno: List<Lista>
     */
    public List<Lista> buscarFullAll() {
        // Unlike the other queries, this one keeps an empty result as an empty list. Null comes
        // back only when queryForAll itself fails.
        List<Lista> result = null;
        try {
            result = dao.queryForAll();
            if (!isNullOrEmpty(result)) {
                // One EncomendaDao is built for the whole loop, and each list then triggers its
                // own buscarFull call, so the number of queries grows with the number of lists.
                EncomendaDao encomendaDao = new EncomendaDao(context);
                for (Lista lista : result) {
                    // The list's IdDocumentoOperacional is passed to buscarFull, and whatever that
                    // returns is set on the list as it is.
                    lista.setEncomendas(encomendaDao.buscarFull(lista.getIdDocumentoOperacional()));
                }
            }
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "ListaDao", "buscarFullAll", null);
        }
        return result;
    }

    /**
     * Treats null and size zero alike; most queries here use it to turn an empty result into null.
     */
    public static boolean isNullOrEmpty(List<Lista> list) {
        return list == null || list.size() == 0;
    }
}
