/*
 * Creates and resets the app's local SQLite tables through ORMLite. TABELAS lists every entity
 * that onCreate and onUpgrade build and that ResetTable rebuilds. TABELAS_RECARREGAR is the subset
 * that ResetTableRecarregar only empties. Helpers opened on the same file share one: the first to
 * ask for a database becomes the static aberto, and later ones forward their database calls to it.
 * Each table step logs its SQLException and moves on, so one failing table does not stop the
 * others.
 */
package br.com.belrolia.baixamobile3r.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.belrolia.baixamobile3r.class_dao.Configuracoes;
import br.com.belrolia.baixamobile3r.class_dao.ControleNotificacao;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.Extrato;
import br.com.belrolia.baixamobile3r.class_dao.FormaPagamento;
import br.com.belrolia.baixamobile3r.class_dao.Foto;
import br.com.belrolia.baixamobile3r.class_dao.HistoricoGeocode;
import br.com.belrolia.baixamobile3r.class_dao.ItemNota;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.class_dao.Mensagem;
import br.com.belrolia.baixamobile3r.class_dao.MensagemChat;
import br.com.belrolia.baixamobile3r.class_dao.NotificacaoBaixa;
import br.com.belrolia.baixamobile3r.class_dao.ProdutoTMS;
import br.com.belrolia.baixamobile3r.class_dao.SituacaoTimerTask;
import br.com.belrolia.baixamobile3r.class_dao.StatusOcorrencia;
import br.com.belrolia.baixamobile3r.class_dao.TesteDuplicidade;
import br.com.belrolia.baixamobile3r.class_dao.TipoDocumento;
import br.com.belrolia.baixamobile3r.class_dao.TipoRecebedor;
import br.com.belrolia.baixamobile3r.class_dao.Volume;
import br.com.belrolia.baixamobile3r.class_dao.VolumeLido;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's SQLite database, one table per entity of class_dao.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "baixa_mobile.db";
    /**
     * Raising this number runs onUpgrade, which drops and recreates every table, so all stored
     * rows are lost.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * An entity left out of this array gets no table, and resets do not touch it.
     */
    private static final Class<?>[] TABELAS = {
            Configuracoes.class, ControleNotificacao.class, Encomenda.class, Extrato.class,
            FormaPagamento.class, Foto.class, HistoricoGeocode.class, ItemNota.class, Lista.class,
            Mensagem.class, MensagemChat.class, NotificacaoBaixa.class, ProdutoTMS.class,
            SituacaoTimerTask.class, StatusOcorrencia.class, TesteDuplicidade.class,
            TipoDocumento.class, TipoRecebedor.class, Volume.class, VolumeLido.class
    };

    /** What a list reload writes again; unsynced notifications and their volumes stay. */
    private static final Class<?>[] TABELAS_RECARREGAR = {
            Lista.class, Encomenda.class, Volume.class, Mensagem.class, ItemNota.class
    };

    /** The helper whose database every helper of the same file uses, so connections don't pile up. */
    private static DatabaseHelper aberto;
    /**
     * The absolute file path, which tells whether aberto belongs to the same database file.
     */
    private final String caminho;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // getDatabasePath turns the bare name into the full path inside the app's database
        // directory.
        caminho = context.getDatabasePath(DATABASE_NAME).getPath();
    }

    private DatabaseHelper compartilhado() {
        synchronized (DatabaseHelper.class) {
            // aberto is replaced when it is unset or points to another file; example: helper A
            // asks first and becomes aberto, so helper B on the same file gets A back.
            if (aberto == null || !aberto.caminho.equals(caminho)) {
                aberto = this;
            }
            return aberto;
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        DatabaseHelper helper = compartilhado();
        // The shared helper calls super, while any other forwards its call. The forwarded call
        // finds aberto equal to itself and reaches super, so there is no endless recursion.
        return helper == this ? super.getWritableDatabase() : helper.getWritableDatabase();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        DatabaseHelper helper = compartilhado();
        return helper == this ? super.getReadableDatabase() : helper.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        criarTabelas(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Every table is dropped before any is created, so an upgrade starts from empty tables.
        apagarTabelas(connectionSource);
        criarTabelas(connectionSource);
    }

    /** Drops and creates every table again, empty. */
    public void ResetTable() {
        // Runs on this helper's ORMLite connection source.
        ConnectionSource connectionSource = getConnectionSource();
        apagarTabelas(connectionSource);
        criarTabelas(connectionSource);
    }

    /** Empties the tables a list reload fills again. */
    public void ResetTableRecarregar() {
        for (Class<?> tabela : TABELAS_RECARREGAR) {
            try {
                // clearTable deletes the rows but keeps the table and its columns.
                TableUtils.clearTable(getConnectionSource(), tabela);
            } catch (SQLException e) {
                Log.e("DatabaseHelper", "ResetTableRecarregar " + tabela.getSimpleName(), e);
            }
        }
    }

    private void criarTabelas(ConnectionSource connectionSource) {
        for (Class<?> tabela : TABELAS) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, tabela);
            } catch (SQLException e) {
                Log.e("DatabaseHelper", "criarTabelas " + tabela.getSimpleName(), e);
            }
        }
    }

    private void apagarTabelas(ConnectionSource connectionSource) {
        for (Class<?> tabela : TABELAS) {
            try {
                // The true flag makes ORMLite ignore drop errors, such as a table that does not
                // exist yet.
                TableUtils.dropTable(connectionSource, tabela, true);
            } catch (SQLException e) {
                Log.e("DatabaseHelper", "apagarTabelas " + tabela.getSimpleName(), e);
            }
        }
    }
}
