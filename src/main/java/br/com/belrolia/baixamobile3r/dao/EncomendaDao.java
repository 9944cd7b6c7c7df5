/*
 * Gives the app read and write access to the Encomenda table through one ORMLite Dao built in the
 * constructor, and every method goes through that Dao. Most lookups share one filter: FgOcorrencia
 * and FgFinalizador false, FgListaIniciada true, FgPermiteFinalizarLista false, and IdTipoLista
 * one of the LISTA_ENTREGA_COLETA or LISTA_ROTEIRIZADA keys. Those lookups differ only in sort
 * column or one extra key. SQLExceptions go to LogBusiness with the class and method name instead
 * of being thrown. Query methods return null rather than an empty list, so callers must check for
 * null; buscarFull also fills each item's volumes through VolumeDao.
 */
package br.com.belrolia.baixamobile3r.dao;

import android.content.Context;

import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.enums.EnumTipoLista;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.DatabaseHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EncomendaDao {

    /**
     * ORMLite Dao keyed by Integer; it stays null when the constructor's SQLException is caught,
     * because the error is only logged.
     */
    private Dao<Encomenda, Integer> encomendaDao;
    /**
     * Helper whose connection source backs the Dao; it is read only in the constructor.
     */
    private DatabaseHelper db;
    /**
     * Passed to every LogBusiness call and to the VolumeDao that buscarFull creates.
     */
    private Context context;

    /**
     * Opens a new DatabaseHelper on each construction and wraps its connection source in a
     * CustomDao for Encomenda. A failure is logged, not thrown, so the object is still returned to
     * the caller.
     */
    public EncomendaDao(Context ctx) {
        this.context = ctx;
        this.db = new DatabaseHelper(context);
        try {
            this.encomendaDao = new CustomDao<>(db.getConnectionSource(), Encomenda.class);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "EncomendaDao", null);
        }
    }

    /**
     * Inserts the row. Errors are logged and swallowed, so the method returns normally whether or
     * not the row was stored.
     */
    public void create(Encomenda encomenda) {
        try {
            this.encomendaDao.create(encomenda);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "create", null);
        }
    }

    /**
     * Writes the mapped fields of the row whose id matches the object's id field, with the same
     * log-and-return error handling as create.
     */
    public void update(Encomenda encomenda) {
        try {
            this.encomendaDao.update(encomenda);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "update", null);
        }
    }

    /**
     * Reads every row into memory and deletes them as one collection, clearing the table. If the
     * read fails, nothing is deleted.
     */
    public void deleteAll() {
        try {
            List<Encomenda> encomendas = this.encomendaDao.queryForAll();
            this.encomendaDao.delete(encomendas);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "deleteAll", null);
        }
    }

    /**
     * Deletes the row matching the object's id field.
     */
    public void delete(Encomenda encomenda) {
        try {
            this.encomendaDao.delete(encomenda);
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "delete", null);
        }
    }

    /**
     * Returns the items of one operational document, sorted by ascending Ordem, each with its
     * volumes attached.
     */
    public List<Encomenda> buscarFull(long idDocumentoOperacional){
        List<Encomenda> encomendas = null;

        try {
            encomendas = encomendaDao.queryBuilder()
                    .orderBy("Ordem", true)
                    .where()
                    .eq("IdDocumentoOperacional", idDocumentoOperacional)
                    .query();
            // Volumes are fetched only when items exist. One VolumeDao serves every item, so 10
            // items cost one item query plus 10 volume queries.
            if(!isNullOrEmpty(encomendas)){
                VolumeDao volumeDao = new VolumeDao(context);
                for (Encomenda encomenda : encomendas){
                    encomenda.setVolumes(volumeDao.buscarPorIdEncomenda(encomenda.getIdEncomenda()));
                }
            }

        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarFull", null);
        }

        // An empty result becomes null, as in every query here.
        return (!isNullOrEmpty(encomendas) ? encomendas : null);
    }

    /**
     * True when any in-route item has FgCaminhoDestinatario set. False both when none has it and
     * when buscarEmRotaAcaminho returns null because nothing matched or the query failed.
     */
    public boolean exiteEncomendaAcaminho(){
        List<Encomenda> encomendas = buscarEmRotaAcaminho();
        if(encomendas != null){
            for (Encomenda encomenda : encomendas){
                if (encomenda.isFgCaminhoDestinatario()){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Base in-route query with the shared filter. FgCaminhoDestinatario is sorted descending first
     * so flagged items lead, then Ordem ascending within each group.
     */
    public List<Encomenda> buscarEmRotaAcaminho() {
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("FgCaminhoDestinatario", false)
                    .orderBy("Ordem", true)
                    .where()
                    .eq("FgOcorrencia", false)
                    .and()
                    .eq("FgFinalizador", false)
                    .and()
                    .eq("FgListaIniciada", true)
                    .and()
                    .eq("FgPermiteFinalizarLista", false)
                    .and()
                    .in("IdTipoLista", EnumTipoLista.LISTA_ENTREGA_COLETA.getKey(), EnumTipoLista.LISTA_ROTEIRIZADA.getKey())
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarEmRotaAcaminho", null);
        }

        // Both a failed query and an empty result give null here.
        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Same in-route filter as buscarEmRotaAcaminho, ordered only by ascending CepDestinatario.
     */
    public List<Encomenda> buscarEmRotaAcaminhoOrdemCep(){
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("CepDestinatario", true)
                    .where()
                    .eq("FgOcorrencia", false)
                    .and()
                    .eq("FgFinalizador", false)
                    .and()
                    .eq("FgListaIniciada", true)
                    .and()
                    .eq("FgPermiteFinalizarLista", false)
                    .and()
                    .in("IdTipoLista", EnumTipoLista.LISTA_ENTREGA_COLETA.getKey(), EnumTipoLista.LISTA_ROTEIRIZADA.getKey())
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarEmRotaAcaminhoOrdemCep", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Same in-route filter, ordered only by ascending NomeDestinatario.
     */
    public List<Encomenda> buscarEmRotaAcaminhoOrdemNome(){
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("NomeDestinatario", true)
                    .where()
                    .eq("FgOcorrencia", false)
                    .and()
                    .eq("FgFinalizador", false)
                    .and()
                    .eq("FgListaIniciada", true)
                    .and()
                    .eq("FgPermiteFinalizarLista", false)
                    .and()
                    .in("IdTipoLista", EnumTipoLista.LISTA_ENTREGA_COLETA.getKey(), EnumTipoLista.LISTA_ROTEIRIZADA.getKey())
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarEmRotaAcaminhoOrdemNome", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Same in-route filter, ordered by ascending Sequencia instead of Ordem.
     */
    public List<Encomenda> buscarEmRotaAcaminhoOrdemCarregamento(){
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("Sequencia", true)
                    .where()
                    .eq("FgOcorrencia", false)
                    .and()
                    .eq("FgFinalizador", false)
                    .and()
                    .eq("FgListaIniciada", true)
                    .and()
                    .eq("FgPermiteFinalizarLista", false)
                    .and()
                    .in("IdTipoLista", EnumTipoLista.LISTA_ENTREGA_COLETA.getKey(), EnumTipoLista.LISTA_ROTEIRIZADA.getKey())
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarEmRotaAcaminhoOrdemCarregamento", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Sorts in-route items by Ordem descending and returns the Ordem of the first, which is the
     * largest. For example, Ordem values 3, 7 and 5 give 7. Returns null when nothing is in route
     * or the query fails; the whole list is loaded to read one value.
     */
    public Integer buscarEmRotaAcaminhoUltimaSequencia() {
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("Ordem", false)
                    .where()
                    .eq("FgOcorrencia", false)
                    .and()
                    .eq("FgFinalizador", false)
                    .and()
                    .eq("FgListaIniciada", true)
                    .and()
                    .eq("FgPermiteFinalizarLista", false)
                    .and()
                    .in("IdTipoLista", EnumTipoLista.LISTA_ENTREGA_COLETA.getKey(), EnumTipoLista.LISTA_ROTEIRIZADA.getKey())
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarEmRotaAcaminho", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas.get(0).getOrdem() : null;
    }

    /**
     * In-route items whose EnderecoAgrupador equals the argument, by ascending Ordem.
     */
    public List<Encomenda> buscarEmRotaAcaminhoParaAgrupar(String enderecoAgrupador) {
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("Ordem", true)
                    .where()
                    .eq("FgOcorrencia", false)
                    .and()
                    .eq("FgFinalizador", false)
                    .and()
                    .eq("FgListaIniciada", true)
                    .and()
                    .eq("FgPermiteFinalizarLista", false)
                    .and()
                    .eq("EnderecoAgrupador", enderecoAgrupador)
                    .and()
                    .in("IdTipoLista", EnumTipoLista.LISTA_ENTREGA_COLETA.getKey(), EnumTipoLista.LISTA_ROTEIRIZADA.getKey())
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarEmRotaAcaminhoParaAgrupar", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * In-route items whose GUIDAgrupamento equals the argument, by ascending Ordem.
     */
    public List<Encomenda> buscarEmRotaACaminhoAgrupadas(String guidAgrupamento){
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("Ordem", true)
                    .where()
                    .eq("FgOcorrencia", false)
                    .and()
                    .eq("FgFinalizador", false)
                    .and()
                    .eq("FgListaIniciada", true)
                    .and()
                    .eq("FgPermiteFinalizarLista", false)
                    .and()
                    .eq("GUIDAgrupamento", guidAgrupamento)
                    .and()
                    .in("IdTipoLista", EnumTipoLista.LISTA_ENTREGA_COLETA.getKey(), EnumTipoLista.LISTA_ROTEIRIZADA.getKey())
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarEmRotaACaminhoAgrupadas", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Drops the FgOcorrencia and FgFinalizador conditions, so group members come back whatever
     * their occurrence or finalized state. They must still be on a started list that is not
     * FgPermiteFinalizarLista and is of the two list types.
     */
    public List<Encomenda> buscarAgrupadas(String guidAgrupamento){
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("Ordem", true)
                    .where()
                    .eq("FgListaIniciada", true)
                    .and()
                    .eq("FgPermiteFinalizarLista", false)
                    .and()
                    .eq("GUIDAgrupamento", guidAgrupamento)
                    .and()
                    .in("IdTipoLista", EnumTipoLista.LISTA_ENTREGA_COLETA.getKey(), EnumTipoLista.LISTA_ROTEIRIZADA.getKey())
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarAgrupadas", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Like buscarEmRotaACaminhoAgrupadas but also requires FgCaminhoDestinatario false, leaving
     * out group items that carry that flag.
     */
    public List<Encomenda> buscarEmRotaAgrupadas(String guidAgrupamento){
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("Ordem", true)
                    .where()
                    .eq("FgOcorrencia", false)
                    .and()
                    .eq("FgFinalizador", false)
                    .and()
                    .eq("FgListaIniciada", true)
                    .and()
                    .eq("FgCaminhoDestinatario", false)
                    .and()
                    .eq("FgPermiteFinalizarLista", false)
                    .and()
                    .eq("GUIDAgrupamento", guidAgrupamento)
                    .and()
                    .in("IdTipoLista", EnumTipoLista.LISTA_ENTREGA_COLETA.getKey(), EnumTipoLista.LISTA_ROTEIRIZADA.getKey())
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarEmRotaAgrupadas", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Items with FgOcorrencia true on lists of the two types that are not FgPermiteFinalizarLista;
     * FgFinalizador and FgListaIniciada are not checked.
     */
    public List<Encomenda> buscarOcorrencias() {
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("Ordem", true)
                    .where()
                    .eq("FgOcorrencia", true)
                    .and()
                    .eq("FgPermiteFinalizarLista", false)
                    .and()
                    .in("IdTipoLista", EnumTipoLista.LISTA_ENTREGA_COLETA.getKey(), EnumTipoLista.LISTA_ROTEIRIZADA.getKey())
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarOcorrencias", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Items with FgFinalizador true on the two list types, with no other flag checked.
     */
    public List<Encomenda> buscarFinalizadas() {
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("Ordem", true)
                    .where()
                    .eq("FgFinalizador", true)
                    .and()
                    .in("IdTipoLista", EnumTipoLista.LISTA_ENTREGA_COLETA.getKey(), EnumTipoLista.LISTA_ROTEIRIZADA.getKey())
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarFinalizadas", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Returns the first row whose IdEncomenda equals the argument, or null when none matches or
     * the query fails.
     */
    public Encomenda buscarEncomenda(long idEncomenda)  {
        List<Encomenda> encomenda = null ;

        try {
            encomenda = this.encomendaDao.queryBuilder()
                    .where()
                    .eq("IdEncomenda", idEncomenda)
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarEncomenda", null);
        }

        return !isNullOrEmpty(encomenda) ? encomenda.get(0) : null;
    }

    /**
     * Items whose IdEncomenda appears in the given list, in no set order.
     */
    public List<Encomenda> buscarEncomendas(List<Long> listIdEncomenda) {
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .where()
                    .in("IdEncomenda", listIdEncomenda)
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarEncomendas", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * For one operational document: items on a started list that have an occurrence and are not
     * finalized, unordered.
     */
    public List<Encomenda> buscarEncomendasOcorrencia(long idLista) {
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .where()
                    .eq("IdDocumentoOperacional", idLista)
                    .and()
                    .eq("FgFinalizador", false)
                    .and()
                    .eq("FgListaIniciada", true)
                    .and()
                    .eq("FgOcorrencia", true)
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarEncomendasOcorrencia", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Same document and started-list filter, but finalized items without an occurrence.
     */
    public List<Encomenda> buscarEncomendasFinalizadas(long idLista) {
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .where()
                    .eq("IdDocumentoOperacional", idLista)
                    .and()
                    .eq("FgFinalizador", true)
                    .and()
                    .eq("FgListaIniciada", true)
                    .and()
                    .eq("FgOcorrencia", false)
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarEncomendasFinalizadas", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Open items of a started list (no occurrence, not finalized) whose
     * IdDocumentoOperacionalOriginal is null, so items carrying an original document id are left
     * out.
     */
    public List<Encomenda> buscarEncomendasDisponivel(long idLista) {
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .where()
                    .eq("IdDocumentoOperacional", idLista)
                    .and()
                    .eq("FgFinalizador", false)
                    .and()
                    .eq("FgListaIniciada", true)
                    .and()
                    .eq("FgOcorrencia", false)
                    .and()
                    .isNull("IdDocumentoOperacionalOriginal")
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarEncomendasDisponivel", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Every item of the document, unordered; buscarPorLista runs the same query sorted by Ordem.
     */
    public List<Encomenda> buscarAllEncomendas(long idLista) {
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .where()
                    .eq("IdDocumentoOperacional", idLista)
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarAllEncomendas", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Same rows as buscarAllEncomendas, sorted by ascending Ordem.
     */
    public List<Encomenda> buscarPorLista(long idLista) {
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("Ordem", true)
                    .where()
                    .eq("IdDocumentoOperacional", idLista)
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarPorLista", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Items with FgOcorrencia and FgFinalizador false whose IdTipoLista is the LISTA_VIAGEM key.
     */
    public List<Encomenda> buscarListaViagemLotacao(long idLista) {
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .where()
                    .eq("FgOcorrencia", false)
                    .and()
                    .eq("FgFinalizador", false)
                    .and()
                    .in("IdTipoLista", EnumTipoLista.LISTA_VIAGEM.getKey())
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarListaViagemLotacao", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Text search within the given ids, sorted by Ordem. NrNota, NomeDestinatario and NrPedido
     * match when they contain filtro anywhere, since it is wrapped in % on both sides. IdEncomenda
     * is compared with LIKE against filtro bound as a SelectArg without wildcards, so it matches
     * only the whole id. For example, filtro "12" finds a NrNota of "5120", but an IdEncomenda
     * only if it is 12.
     */
    public List<Encomenda> filtrarEncomendas(ArrayList<Long> listIdEncomenda, String filtro) {
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("Ordem", true)
                    .where()
                    .like("NrNota", "%" + filtro + "%")
                    .or()
                    .like("NomeDestinatario", "%" + filtro + "%")
                    .or()
                    .like("NrPedido", "%" + filtro + "%")
                    .or()
                    .like("IdEncomenda", new SelectArg(filtro))
                    .and()
                    .in("IdEncomenda", listIdEncomenda)
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "filtrarEncomendas", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Other open in-route items in the same GUIDAgrupamento as encomendaBaixada, with that item
     * excluded by its IdEncomenda. Flagged FgCaminhoDestinatario items come first, then ascending
     * Ordem. encomendaBaixada must not be null, because its getters are read while the query is
     * built.
     */
    public List<Encomenda> buscarAgrupadasDisponiveis(Encomenda encomendaBaixada){
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("FgCaminhoDestinatario", false)
                    .orderBy("Ordem", true)
                    .where()
                    .eq("FgOcorrencia", false)
                    .and()
                    .eq("FgFinalizador", false)
                    .and()
                    .eq("FgListaIniciada", true)
                    .and()
                    .eq("FgPermiteFinalizarLista", false)
                    .and()
                    .in("IdTipoLista", EnumTipoLista.LISTA_ENTREGA_COLETA.getKey(), EnumTipoLista.LISTA_ROTEIRIZADA.getKey())
                    .and()
                    .eq("GUIDAgrupamento", encomendaBaixada.getGUIDAgrupamento())
                    .and()
                    .ne("IdEncomenda", encomendaBaixada.getIdEncomenda())
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarEmRotaAcaminho", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Open items (no occurrence, not finalized) on the two list types, without the list-started or
     * FgPermiteFinalizarLista conditions, so items on lists not yet started are included.
     */
    public List<Encomenda> buscarTodasEncomendasEmAbertoEntregaColeta(){
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("Ordem", true)
                    .where()
                    .eq("FgOcorrencia", false)
                    .and()
                    .eq("FgFinalizador", false)
                    .and()
                    .in("IdTipoLista", EnumTipoLista.LISTA_ENTREGA_COLETA.getKey(), EnumTipoLista.LISTA_ROTEIRIZADA.getKey())
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarTodasEncomendasEmAbertoEntregaColeta", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas : null;
    }

    /**
     * Matches on IdDocumentoOperacionalOriginal rather than IdDocumentoOperacional. Returns the
     * match with the lowest Ordem, or null.
     */
    public Encomenda buscarPorListaColetaEmbarcador(long idLista) {
        List<Encomenda> encomendas = null;

        try {
            encomendas = this.encomendaDao.queryBuilder()
                    .orderBy("Ordem", true)
                    .where()
                    .eq("IdDocumentoOperacionalOriginal", idLista)
                    .query();
        } catch (SQLException e) {
            LogBusiness.stacktrace(context, e, "EncomendaDao", "buscarPorListaColetaEmbarcador", null);
        }

        return !isNullOrEmpty(encomendas) ? encomendas.get(0) : null;
    }

    /**
     * Null-or-empty test behind every null-for-empty return here. It is public and static, so
     * callers can apply it to their own Encomenda lists.
     */
    public static boolean isNullOrEmpty(List<Encomenda> list) {
        return (list == null || list.size() == 0);
    }
}
