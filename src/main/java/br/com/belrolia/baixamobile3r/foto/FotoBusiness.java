/*
 * Wraps an ORMLite Dao for Foto records, built once in the constructor from a DatabaseHelper. It
 * offers insert, update, deletes, and queries by id, by order, and by order plus photo type. The
 * list queries turn an empty result into null, and the count builds on that by mapping null to 0,
 * so callers check for null rather than for an empty list.
 */
package br.com.belrolia.baixamobile3r.foto;

import android.content.Context;

import br.com.belrolia.baixamobile3r.enum_app.EnumTipoFoto;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Data access for Foto over an ORMLite Dao. Except create and update, which rethrow it unchecked,
 * every method catches SQLException and only prints it, so callers see a failure only as null, 0
 * or nothing done.
 */
public class FotoBusiness {
    private Context mContext;
    private Dao<Foto, Integer> fotoDao;
    private DatabaseHelper helper;

    public FotoBusiness(Context mContext) {
        this.mContext = mContext;

        // Must run in the constructor: every other method uses fotoDao, which stays null if
        // creating the Dao failed.
        getDao();
    }

    private void getDao() {
        helper = new DatabaseHelper(mContext);
        try {
            fotoDao = new CustomDao<Foto, Integer>(helper.getConnectionSource(), Foto.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are rethrown unchecked, so a caller's catch block, such as the one in
     * salvarNovaFoto, sees them.
     */
    public void create(Foto foto) {
        try {
            fotoDao.create(foto);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void update(Foto foto) {
        try {
            fotoDao.update(foto);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads every row and then deletes that list, rather than clearing the table in one statement.
     */
    public void deleteAll() {
        try {
            List<Foto> fotoList = fotoDao.queryForAll();
            fotoDao.delete(fotoList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Foto> getAll() {
        List<Foto> fotoList = null;

        try {
            fotoList = fotoDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return fotoList;
    }

    public void delete(Foto foto) {
        if (foto != null)
            try {
                fotoDao.delete(foto);
            } catch (SQLException e) {
                e.printStackTrace();
            }
    }

    public void delete(List<Foto> listaFoto) {
        if (listaFoto != null)
            try {
                fotoDao.delete(listaFoto);
            } catch (SQLException e) {
                e.printStackTrace();
            }
    }

    /**
     * Filters on the idFoto column. If several rows match, the last one returned is used, and no
     * match or a query error gives null.
     */
    public Foto buscarFoto(int idFoto) {
        List<Foto> listaFoto = null;

        try {
            listaFoto = fotoDao.queryBuilder().where().eq("idFoto", idFoto).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (listaFoto != null && listaFoto.size() > 0)
            return listaFoto.get(listaFoto.size()-1);

        return null;
    }

    /**
     * For example, 2 matching rows give 2, and no rows give 0 because buscarListaFotos returns
     * null rather than an empty list.
     */
    public int buscarQtdeFotos(long idEncomenda, EnumTipoFoto enumTipoFoto) {
        List<Foto> listaFoto = buscarListaFotos(idEncomenda, enumTipoFoto);

        if (listaFoto == null || listaFoto.size() == 0)
            return 0;

        return listaFoto.size();
    }

    /**
     * Matches both the order id and the type's numeric key, the same key salvarNovaFoto stores
     * through getKey(). It returns null for no rows or a query error.
     */
    public List<Foto> buscarListaFotos(long idEncomenda, EnumTipoFoto enumTipoFoto) {
        List<Foto> listaFoto = null;
        int tipoFoto = enumTipoFoto.getKey();

        try {
            listaFoto = fotoDao.queryBuilder().where().eq("idEncomenda", idEncomenda).and().eq("tipoFoto", tipoFoto).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (listaFoto == null || listaFoto.size() == 0)
            return null;

        return listaFoto;
    }

    /**
     * The same query without the type filter, with the same null result for no rows.
     */
    public List<Foto> buscarListaFotos(long idEncomenda) {
        List<Foto> listaFoto = null;

        try {
            listaFoto = fotoDao.queryBuilder().where().eq("idEncomenda", idEncomenda).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (listaFoto == null || listaFoto.size() == 0)
            return null;

        return listaFoto;
    }
}
