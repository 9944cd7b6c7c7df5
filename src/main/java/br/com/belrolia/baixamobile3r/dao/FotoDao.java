/*
 * Keeps Foto records and the image files they point to. deleteAll and deleteFile remove the file
 * named by Caminho before the row, while delete removes only the row. The count and list queries
 * choose a key column from EnumIdentificadorBusca: IdEncomenda for ENCOMENDA,
 * IdDocumentoOperacional for LISTA and GUIDAgrupamento for AGRUPADOR. They also match
 * TipoIdentificadorBusca, FotoOcorrencia and, when given, TipoFoto, and they skip rows without a
 * Caminho. buscarQtdeFotosActivity maps one id onto the right slot of buscarQtdeFotos, and SQL
 * errors are logged through LogBusiness and never rethrown.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Foto;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;
import br.com.belrolia.baixamobile3r.enums.EnumTipoFoto;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class FotoDao {
    private Dao<Foto, Integer> dao;
    private DatabaseHelper helper;
    private final Context context;

    public FotoDao(Context context) {
        this.context = context;
        getDao();
    }

    /**
     * Builds a new DatabaseHelper and the CustomDao on its connection source. It is called once
     * from the constructor, and a failure is logged rather than thrown.
     */
    private void getDao() {
        helper = new DatabaseHelper(context);
        try {
            dao = new CustomDao<>(helper.getConnectionSource(), Foto.class);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "FotoDao", "getDao", null);
        }
    }

    public void create(Foto foto) {
        try {
            dao.create(foto);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "FotoDao", "create", null);
        }
    }

    public void update(Foto foto) {
        try {
            dao.update(foto);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "FotoDao", "update", null);
        }
    }

    public void deleteAll() {
        try {
            // Each row goes through deleteFile, so its image file is removed along with the row. A
            // failed row delete is logged inside deleteFile and the loop goes on to the next row.
            // Only a failed read reaches the catch here, and in that case nothing is deleted.
            List<Foto> list = dao.queryForAll();
            for (Foto f : list) {
                deleteFile(f);
            }
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "FotoDao", "deleteAll", null);
        }
    }

    /**
     * Null input is ignored. The file is deleted only when Caminho is set and names an existing
     * regular file, so a directory or a missing path is left alone. The database row is deleted
     * for any non-null Foto, whether or not a file was removed.
     */
    public void deleteFile(Foto foto) {
        if (foto != null) {
            try {
                if (foto.getCaminho() != null) {
                    File arquivoFoto = new File(foto.getCaminho());
                    if (arquivoFoto.exists() && arquivoFoto.isFile()) {
                        arquivoFoto.delete();
                    }
                }
                dao.delete(foto);
            } catch (SQLException e) {
                LogBusiness.stacktrace(context, e, "FotoDao", "deleteFile", null);
            }
        }
    }

    /**
     * Removes only the database row and leaves the image file at Caminho on disk, unlike
     * deleteFile; a null Foto is ignored.
     */
    public void delete(Foto foto) {
        if (foto != null) {
            try {
                dao.delete(foto);
            } catch (SQLException e) {
                LogBusiness.stacktrace(context, e, "FotoDao", "delete", null);
            }
        }
    }

    /**
     * Pega a foto com base no Id do objeto Foto
     *
     * @param idFoto id da foto
     * @return Foto
     */
    public Foto buscarFotoId(int idFoto) {
        // queryForId yields null when no row has this id, and null is also returned after a logged
        // SQLException.
        Foto result = null;
        try {
            result = dao.queryForId(idFoto);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "FotoDao", "buscarFotoId(id)", null);
        }
        return result;
    }

    /**
     * Metodo responsavel por retornar quantidade das fotos, identificando a origem da busca.
     *
     * @param valorId             valor id da Encomenda ou da Lista da foto, conforme o identificador.
     * @param identId             identificador de busca.
     * @param identTpFoto         identificador de tipo Foto.
     * @param identTpFotoOcorrenc tipo da foto devolução ou entrega.
     * @param valorGuid           guid da foto.
     * @return Long Quantidade da busca.
     */
    public long buscarQtdeFotosActivity(Long valorId,
                                        EnumIdentificadorBusca identId,
                                        EnumTipoFoto identTpFoto,
                                        int identTpFotoOcorrenc,
                                        String valorGuid) {

        long quantidade;
        // A null identifier gives 0 before any dispatch, since buscarQtdeFotos calls equals on
        // identId and needs it non-null.
        if (identId == null) return 0;

        if (identId.equals(EnumIdentificadorBusca.ENCOMENDA)) {
            // valorId fills the slot that matches the identifier. For example, LISTA with valorId
            // 42 calls buscarQtdeFotos(null, 42, null, LISTA, ...), which counts rows whose
            // IdDocumentoOperacional is 42.
            quantidade = buscarQtdeFotos(valorId,
                    null,
                    null, identId,
                    identTpFoto,
                    identTpFotoOcorrenc);

        } else if (identId.equals(EnumIdentificadorBusca.LISTA)) {
            quantidade = buscarQtdeFotos(null,
                    valorId,
                    null, identId,
                    identTpFoto,
                    identTpFotoOcorrenc);

        } else if (identId.equals(EnumIdentificadorBusca.AGRUPADOR)) {
            // For AGRUPADOR, valorId is ignored and the group is found by valorGuid alone.
            quantidade = buscarQtdeFotos(null, null,
                    valorGuid, identId,
                    identTpFoto,
                    identTpFotoOcorrenc);
        } else {
            // Any other identifier value counts nothing.
            return 0;
        }

        return quantidade;
    }

    /**
     * Método especifico para retornar quantidade de {@link Foto} com base nos parametros informados.
     *
     * @param valorIdEncomenda    valor id da Encomenda da foto.
     * @param valorIdLista        valor idLista da foto.
     * @param valorGuid           guid da foto.
     * @param identId             identificador de busca.
     * @param identTpFoto         identificador de tipo Foto.
     * @param identTpFotoOcorrenc tipo da foto devolução ou entrega.
     */
    public long buscarQtdeFotos(Long valorIdEncomenda,
                                Long valorIdLista, String valorGuid,
                                EnumIdentificadorBusca identId,
                                EnumTipoFoto identTpFoto,
                                int identTpFotoOcorrenc) {
        // Stays 0 when identId matches none of the three values or when the query throws, so a
        // caller cannot tell an error from no photos.
        long qtde = 0;

        try {

            // When identTpFoto is null, TipoFoto is left out of the filter altogether, so photos
            // of every type are counted, not only those with a null TipoFoto.
            if (identTpFoto != null) {

                // identId must not be null here because equals is called on it;
                // buscarQtdeFotosActivity checks this before calling.
                if (identId.equals(EnumIdentificadorBusca.ENCOMENDA)) {
                    // TipoIdentificadorBusca must also equal the search type's key, so a photo
                    // stored under another search type with the same numeric id is not counted.
                    // isNotNull("Caminho") drops records that have no file path.
                    qtde = dao.queryBuilder().where().eq("IdEncomenda", valorIdEncomenda)
                            .and().eq("TipoIdentificadorBusca", identId.getKey())
                            .and().eq("TipoFoto", identTpFoto.getKey())
                            .and().eq("FotoOcorrencia", identTpFotoOcorrenc)
                            .and().isNotNull("Caminho").countOf();

                } else if (identId.equals(EnumIdentificadorBusca.LISTA)) {
                    qtde = dao.queryBuilder().where().eq("IdDocumentoOperacional", valorIdLista)
                            .and().eq("TipoIdentificadorBusca", identId.getKey())
                            .and().eq("TipoFoto", identTpFoto.getKey())
                            .and().eq("FotoOcorrencia", identTpFotoOcorrenc)
                            .and().isNotNull("Caminho").countOf();

                } else if (identId.equals(EnumIdentificadorBusca.AGRUPADOR)) {
                    qtde = dao.queryBuilder().where().eq("GUIDAgrupamento", valorGuid)
                            .and().eq("TipoIdentificadorBusca", identId.getKey())
                            .and().eq("TipoFoto", identTpFoto.getKey())
                            .and().eq("FotoOcorrencia", identTpFotoOcorrenc)
                            .and().isNotNull("Caminho").countOf();
                }

            } else {
                // These are the same three queries without the TipoFoto condition; a column change
                // must be made in both branches.
                if (identId.equals(EnumIdentificadorBusca.ENCOMENDA)) {
                    qtde = dao.queryBuilder().where().eq("IdEncomenda", valorIdEncomenda)
                            .and().eq("TipoIdentificadorBusca", identId.getKey())
                            .and().eq("FotoOcorrencia", identTpFotoOcorrenc)
                            .and().isNotNull("Caminho").countOf();

                } else if (identId.equals(EnumIdentificadorBusca.LISTA)) {
                    qtde = dao.queryBuilder().where().eq("IdDocumentoOperacional", valorIdLista)
                            .and().eq("TipoIdentificadorBusca", identId.getKey())
                            .and().eq("FotoOcorrencia", identTpFotoOcorrenc)
                            .and().isNotNull("Caminho").countOf();

                } else if (identId.equals(EnumIdentificadorBusca.AGRUPADOR)) {
                    qtde = dao.queryBuilder().where().eq("GUIDAgrupamento", valorGuid)
                            .and().eq("TipoIdentificadorBusca", identId.getKey())
                            .and().eq("FotoOcorrencia", identTpFotoOcorrenc)
                            .and().isNotNull("Caminho").countOf();
                }
            }

        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "FotoDao", "buscarListaFotos", null);
        }
        return qtde;
    }

    /**
     * Método especifico para retornar lista de {@link Foto} com base nos parametros informados.
     *
     * @param valorIdEncomenda    valor id da Encomenda da foto.
     * @param valorIdDocOperac    valor idLista da foto.
     * @param valorGuid           guid da foto.
     * @param identId             identificador de busca.
     * @param identTpFoto         identificador de tipo Foto.
     * @param identTpFotoOcorrenc tipo da foto devolução ou entrega.
     */
    public List<Foto> buscarListaFotos(Long valorIdEncomenda,
                                       Long valorIdDocOperac,
                                       String valorGuid,
                                       EnumIdentificadorBusca identId,
                                       EnumTipoFoto identTpFoto,
                                       int identTpFotoOcorrenc) {

        // Stays null when identId matches none of the three values or when the query throws.
        List<Foto> fotos = null;

        try {

            // Follows the same filter rules as buscarQtdeFotos: a null identTpFoto drops the
            // TipoFoto condition, and identId must not be null.
            if (identTpFoto != null) {

                if (identId.equals(EnumIdentificadorBusca.ENCOMENDA)) {
                    fotos = dao.queryBuilder().where().eq("IdEncomenda", valorIdEncomenda)
                            .and().eq("TipoIdentificadorBusca", identId.getKey())
                            .and().eq("TipoFoto", identTpFoto.getKey())
                            .and().eq("FotoOcorrencia", identTpFotoOcorrenc)
                            .and().isNotNull("Caminho").query();

                } else if (identId.equals(EnumIdentificadorBusca.LISTA)) {
                    fotos = dao.queryBuilder().where().eq("IdDocumentoOperacional", valorIdDocOperac)
                            .and().eq("TipoIdentificadorBusca", identId.getKey())
                            .and().eq("TipoFoto", identTpFoto.getKey())
                            .and().eq("FotoOcorrencia", identTpFotoOcorrenc)
                            .and().isNotNull("Caminho").query();

                } else if (identId.equals(EnumIdentificadorBusca.AGRUPADOR)) {
                    fotos = dao.queryBuilder().where().eq("GUIDAgrupamento", valorGuid)
                            .and().eq("TipoIdentificadorBusca", identId.getKey())
                            .and().eq("TipoFoto", identTpFoto.getKey())
                            .and().eq("FotoOcorrencia", identTpFotoOcorrenc)
                            .and().isNotNull("Caminho").query();
                }

            } else {
                if (identId.equals(EnumIdentificadorBusca.ENCOMENDA)) {
                    fotos = dao.queryBuilder().where().eq("IdEncomenda", valorIdEncomenda)
                            .and().eq("TipoIdentificadorBusca", identId.getKey())
                            .and().eq("FotoOcorrencia", identTpFotoOcorrenc)
                            .and().isNotNull("Caminho").query();

                } else if (identId.equals(EnumIdentificadorBusca.LISTA)) {
                    fotos = dao.queryBuilder().where().eq("IdDocumentoOperacional", valorIdDocOperac)
                            .and().eq("TipoIdentificadorBusca", identId.getKey())
                            .and().eq("FotoOcorrencia", identTpFotoOcorrenc)
                            .and().isNotNull("Caminho").query();

                } else if (identId.equals(EnumIdentificadorBusca.AGRUPADOR)) {
                    fotos = dao.queryBuilder().where().eq("GUIDAgrupamento", valorGuid)
                            .and().eq("TipoIdentificadorBusca", identId.getKey())
                            .and().eq("FotoOcorrencia", identTpFotoOcorrenc)
                            .and().isNotNull("Caminho").query();
                }
            }

        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "FotoDao", "buscarListaFotos", null);
        }

        // An empty result is turned into null, so callers need to test only for null.
        return fotos == null || fotos.size() == 0 ? null : fotos;
    }

    /**
     * Retorna uma Foto a partir do IdNotificacaoBaixa
     *
     * @param idNotificacaoBaixa Id do IdNotificacaoBaixa
     * @return Foto
     */
    public Foto buscarFotoIdNotificacao(int idNotificacaoBaixa) {
        Foto foto = null;
        List<Foto> fotos = null;
        try {
            // Reads only the rows that have a file path, belong to this notification and have
            // Enviado equal to 0.
            fotos = dao.queryBuilder().where().isNotNull("Caminho")
                    .and().eq("IdNotificacaoBaixa", idNotificacaoBaixa)
                    .and().eq("Enviado", 0).query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "FotoDao", "buscarFotoIdNotificacao()", null);
        }
        // No ordering is set, so when several rows match, the one returned is whichever the
        // database lists first.
        if (fotos != null && fotos.size() > 0) {
            foto = fotos.get(0);
        }
        return foto;
    }

    public List<Foto> buscarListaFotos(List<Integer> idsFotos) {
        List<Foto> fotos = null;
        try {
            // Ids with no matching row are simply absent from the result, so the result may be
            // shorter than idsFotos.
            fotos = dao.queryBuilder().where().in("_idFoto", idsFotos).query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "FotoDao", "buscarListaFotos", null);
        }
        // Here too, an empty result is replaced by null.
        return fotos == null || fotos.size() == 0 ? null : fotos;
    }

}
