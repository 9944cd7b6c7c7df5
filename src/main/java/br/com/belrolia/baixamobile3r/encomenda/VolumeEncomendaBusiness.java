/*
 * Wraps an ORMLite Dao over VolumeEncomenda rows with save, update, delete, count and lookup
 * operations. The constructor opens a DatabaseHelper and builds the Dao once, and every later
 * method uses that same Dao. Each database call catches SQLException, prints the stack trace and
 * carries on. Callers therefore see a failure only as null, 0 or an unchanged table. Lookups match
 * a code against nrNota, nrAwb or chaveNfe, or filter by idEncomenda or idDocumentoOperacional.
 */
package br.com.belrolia.baixamobile3r.encomenda;

import android.content.Context;

import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class VolumeEncomendaBusiness {

    private DatabaseHelper helper;
    private Context mContext;
    private Dao<VolumeEncomenda, Integer> volumeEncomendaDao;

    public VolumeEncomendaBusiness(Context applicationContext) {
        this.mContext = applicationContext;
        getDao();
    }

    /**
     * Each instance creates a new DatabaseHelper. If building the CustomDao throws, the Dao field
     * stays unassigned and the error is only printed.
     */
    private void getDao() {
        helper = new DatabaseHelper(mContext);
        try {
            volumeEncomendaDao = new CustomDao<>(helper.getConnectionSource(), VolumeEncomenda.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * This writes twice: create inserts the row and fills in the generated id, then the hash is
     * computed and saved with a second update. If create throws, both the hash step and the update
     * are skipped.
     */
    public void salvar(VolumeEncomenda volumeEncomenda) {
        try {
            volumeEncomendaDao.create(volumeEncomenda);
            volumeEncomenda.setHashVolume(obterHashVolume(volumeEncomenda));

            volumeEncomendaDao.update(volumeEncomenda);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins idEncomenda, chaveNfe, nrAwb and nrNota in that order with no separator, turning null
     * codes into empty strings. For idEncomenda 42, chaveNfe null, nrAwb "A1" and nrNota "7", the
     * result is "42A17". A null idEncomenda becomes the text "null" through string concatenation,
     * and a null volume returns null.
     */
    public String obterHashVolume(VolumeEncomenda volumeEncomenda) {
        String r = null;
        if (volumeEncomenda != null) {
            String nrAwb = volumeEncomenda.getNrAwb() == null ? "" : volumeEncomenda.getNrAwb();
            String chaveNfe = volumeEncomenda.getChaveNfe() == null ? "" : volumeEncomenda.getChaveNfe();
            String nrNota = volumeEncomenda.getNrNota() != null ? volumeEncomenda.getNrNota() : "";

            String concat = volumeEncomenda.getIdEncomenda() + chaveNfe + nrAwb + nrNota;

            r = concat;
        }

        return r;

    }

    public void update(VolumeEncomenda volumeEncomenda) {
        try {
            volumeEncomendaDao.update(volumeEncomenda);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same update as the update method.
     */
    public void atualizarVolumeEncomenda(VolumeEncomenda volumeEncomenda) {
        try {
            volumeEncomendaDao.update(volumeEncomenda);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every row into memory first, then deletes that list.
     */
    public void deleteAll() {
        try {
            List<VolumeEncomenda> volumeEncomendas = volumeEncomendaDao.queryForAll();
            volumeEncomendaDao.delete(volumeEncomendas);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(List<VolumeEncomenda> volumeEncomendas) {
        try {
            if (volumeEncomendas != null && volumeEncomendas.size() > 0) {
                volumeEncomendaDao.delete(volumeEncomendas);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up each encomenda's volumes by id and deletes them one encomenda at a time. An
     * exception ends the loop, so earlier deletions remain and later encomendas are left
     * untouched.
     */
    public void deleteVolumesEncomendas(List<Encomenda> encomendas) {
        try {
            List<VolumeEncomenda> volumeEncomendas;
            for(Encomenda encomenda : encomendas){
                volumeEncomendas = buscarVolumesEncomenda(encomenda.getIdEncomenda());
                if(volumeEncomendas != null && volumeEncomendas.size() > 0) {
                    volumeEncomendaDao.delete(volumeEncomendas);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts by loading every row and taking the list size. It returns 0 when the query fails.
     */
    public int count() {
        int r = 0;
        try {
            List<VolumeEncomenda> volumeEncomendas = volumeEncomendaDao.queryForAll();
            if (volumeEncomendas != null) {
                r = volumeEncomendas.size();
            }
        } catch (SQLException e) {
            r = 0;
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Matches codigo against any of the three code columns and returns the idEncomenda of the
     * first row returned, with no ordering applied. It returns null when nothing matches or the
     * query fails.
     */
    public Long buscarIdEncomenda(String codigo) {
        Long r = null;
        List<VolumeEncomenda> volumeEncomendas = null;

        try {
            volumeEncomendas = volumeEncomendaDao.queryBuilder().where().eq("nrNota", codigo).or().eq("nrAwb", codigo).or().eq("chaveNfe", codigo).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (volumeEncomendas != null && volumeEncomendas.size() > 0) {
            r = volumeEncomendas.get(0).getIdEncomenda();
        }
        return r;
    }

    /**
     * Uses the same match as buscarIdEncomenda but returns the whole row. A null codigo returns
     * null before any query runs.
     */
    public VolumeEncomenda buscar(String codigo) {
        if (codigo == null)
            return null;
        VolumeEncomenda r = null;
        List<VolumeEncomenda> volumeEncomendas = null;

        try {
            volumeEncomendas = volumeEncomendaDao.queryBuilder().where().eq("nrNota", codigo).or().eq("nrAwb", codigo).or().eq("chaveNfe", codigo).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (volumeEncomendas != null && volumeEncomendas.size() > 0) {
            r = volumeEncomendas.get(0);
        }
        return r;
    }

    /**
     * Returns null for a null id or a failed query; otherwise returns the query's list, which can
     * be empty.
     */
    public List<VolumeEncomenda> buscarVolumesEncomenda(Long idEncomenda) {
        if (idEncomenda == null)
            return null;
        List<VolumeEncomenda> r = null;

        try {
            r = volumeEncomendaDao.queryBuilder().where().eq("idEncomenda", idEncomenda).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return r;
    }

    /**
     * Follows the same null rules as buscarVolumesEncomenda, filtering by idDocumentoOperacional
     * instead.
     */
    public List<VolumeEncomenda> buscarVolumesDocumentoOperacional(Long idDocOp) {
        if (idDocOp == null)
            return null;
        List<VolumeEncomenda> r = null;

        try {
            r = volumeEncomendaDao.queryBuilder().where().eq("idDocumentoOperacional", idDocOp).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return r;
    }
}
