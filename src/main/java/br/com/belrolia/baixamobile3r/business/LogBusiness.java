/*
 * Sends remote diagnostic logs through LogVolley. The static helpers enviarLog (informational
 * notes) and stacktrace (exceptions) build a Log record and pass it to enviaLog. enviaLog adds the
 * driver and app details from the session and sends only while a driver is logged in.
 */
package br.com.belrolia.baixamobile3r.business;

import android.content.Context;

import br.com.belrolia.baixamobile3r.class_auxiliar.Log;
import br.com.belrolia.baixamobile3r.util.DadosInstalacao;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.volley.LogVolley;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogBusiness {
    private final Context context;


    public LogBusiness(Context context) {
        this.context = context;


    }

    /**
     * Drops a null log, and a log that has neither an observation nor an exception, before reading
     * the session.
     */
    private void enviaLog(Log log) {

        if (log == null) return;
        if (log.getObservacao() == null && log.getExcecao() == null) return;

        SessionManager manager = new SessionManager(context);
        DadosInstalacao dadosInstalacao = new DadosInstalacao(context);

        //envia somente com motorista logado
        if (manager.getId() != null) {
            // Without a session id the log is discarded without notice. When the id is present it
            // must be numeric, because parseInt runs on it.
            log.setIdMotorista(Integer.parseInt(manager.getId()));
            log.setNomeMotorista(manager.getNome());
            log.setVersaoAplicacao(dadosInstalacao.getVersao());
            log.setTipoContratante(manager.getTipoContratante());
            log.setNomeContratante(manager.getNomeContratante());
            log.setIdContratante(Long.parseLong(String.valueOf(manager.getIdContratante())));
            // Every log sent from here is flagged as production.
            log.setProducao(true);
            new LogVolley(context, log);
        }

    }

    /**
     * Either id may be null; the log goes out as long as informacao is not null.
     */
    public static void enviarLog(Context context,
                                 String pagina,
                                 String metodo,
                                 String informacao,
                                 Long idEncomenda,
                                 Long idDocumentoOperacional) {
        LogBusiness logBusiness = new LogBusiness(context);
        Log log = new Log();
        log.setPagina(pagina);
        log.setMetodo(metodo);
        log.setObservacao(informacao);
        log.setIdEncomenda(idEncomenda);
        log.setIdDocumentoOperacional(idDocumentoOperacional);
        logBusiness.enviaLog(log);
    }

    public static void stacktrace(Context context,
                                  Throwable ex,
                                  String pagina,
                                  String metodo,
                                  String informacao) {

        LogBusiness logBusiness = new LogBusiness(context);

        StringWriter errors = new StringWriter();
        // The full stack trace becomes the exception text. Because that text is never null, these
        // logs pass the filter in enviaLog even when informacao is null.
        ex.printStackTrace(new PrintWriter(errors));

        Log log = new Log();
        log.setExcecao(errors.toString());
        log.setPagina(pagina);
        log.setMetodo(metodo);
        log.setObservacao(informacao);
        logBusiness.enviaLog(log);
    }

}
