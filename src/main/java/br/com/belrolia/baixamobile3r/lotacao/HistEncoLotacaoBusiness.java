/*
 * Wraps an ORMLite DAO for HistoricoEncomendaLotacao rows, with insert, update, delete and lookups
 * that split rows by the enviado column: 0 for pending and 1 for sent. The constructor must
 * succeed in building the DAO before any method is used, since every method goes through that
 * field. Each method catches SQLException inside itself and usually prints it, so callers never
 * see it. List finders return null rather than an empty list, and single lookups return the first
 * match or null.
 */
package br.com.belrolia.baixamobile3r.lotacao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class HistEncoLotacaoBusiness {

    private final Context mContext;

    private Dao<HistoricoEncomendaLotacao, Integer> historicoEncomendaLotacaoDao;

    public HistEncoLotacaoBusiness(Context context) {
        this.mContext = context;
        getDao();
    }

    /**
     * A new DatabaseHelper is built for each instance; if the CustomDao constructor throws, the
     * trace is printed and the DAO field stays null.
     */
    private void getDao() {
        DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
        try {
            this.historicoEncomendaLotacaoDao = new CustomDao<>(databaseHelper.getConnectionSource(), HistoricoEncomendaLotacao.class);
        } catch (SQLException sql) {
            sql.printStackTrace();
        }
    }

    /*Deleta todos os registros de HistoricoEncomendaLotacao*/
    public void deleteAll() {
        try {
            List<HistoricoEncomendaLotacao> historicoEncomendaLotacaoList = historicoEncomendaLotacaoDao.queryForAll();
            // Deletes the loaded rows as one batch; the size check skips the call when the table
            // is empty.
            if (historicoEncomendaLotacaoList != null && historicoEncomendaLotacaoList.size() > 0) {
                historicoEncomendaLotacaoDao.delete(historicoEncomendaLotacaoList);
            }
        } catch (SQLException sql) {
            sql.printStackTrace();
        }
    }

    /*Deleta os registros de HistoricoEncomendaLotacao já enviados*/
    public void deletarEnviados() {
        try {
            // buscarEncomendasEnviadas returns null when no row has enviado = 1, hence the null
            // check.
            List<HistoricoEncomendaLotacao> historicoEncomendaLotacaoList = buscarEncomendasEnviadas();
            if (historicoEncomendaLotacaoList != null && historicoEncomendaLotacaoList.size() > 0) {
                historicoEncomendaLotacaoDao.delete(historicoEncomendaLotacaoList);
            }
        } catch (SQLException sql) {
            sql.printStackTrace();
        }
    }

    public void salvar(HistoricoEncomendaLotacao historicoEncomendaLotacao) {
        try {
            // ORMLite's create inserts the row and fills the generated id back into the object.
            historicoEncomendaLotacaoDao.create(historicoEncomendaLotacao);
        } catch (SQLException sql) {
            sql.printStackTrace();
        }
    }

    public void atualizar(HistoricoEncomendaLotacao historicoEncomendaLotacao) {
        try {
            // Update matches the row by its generated id, so the object must come from a query or
            // from an earlier salvar.
            historicoEncomendaLotacaoDao.update(historicoEncomendaLotacao);
        } catch (SQLException sql) {
            sql.printStackTrace();
        }
    }

    public HistoricoEncomendaLotacao buscarEncomeda(Long id) {
        List<HistoricoEncomendaLotacao> historicoEncomendaLotacaoList = null;
        try {
            // Matches only on idEncomenda, whether the row is sent or not; when several rows share
            // one idEncomenda, the first one returned wins, and the query sets no order.
            historicoEncomendaLotacaoList = historicoEncomendaLotacaoDao.queryBuilder().where()
                    .eq("idEncomenda", id)
                    .query();
        } catch (SQLException sql) {
            sql.printStackTrace();
        }
        if (historicoEncomendaLotacaoList != null && historicoEncomendaLotacaoList.size() > 0) {
            return historicoEncomendaLotacaoList.get(0);
        } else {
            return null;
        }
    }

    public HistoricoEncomendaLotacao buscarEncomeda(Long encomeda, Long status) {
        List<HistoricoEncomendaLotacao> historicoEncomendaLotacaoList = null;
        try {
            // Narrows the match to unsent rows (enviado = 0) with the given idStatus; a null
            // return means there is no such pending row or the query failed.
            historicoEncomendaLotacaoList = historicoEncomendaLotacaoDao.queryBuilder().where()
                    .eq("idEncomenda", encomeda)
                    .and().eq("idStatus", status)
                    .and().eq("enviado", 0)
                    .query();
        } catch (SQLException sql) {
            sql.printStackTrace();
        }
        if (historicoEncomendaLotacaoList != null && historicoEncomendaLotacaoList.size() > 0) {
            return historicoEncomendaLotacaoList.get(0);
        } else {
            return null;
        }
    }

    /*Método que retornar uma lista de encomendas cujas faltam serem enviadas*/
    public List<HistoricoEncomendaLotacao> buscarEncomendasPendente() {
        List<HistoricoEncomendaLotacao> historicoEncomendaLotacaoList = null;
        try {
            historicoEncomendaLotacaoList = historicoEncomendaLotacaoDao.queryBuilder().where()
                    .eq("enviado", 0)
                    .query();
        } catch (SQLException sql) {
            sql.printStackTrace();
        }
        // An empty result is returned as null, so callers must test for null before iterating.
        if (historicoEncomendaLotacaoList != null && historicoEncomendaLotacaoList.size() > 0) {
            return historicoEncomendaLotacaoList;
        } else {
            return null;
        }
    }
    public List<HistoricoEncomendaLotacao> buscarEncomendasPendente(Long status) {
        List<HistoricoEncomendaLotacao> historicoEncomendaLotacaoList = null;
        try {
            historicoEncomendaLotacaoList = historicoEncomendaLotacaoDao.queryBuilder().where()
                    .eq("enviado", 0).and().eq("idStatus", status)
                    .query();
        } catch (SQLException sql) {
            // Unlike the other finders, a query failure here returns null without printing
            // anything.
            return null;
        }
        if (historicoEncomendaLotacaoList != null && historicoEncomendaLotacaoList.size() > 0) {
            return historicoEncomendaLotacaoList;
        } else {
            return null;
        }
    }
    public int buscarQtdeEncomendasPendente() {
        int qtde = 0;
        try {
            // Loads every pending row and counts them in memory; a failure is swallowed and leaves
            // 0.
            qtde = historicoEncomendaLotacaoDao.queryBuilder().where()
                    .eq("enviado", 0)
                    .query().size();
        } catch (SQLException sql) {
        }
        return qtde;
    }

    /*Método que retorna os registros de histórico já enviados*/
    private List<HistoricoEncomendaLotacao> buscarEncomendasEnviadas() {
        List<HistoricoEncomendaLotacao> historicoEncomendaLotacaoList = null;
        try {
            // Selects the rows marked as sent (enviado = 1); its only caller is deletarEnviados.
            historicoEncomendaLotacaoList = historicoEncomendaLotacaoDao.queryBuilder().where()
                    .eq("enviado", 1)
                    .query();
        } catch (SQLException sql) {
            sql.printStackTrace();
        }
        if (historicoEncomendaLotacaoList != null && historicoEncomendaLotacaoList.size() > 0) {
            return historicoEncomendaLotacaoList;
        } else {
            return null;
        }
    }

}
