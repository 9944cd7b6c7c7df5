/*
 * Reads, writes and deletes Encomenda rows through one ORMLite DAO, sorting them by status into
 * in-route, finished and occurrence sets. The constructor builds the DAO, and the other methods
 * rely on it. Every query goes through encomendaDao. SQLExceptions are caught inside, so a failure
 * shows up as a printed stack trace and a null list or entity, not as a thrown exception. The
 * in-route query feeds the pending count, the bulk in-route delete and the marking of grouped
 * deliveries, where the first member of each group becomes the visible one and the rest are
 * hidden. Deleting in-route or finished rows also asks VolumeEncomendaBusiness to delete their
 * volumes.
 */
package br.com.belrolia.baixamobile3r.encomenda;

import android.content.Context;

import br.com.belrolia.baixamobile3r.enum_app.EnumEncomendaStatus;
import br.com.belrolia.baixamobile3r.enum_app.EnumTipoServico;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EncomendaBusiness {
    /**
     * Built once by getDao and left null if that throws; the methods below use it without checking
     * for null.
     */
    private Dao<Encomenda, Integer> encomendaDao;
    private DatabaseHelper helper;


    private Context mContext;
    /**
     * Used only by deleteEmRota and deleteFinalizados, to remove the volumes of the rows they
     * deleted.
     */
    private VolumeEncomendaBusiness volumeEncomendaBusiness;

    /**
     * Builds the volume helper and the DAO eagerly, so the instance is ready for queries as soon
     * as it exists.
     */
    public EncomendaBusiness(Context mContext) {
        this.mContext = mContext;
        volumeEncomendaBusiness = new VolumeEncomendaBusiness(mContext);
        getDao();
    }

    /**
     * Creates a DatabaseHelper for this instance and wraps its connection source in a CustomDao
     * for Encomenda; on SQLException the trace is printed and encomendaDao stays null.
     */
    private void getDao() {
        helper = new DatabaseHelper(mContext);
        try {
            encomendaDao = new CustomDao<>(helper.getConnectionSource(),
                    Encomenda.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a new row; a SQLException is printed and swallowed, so the caller cannot tell
     * whether the insert happened.
     */
    public void salvar(Encomenda encomenda) {
        try {
            encomendaDao.create(encomenda);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the row matching the entity's id; errors are printed and swallowed.
     */
    public void update(Encomenda encomenda) {
        try {
            encomendaDao.update(encomenda);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Issues the same DAO update as update, with the same error handling.
     */
    public void atualizarEncomenda(Encomenda encomenda) {
        try {
            encomendaDao.update(encomenda);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every row and deletes them as one batch; volume rows are not touched here.
     */
    public void deleteAll() {
        try {
            List<Encomenda> lista = encomendaDao.queryForAll();
            encomendaDao.delete(lista);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(Encomenda encomenda) {
        try {
            encomendaDao.delete(encomenda);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the in-route rows one at a time, then their volumes in one call; a null result
     * (query failure) or an empty one deletes nothing.
     */
    public void deleteEmRota() {
        List<Encomenda> encomendas = buscarEntregasEmRotaDAO();
        if (encomendas != null && encomendas.size() != 0) {
            for (Encomenda encomenda : encomendas) {
                delete(encomenda);
            }
            // Volumes are removed after the rows and from the same list, so both deletions cover
            // exactly the rows the in-route query returned.
            volumeEncomendaBusiness.deleteVolumesEncomendas(encomendas);
        }
    }

    /**
     * Same sequence as deleteEmRota, applied to the delivered, trip-ended and collected rows.
     */
    public void deleteFinalizados() {
        List<Encomenda> encomendas = buscarEntregasFinalizadas();
        if (encomendas != null && encomendas.size() != 0) {
            for (Encomenda encomenda : encomendas) {
                delete(encomenda);
            }
            volumeEncomendaBusiness.deleteVolumesEncomendas(encomendas);
        }
    }


    /**
     * Deletes occurrence rows only; unlike the two methods above, it does not call
     * deleteVolumesEncomendas.
     */
    public void deleteOcorrencias() {
        List<Encomenda> encomendas = buscarEntregasOcorrencia();
        if (encomendas != null && encomendas.size() != 0) {
            for (Encomenda encomenda : encomendas) {
                delete(encomenda);
            }
        }
    }

    /**
     * Returns every row, or null if the query throws.
     */
    public List<Encomenda> buscarTodos() {
        List<Encomenda> lista = null;
        try {
            lista = encomendaDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lista;
    }

    /**
     * Rows whose IdEncomenda is in the given list, sorted by IdStatus descending, then idOrdem
     * ascending; a SQLException returns null without printing anything.
     */
    public List<Encomenda> getEncomendas(List<Long> encomendaIds) {
        try {
            return encomendaDao.queryBuilder().orderBy("IdStatus", false).orderBy("idOrdem", true).where().in("IdEncomenda", encomendaIds).query();
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * [Metodo] - Consultar Entregas Realizadas
     */


    public List<Encomenda> buscarEntregasFinalizadas() {
        try {
            // Finished means status ENTREGUE, TERMINO_VIAGEM or COLETADO; a failure returns null.
            return encomendaDao.queryBuilder().where().eq("IdStatus", EnumEncomendaStatus.ENTREGUE.getKey())
                    .or().eq("IdStatus", EnumEncomendaStatus.TERMINO_VIAGEM.getKey()).or()
                    .eq("IdStatus", EnumEncomendaStatus.COLETADO.getKey()).query();
        } catch (SQLException e) {
            return null;
        }
    }


    public List<Encomenda> buscarEncomendasPesquisa(String pesquisa) {
        List<Encomenda> entreguaBuscar = null;

        try {
            // Substring match on either NrNota or NmDestinatario. For example, "123" becomes
            // "%123%" and matches an NrNota of "NF1234". A null pesquisa is turned by Java string
            // concatenation into "%null%".
            entreguaBuscar = encomendaDao.queryBuilder().where().like("NrNota", "%" + pesquisa + "%").or()
                    .like("NmDestinatario", "%" + pesquisa + "%").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return entreguaBuscar;
    }

    /**
     * [Metodo] - Consulta Ocorrencia de Entregas
     */
    public List<Encomenda> buscarEntregasOcorrencia() {
        try {
            // Occurrence covers both OCORRENCIA and OCORRENCIA_LOTACAO.
            return encomendaDao.queryBuilder().where().eq("IdStatus", EnumEncomendaStatus.OCORRENCIA.getKey()).or()
                    .eq("IdStatus", EnumEncomendaStatus.OCORRENCIA_LOTACAO.getKey()).query();
        } catch (SQLException e) {
            return null;
        }
    }


    /**
     * [Metodo] - Consultar Entregas em Rota
     */
    public List<Encomenda> buscarEntregasEmRotaDAO() {
        try {
            // These ten statuses define in route for this class. The same set is repeated in
            // buscarEntregasEmRotaPorServico, both geocode queries, buscarEntregasEmRota and
            // buscarEncomendaEmAndamento, so a change to the set must be made in each place.
            // Sorting is IdStatus descending, then idOrdem ascending, which is the order
            // definirEncomendasPrincipalAgrupadas walks.
            return encomendaDao.queryBuilder().orderBy("IdStatus", false).orderBy("idOrdem", true).where().eq("IdStatus",
                    EnumEncomendaStatus.EM_ROTA.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.LIBERADO.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.SAIU_ENTREGA.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.GERA_LISTA.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.COLETA_EM_TRANSITO.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.TERMINO_CARREGAMENTO.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.INICIO_VIAGEM.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.CHEGADA_DESTINO.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.INICIO_DESCARREGAMENTO.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.TERMINO_DESCARREGAMENTO.getKey()).query();
        } catch (SQLException e) {
            return null;
        }
    }


    public List<Encomenda> buscarEntregasEmRotaPorServico(long idServico) {
        List<Encomenda> entreguaBuscar = null;

        try {
            // Same in-route status set as buscarEntregasEmRotaDAO, with the IdServico filter
            // appended by and(); no ordering is applied.
            entreguaBuscar = encomendaDao.queryBuilder().where().eq("IdStatus",
                    EnumEncomendaStatus.EM_ROTA.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.LIBERADO.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.SAIU_ENTREGA.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.GERA_LISTA.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.COLETA_EM_TRANSITO.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.TERMINO_CARREGAMENTO.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.INICIO_VIAGEM.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.CHEGADA_DESTINO.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.INICIO_DESCARREGAMENTO.getKey()).or().eq("IdStatus",
                    EnumEncomendaStatus.TERMINO_DESCARREGAMENTO.getKey()).and().eq("IdServico", idServico).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return entreguaBuscar;
    }


    /**
     * [Metodo] - Consultar Entregas sem Geocode Para salvar no Mapa.
     */
    public List<Encomenda> buscarEncomendasSemGeocodeMapa(Long qtd) {

        QueryBuilder<Encomenda, Integer> queryBuilder = encomendaDao.queryBuilder();
        List<Encomenda> entreguasComGeocode = null;
        // The in-route set passed as one IN list; only principal rows with no Latitude are
        // returned.
        Long[] status = {EnumEncomendaStatus.EM_ROTA.getKey(), EnumEncomendaStatus.LIBERADO.getKey(), EnumEncomendaStatus.SAIU_ENTREGA.getKey(),
                EnumEncomendaStatus.GERA_LISTA.getKey(), EnumEncomendaStatus.COLETA_EM_TRANSITO.getKey(), EnumEncomendaStatus.TERMINO_CARREGAMENTO.getKey(),
                EnumEncomendaStatus.INICIO_VIAGEM.getKey(), EnumEncomendaStatus.CHEGADA_DESTINO.getKey(), EnumEncomendaStatus.INICIO_DESCARREGAMENTO.getKey(),
                EnumEncomendaStatus.TERMINO_DESCARREGAMENTO.getKey()};
        try {
            queryBuilder.where().in("IdStatus", status)
                    .and().eq("FgPrincipal", true)
                    .and().isNull("Latitude");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Caps the result at qtd rows; with no orderBy, the database decides which matching rows
        // fall inside the cap.
        queryBuilder.limit(qtd);
        try {
            entreguasComGeocode = encomendaDao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entreguasComGeocode;
    }

    /**
     * [Metodo] - Consultar Entregas com Geocode Para salvar no Mapa.
     */
    public List<Encomenda> buscarEncomendasComGeocodeMapa(Long qtd) {
        QueryBuilder<Encomenda, Integer> queryBuilder = encomendaDao.queryBuilder();
        List<Encomenda> entreguasComGeocode = null;
        // Same query as the previous method except for isNotNull, giving principal in-route rows
        // that already have a Latitude.
        Long[] status = {EnumEncomendaStatus.EM_ROTA.getKey(), EnumEncomendaStatus.LIBERADO.getKey(), EnumEncomendaStatus.SAIU_ENTREGA.getKey(),
                EnumEncomendaStatus.GERA_LISTA.getKey(), EnumEncomendaStatus.COLETA_EM_TRANSITO.getKey(), EnumEncomendaStatus.TERMINO_CARREGAMENTO.getKey(),
                EnumEncomendaStatus.INICIO_VIAGEM.getKey(), EnumEncomendaStatus.CHEGADA_DESTINO.getKey(), EnumEncomendaStatus.INICIO_DESCARREGAMENTO.getKey(),
                EnumEncomendaStatus.TERMINO_DESCARREGAMENTO.getKey()};
        try {
            queryBuilder.where().in("IdStatus", status)
                    .and().eq("FgPrincipal", true)
                    .and().isNotNull("Latitude");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        queryBuilder.limit(qtd);
        try {
            entreguasComGeocode = encomendaDao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entreguasComGeocode;
    }

    /**
     * Loads the in-route rows and, if there are any, rewrites their FgPrincipal and QtdAgrupadas
     * before returning them; a null or empty result is passed back unchanged.
     */
    public List<Encomenda> buscarEntregasEmRotaDefinindoPrincipal() {
        List<Encomenda> listaGeral = buscarEntregasEmRotaDAO();
        if (listaGeral != null && listaGeral.size() > 0) {
            return definirEncomendasPrincipalAgrupadas(listaGeral);
        } else {
            return listaGeral;
        }
    }

    //Busca as encomendas em rota de um agrupador, ordenadas por idOrdem
    public List<Encomenda> buscarEntregasEmRota(int identificadorAgrupador) {
        List<Encomenda> entreguaBuscar = null;
        try {
            // Ascending idOrdem puts the lowest-ordered member first, and that is the member
            // definirEncomendasPrincipalAgrupadas marks as principal.
            entreguaBuscar = encomendaDao.queryBuilder().orderBy("idOrdem", true).where().
                    in("IdStatus",
                            EnumEncomendaStatus.EM_ROTA.getKey(),
                            EnumEncomendaStatus.LIBERADO.getKey(),
                            EnumEncomendaStatus.SAIU_ENTREGA.getKey(),
                            EnumEncomendaStatus.GERA_LISTA.getKey(),
                            EnumEncomendaStatus.COLETA_EM_TRANSITO.getKey(),
                            EnumEncomendaStatus.TERMINO_CARREGAMENTO.getKey(),
                            EnumEncomendaStatus.INICIO_VIAGEM.getKey(),
                            EnumEncomendaStatus.CHEGADA_DESTINO.getKey(),
                            EnumEncomendaStatus.INICIO_DESCARREGAMENTO.getKey(),
                            EnumEncomendaStatus.TERMINO_DESCARREGAMENTO.getKey())
                    .and().eq("IdentificadorAgrupador", identificadorAgrupador).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return entreguaBuscar;
    }

    /**
     * Persists which row of each group is shown and returns every row it touched. Ungrouped rows
     * are always set as principal. For a grouped row whose IdentificadorAgrupador differs from the
     * last group handled, the whole in-route group is reloaded. For example, in a group of three
     * with idOrdem 1, 2 and 3, the idOrdem 1 row gets FgPrincipal true and QtdAgrupadas 3, and the
     * other two get false and 0. Later rows of the same group take the else branch and are only
     * added to the result.
     */
    public List<Encomenda> definirEncomendasPrincipalAgrupadas(List<Encomenda> listaGeral) {
        List<Encomenda> encomendasRetornar = new ArrayList<>();
        // -1 means no group has been handled yet. Only the last identifier is kept, so a group
        // whose members are not adjacent in listaGeral is reloaded and re-marked each time it
        // reappears.
        int idAgrupador = -1;
        for (Encomenda encomenda : listaGeral) {
            if (encomenda.isFgEncomendaAgrupada()) {
                if (idAgrupador != encomenda.getIdentificadorAgrupador()) {
                    List<Encomenda> listaAgrupada = buscarEntregasEmRota(encomenda.getIdentificadorAgrupador());
                    idAgrupador = encomenda.getIdentificadorAgrupador();
                    // Counts every in-route member of the group, including the one about to become
                    // principal.
                    int contador = listaAgrupada.size();
                    boolean principal = false;
                    for (Encomenda encomendaAgrupada : listaAgrupada) {
                        if (!principal) {
                            encomendaAgrupada.setFgPrincipal(true);
                            encomendaAgrupada.setQtdAgrupadas(contador);
                            update(encomendaAgrupada);
                            // contains relies on Encomenda.equals to keep a row from being added
                            // twice when it appears both in listaGeral and in a reloaded group.
                            if (!encomendasRetornar.contains(encomendaAgrupada)) {
                                encomendasRetornar.add(encomendaAgrupada);
                            }
                            principal = true;
                        } else {
                            //Encomenda para não ser visualizada
                            encomendaAgrupada.setFgPrincipal(false);
                            encomendaAgrupada.setQtdAgrupadas(0);
                            update(encomendaAgrupada);
                            if (!encomendasRetornar.contains(encomendaAgrupada)) {
                                encomendasRetornar.add(encomendaAgrupada);
                            }
                        }
                    }
                } else {
                    if (!encomendasRetornar.contains(encomenda)) {
                        encomendasRetornar.add(encomenda);
                    }
                }
            } else {
                // A row outside any group is its own principal; its QtdAgrupadas is left as it
                // was.
                encomenda.setFgPrincipal(true);
                update(encomenda);
                if (!encomendasRetornar.contains(encomenda)) {
                    encomendasRetornar.add(encomenda);
                }
            }
        }
        return encomendasRetornar;
    }


    public Encomenda buscarEncomendaId(int id) {
        List<Encomenda> encomendas = null;
        try {
            // An IN with a single value acts as equality on Id. The method returns the first
            // match, or null when nothing matches or the query fails.
            encomendas = encomendaDao.queryBuilder().where()
                    .in("Id", id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (encomendas != null && encomendas.size() > 0) {
            return encomendas.get(0);
        }
        return null;
    }

    public Encomenda buscarEncomendaIdEncomenda(Long idEncomenda) {
        List<Encomenda> encomendas = null;
        try {
            // Same lookup as buscarEncomendaId, keyed on IdEncomenda.
            encomendas = encomendaDao.queryBuilder().where().in("IdEncomenda", idEncomenda).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (encomendas != null && encomendas.size() > 0) {
            return encomendas.get(0);
        }
        return null;
    }

    private List<Encomenda> buscarTodasEncomendas() {
        List<Encomenda> lista = null;
        try {
            // isNotNull on id selects every row that has an id.
            lista = encomendaDao.queryBuilder().where().isNotNull("id").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lista;
    }

    /**
     * Reassigns idOrdem for all rows. A positive IdSequenciaEntrega is kept as the order;
     * otherwise the row's 1-based position in the result is used. The counter advances on every
     * row, so sequences 5, 0, 0 give idOrdem 5, 2, 3. The query has no orderBy, so the fallback
     * positions follow whatever order the database returns.
     */
    public void atualizaOrdemTodas() {
        List<Encomenda> lista = buscarTodasEncomendas();
        int contador = 1;
        for (Encomenda enc : lista) {
            if (enc.getIdSequenciaEntrega() > 0) {
                enc.setIdOrdem(enc.getIdSequenciaEntrega());
            } else {
                enc.setIdOrdem(contador);
            }
            update(enc);

            contador++;
        }
    }


    /**
     * Each total is the size of the matching query's list, or 0 when that query returns null or
     * nothing.
     */
    public int buscarTotalRealizadas() {
        int total = 0;
        List<Encomenda> lista = buscarEntregasFinalizadas();
        if (lista != null && lista.size() > 0) {
            total = lista.size();
        }
        return total;
    }

    /**
     * Counts the occurrence rows from buscarEntregasOcorrencia.
     */
    public int buscarTotalOcorrencias() {
        int total = 0;
        List<Encomenda> lista = buscarEntregasOcorrencia();
        if (lista != null && lista.size() > 0) {
            total = lista.size();
        }
        return total;
    }

    /**
     * Pending means the ten in-route statuses of buscarEntregasEmRotaDAO.
     */
    public int buscarTotalPendentes() {
        int total = 0;
        List<Encomenda> lista = buscarEntregasEmRotaDAO();
        if (lista != null && lista.size() > 0) {
            total = lista.size();
        }
        return total;
    }

    public List<String> buscarTodosRomaneiosMotorista() {
        List<String> romaneios = new ArrayList<>();

        try {
            // GROUP BY yields one row per distinct non-null NrRomaneio. Each row is mapped back to
            // an Encomenda with only NrRomaneio read from it, and the contains check keeps repeats
            // out of the list.
            for (Encomenda enc : encomendaDao.queryRaw("select NrRomaneio from Encomenda e  where e.NrRomaneio is not null  group by e.NrRomaneio ", encomendaDao.getRawRowMapper())) {
                if (!romaneios.contains(enc.getNrRomaneio())) {
                    romaneios.add(enc.getNrRomaneio());
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return romaneios;
    }

    public List<Encomenda> buscarEncomendasLotacao(int idAgrupador) {
        List<Encomenda> encomendas = null;
        try {
            // All LOTACAO-service rows of one group, with no status filter.
            encomendas = encomendaDao.queryBuilder().where().eq("IdentificadorAgrupador", idAgrupador)
                    .and()
                    .eq("IdServico", EnumTipoServico.LOTACAO.getKey()).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return encomendas;
    }

    public List<Encomenda> buscarTodosPendentesInicioViagemLotacao() {
        List<Encomenda> entregas = null;
        try {
            // The single TERMINO_CARREGAMENTO key matches only that status; combined with the
            // LOTACAO and FgPrincipal filters, the query returns the principal rows of groups that
            // have finished loading.
            entregas = encomendaDao.queryBuilder().where()
                    .in("IdStatus", EnumEncomendaStatus.TERMINO_CARREGAMENTO.getKey())
                    .and()
                    .eq("IdServico", EnumTipoServico.LOTACAO.getKey())
                    .and()
                    .eq("FgPrincipal", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entregas;
    }

    public Encomenda buscarEncomendaEmAndamento(Long idEncomenda) {

        // A null id returns null before any query is built.
        if(idEncomenda == null) {
            return null;
        }

        List<Encomenda> encomendas = null;
        try {
            // Uses the in-route status set plus the IdEncomenda filter, sorted like
            // buscarEntregasEmRotaDAO; the first row returned is taken.
            encomendas = encomendaDao.queryBuilder().orderBy("IdStatus", false).orderBy("idOrdem", true).where()
                    .eq("IdStatus", EnumEncomendaStatus.EM_ROTA.getKey())
                    .or().eq("IdStatus", EnumEncomendaStatus.LIBERADO.getKey())
                    .or().eq("IdStatus", EnumEncomendaStatus.SAIU_ENTREGA.getKey())
                    .or().eq("IdStatus", EnumEncomendaStatus.GERA_LISTA.getKey())
                    .or().eq("IdStatus", EnumEncomendaStatus.COLETA_EM_TRANSITO.getKey())
                    .or().eq("IdStatus", EnumEncomendaStatus.TERMINO_CARREGAMENTO.getKey())
                    .or().eq("IdStatus",EnumEncomendaStatus.INICIO_VIAGEM.getKey())
                    .or().eq("IdStatus",EnumEncomendaStatus.CHEGADA_DESTINO.getKey())
                    .or().eq("IdStatus",EnumEncomendaStatus.INICIO_DESCARREGAMENTO.getKey())
                    .or().eq("IdStatus",EnumEncomendaStatus.TERMINO_DESCARREGAMENTO.getKey())
                    .and().eq("IdEncomenda", idEncomenda)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (encomendas != null && encomendas.size() > 0) {
            return encomendas.get(0);
        }

        return null;
    }

}
