/*
 * Builds and sends error reports for the driver stored in the session. enviaLog reads the driver
 * id and name from SessionManager and wraps one LogErroEncomenda, with device and app details,
 * into a LogErro. It then hands the LogErro to LogErroVolley, which posts it. When the reply
 * succeeds, each returned parcel with a positive IdControleApp is marked through HistoricoFacade.
 * stacktrace is the entry point for exceptions: it renders the trace as text and sends it with no
 * ids.
 */
package br.com.belrolia.baixamobile3r.log_erro;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import br.com.belrolia.baixamobile3r.RetornoAPI;
import br.com.belrolia.baixamobile3r.dto.BaixaEncomendaDTO;
import br.com.belrolia.baixamobile3r.historico_baixa.DelegateHistoricoAsyncResponse;
import br.com.belrolia.baixamobile3r.historico_baixa.HistoricoFacade;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class LogErroFacade {

    private Context context;

    public LogErroFacade(Context context) {
        this.context = context;
    }

    public void enviaLog(Long idEncomenda, Integer idDocumentoOperacional, Integer idControleApp, String mensagemErro) {
        System.out.println("Inicio envio Log Erro");
        SessionManager sessionManager = new SessionManager(context);
        String idMotorista = sessionManager.getValue("id");
        String nmMotorista = sessionManager.getValue("nome");
        // With no stored driver id the report is dropped without any message, because LogErro
        // needs a numeric IdMotorista.
        if (idMotorista != null && !idMotorista.isEmpty()) {
            LogErroEncomenda logErroEncomenda = new LogErroEncomenda();
            logErroEncomenda.setData(DateUtil.getDataAtual());
            // Packs the Android release, app version, driver name, brand, model, free internal
            // storage in whole GB and the error text into one string, so every report carries
            // device context.
            logErroEncomenda.setDescricao("(Versão Android: "+ Build.VERSION.RELEASE+") (Versão App: 4.7.1.4) (Nome: "+nmMotorista+") (Fabricante: "+ Build.BRAND+") (Modelo: "+Build.MODEL+") (Espaço livre: "+getFreeSpaceStorage()+" GB) (Erro: "+mensagemErro+")");
            logErroEncomenda.setIdControleApp(idControleApp);
            logErroEncomenda.setIdEncomenda(idEncomenda);
            logErroEncomenda.setIdDocumentoOperacional(idDocumentoOperacional);

            List<LogErroEncomenda> logErroEncomendaList = new ArrayList<>();
            logErroEncomendaList.add(logErroEncomenda);

            LogErro logErro = new LogErro();
            // parseInt throws NumberFormatException for a stored id such as "12a"; the check above
            // rules out only null and empty.
            logErro.setIdMotorista(Integer.parseInt(idMotorista));
            logErro.setEncomendas(logErroEncomendaList);

            // LogErroVolley sends from its own constructor, so creating the instance is the send;
            // the instance is not kept.
            new LogErroVolley(context, logErro, new DelegateHistoricoAsyncResponse() {
                @Override
                public void sucesso(RetornoAPI retorno) {
                    System.out.println("Fim envio Log Erro");
                    try{
                        // History is updated only when the reply is flagged OK and has a non-empty
                        // parcel list. An exception while updating is printed and not rethrown to
                        // the Volley callback.
                        if (retorno.isRetornoOK() && retorno.getEncomendas() != null && retorno.getEncomendas().size() > 0){

                            HistoricoFacade historicoFacade = new HistoricoFacade(context);

                            for(BaixaEncomendaDTO encomenda : retorno.getEncomendas()){
                                if(encomenda.getIdControleApp() != null && encomenda.getIdControleApp() > 0){
                                    historicoFacade.atualizarRetornoEnvioErro(encomenda.getIdControleApp());
                                }
                            }

                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void erro(String erro) {
                    // A failed upload is only printed; it is not queued or retried here.
                    System.out.println("Fim envio Log Erro");
                }
            });
        }
    }

    /**
     * Writes e's full stack trace, causes included, into a StringWriter, prints it to stdout and
     * sends it as the error text with all three ids null.
     */
    public static void stacktrace(Context context, Throwable e){
        LogErroFacade logErroFacade = new LogErroFacade(context);
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        String stacktrace = sw.toString();
        System.out.println(stacktrace);
        logErroFacade.enviaLog(null, null, null, stacktrace);
    }

    /**
     * Reads free bytes on the data partition with StatFs and divides by 1,073,741,824, and the int
     * cast truncates. For example, 3,500,000,000 bytes gives 3.26, returned as 3, and anything
     * under that divisor gives 0.
     */
    private int getFreeSpaceStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        double bytesAvailable = stat.getFreeBytes();
        return (int) (bytesAvailable / (1024 * 1024 * 1024));
    }
}
