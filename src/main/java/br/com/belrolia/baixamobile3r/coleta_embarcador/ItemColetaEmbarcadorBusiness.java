/*
 * Persists and looks up ItemColetaEmbarcador rows through one ORMLite DAO that the constructor
 * builds over a new DatabaseHelper for the given Context. The write methods and the lookups all
 * share that single DAO field, so the constructor must finish before any of them is used. Every
 * SQLException is caught here: writes only print the stack trace, while lookups return null, or 0
 * for the count. Callers therefore cannot tell a database error from an empty result.
 */
package br.com.belrolia.baixamobile3r.coleta_embarcador;

import android.content.Context;

import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ItemColetaEmbarcadorBusiness {
    private Dao<ItemColetaEmbarcador, Integer> itemColetaEmbarcadorDao;
    private DatabaseHelper helper;
    private Context mContext;

    public ItemColetaEmbarcadorBusiness(Context context) {
        this.mContext = context;
        getDao();
    }

    /**
     * Wraps the helper's connection source in a CustomDao for ItemColetaEmbarcador; it runs once,
     * from the constructor.
     */
    private void getDao() {
        helper = new DatabaseHelper(mContext);
        try {
            itemColetaEmbarcadorDao = new CustomDao(helper.getConnectionSource(), ItemColetaEmbarcador.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void salvar(ItemColetaEmbarcador itemColeta) {
        try {
            itemColetaEmbarcadorDao.create(itemColeta);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void atualizar(ItemColetaEmbarcador itemColeta) {
        try {
            itemColetaEmbarcadorDao.update(itemColeta);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every row and hands the whole list to a single delete call; an empty table gives an
     * empty list.
     */
    public void deleteAll() {
        try {
            List<ItemColetaEmbarcador> coletas = itemColetaEmbarcadorDao.queryForAll();
            itemColetaEmbarcadorDao.delete(coletas);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(ItemColetaEmbarcador itemColeta) {
        try {
            itemColetaEmbarcadorDao.delete(itemColeta);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * When several rows share the same idDocumentoOperacional, the last element of the query's
     * list is returned; no match, or a failed query, returns null.
     */
    public ItemColetaEmbarcador buscarPorDocumentoOperacional(Long idDocumentoOperacional) {
        List<ItemColetaEmbarcador> itemColetaEmbarcadoresList = null;
        try {
            itemColetaEmbarcadoresList = itemColetaEmbarcadorDao.queryBuilder().where().eq("idDocumentoOperacional", idDocumentoOperacional).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (itemColetaEmbarcadoresList != null && itemColetaEmbarcadoresList.size() > 0) {
            return itemColetaEmbarcadoresList.get(itemColetaEmbarcadoresList.size() - 1);
        }
        return null;
    }

    /**
     * Filters on the "id" column through the query builder and returns the last element of the
     * matches, or null when nothing matches or the query fails.
     */
    public ItemColetaEmbarcador buscarPorId(Integer idColeta) {
        List<ItemColetaEmbarcador> itemColetaEmbarcadoresList = null;
        try {
            itemColetaEmbarcadoresList = itemColetaEmbarcadorDao.queryBuilder().where().eq("id", idColeta).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (itemColetaEmbarcadoresList != null && itemColetaEmbarcadoresList.size() > 0) {
            return itemColetaEmbarcadoresList.get(itemColetaEmbarcadoresList.size() - 1);
        }
        return null;
    }

    /**
     * Pending items are rows whose dataIteracao is set and whose integrado flag is 0. Example:
     * three rows with dataIteracao set and integrado 0, 1 and 0 give a list of two. No pending
     * item and a database error both return null, never an empty list.
     */
    public List<ItemColetaEmbarcador> buscarPendenteItegracao() {
        List<ItemColetaEmbarcador> itemColetaEmbarcadoresList = new ArrayList<>();
        try {
            List<ItemColetaEmbarcador> coletas = itemColetaEmbarcadorDao.queryBuilder().where().isNotNull("dataIteracao").query();
            if (coletas != null && coletas.size() > 0) {
                for (ItemColetaEmbarcador itemColeta : coletas) {
                    if (itemColeta.getIntegrado() == 0) {
                        itemColetaEmbarcadoresList.add(itemColeta);
                    }
                }
            }
        } catch (SQLException e) {
            return null;
        }
        if (itemColetaEmbarcadoresList.size() > 0) {
            return itemColetaEmbarcadoresList;
        }
        return null;
    }

    /**
     * Counts rows with integrado 0 across the whole table, without the dataIteracao filter that
     * buscarPendenteItegracao applies, so this count can be larger than that list's size; an empty
     * table or an error gives 0.
     */
    public int buscarQtdePendenteItegracao() {
        try {
            List<ItemColetaEmbarcador> coletas = itemColetaEmbarcadorDao.queryForAll();
            if (coletas != null && coletas.size() > 0) {
                List<ItemColetaEmbarcador> itemColetaEmbarcadoresList = new ArrayList<>();
                for (ItemColetaEmbarcador itemColeta : coletas) {
                    if (itemColeta.getIntegrado() == 0) {
                        itemColetaEmbarcadoresList.add(itemColeta);
                    }
                }
                return itemColetaEmbarcadoresList.size();
            }
        } catch (SQLException e) {
            return 0;
        }
        return 0;
    }


}
