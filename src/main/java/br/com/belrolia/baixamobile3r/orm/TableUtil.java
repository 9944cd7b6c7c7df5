/*
 * Groups the app's local-table DAOs so callers can wipe data in fixed sets. The constructor builds
 * one DAO per table from the same Context, and each clear method calls deleteAll on its set one
 * after another, with no shared transaction in this code. clearAllTables empties all twelve
 * tables, clearTablesApoio the seven support tables, clearTablesOperacao the volume, order and
 * list tables plus photos, and clearTabelaTask only the timer-task state.
 */
package br.com.belrolia.baixamobile3r.orm;

import android.content.Context;

import br.com.belrolia.baixamobile3r.dao.ControleNotificacaoDao;
import br.com.belrolia.baixamobile3r.dao.EncomendaDao;
import br.com.belrolia.baixamobile3r.dao.ExtratoDao;
import br.com.belrolia.baixamobile3r.dao.FotoDao;
import br.com.belrolia.baixamobile3r.dao.HistoricoGeocodeDao;
import br.com.belrolia.baixamobile3r.dao.ListaDao;
import br.com.belrolia.baixamobile3r.dao.MensagemChatDao;
import br.com.belrolia.baixamobile3r.dao.MensagemDao;
import br.com.belrolia.baixamobile3r.dao.NotificacaoBaixaDao;
import br.com.belrolia.baixamobile3r.dao.SituacaoTimerTaskDao;
import br.com.belrolia.baixamobile3r.dao.VolumeDao;
import br.com.belrolia.baixamobile3r.dao.VolumeLidoDao;

public class TableUtil {

    //Banco GeoLocalização
    private final HistoricoGeocodeDao historicoGeocodeDao;

    //Tabelas SubTask
    private final FotoDao fotoDao;
    private  final NotificacaoBaixaDao notificacaoBaixaDao;
    private final VolumeLidoDao volumeLidoDao;
    private final ControleNotificacaoDao controleNotificacaoDao;
    private final SituacaoTimerTaskDao situacaoTimerTaskDao;
    private final MensagemDao mensagemDao;

    //Tabelas Principais da Operação
    private final ExtratoDao extratoDao;
    private final MensagemChatDao chatDao;
    private final VolumeDao volumeDao;
    private final EncomendaDao encomendaDao;
    private final ListaDao listaDao;

    /**
     * Every DAO is created eagerly, so building a TableUtil costs twelve DAO constructions even if
     * only one clear method is used.
     */
    public TableUtil(Context context){

        historicoGeocodeDao = new HistoricoGeocodeDao(context);
        fotoDao = new FotoDao(context);
        notificacaoBaixaDao = new NotificacaoBaixaDao(context);
        volumeLidoDao = new VolumeLidoDao(context);
        extratoDao = new ExtratoDao(context);
        mensagemDao = new MensagemDao(context);
        volumeDao = new VolumeDao(context);
        encomendaDao = new EncomendaDao(context);
        listaDao = new ListaDao(context);
        chatDao = new MensagemChatDao(context);
        controleNotificacaoDao = new ControleNotificacaoDao(context);
        situacaoTimerTaskDao = new SituacaoTimerTaskDao(context);
    }

    public void clearAllTables() {
        historicoGeocodeDao.deleteAll();
        fotoDao.deleteAll();
        notificacaoBaixaDao.deleteAll();
        volumeLidoDao.deleteAll();
        extratoDao.deleteAll();
        mensagemDao.deleteAll();
        volumeDao.deleteAll();
        encomendaDao.deleteAll();
        listaDao.deleteAll();
        chatDao.deleteAll();
        controleNotificacaoDao.deleteAll();
        situacaoTimerTaskDao.deleteAll();
    }

    /**
     * Leaves extrato, chat, volume, encomenda and lista rows in place; only the support and
     * bookkeeping tables are emptied.
     */
    public void clearTablesApoio() {
        historicoGeocodeDao.deleteAll();
        fotoDao.deleteAll();
        notificacaoBaixaDao.deleteAll();
        volumeLidoDao.deleteAll();
        controleNotificacaoDao.deleteAll();
        situacaoTimerTaskDao.deleteAll();
        mensagemDao.deleteAll();
    }

    /**
     * fotoDao is cleared here as well as in clearTablesApoio, so photos go with either reset;
     * extrato and chat rows are kept.
     */
    public void clearTablesOperacao() {
        volumeDao.deleteAll();
        encomendaDao.deleteAll();
        listaDao.deleteAll();
        fotoDao.deleteAll();
    }

    public void clearTabelaTask(){ situacaoTimerTaskDao.deleteAll();}
}
