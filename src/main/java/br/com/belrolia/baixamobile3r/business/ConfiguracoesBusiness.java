/*
 * Keeps the device's local reference tables (settings, document types, receiver types, TMS
 * products, occurrence statuses and payment methods) in step with the server and reads them back
 * for the rest of the app. getConfiguracoesOnline fetches everything in one Volley request, and
 * retornoApi overwrites each local table before the caller's callback runs. The getters only query
 * the DAOs and never touch the network, except getConfiguracao, which starts a background refresh
 * when the settings table returns null. getAzureBlobConfig turns the key/value settings rows into
 * a single AzureBlob object.
 */
package br.com.belrolia.baixamobile3r.business;

import android.content.Context;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.class_auxiliar.AzureBlob;
import br.com.belrolia.baixamobile3r.class_dao.Configuracoes;
import br.com.belrolia.baixamobile3r.class_dao.FormaPagamento;
import br.com.belrolia.baixamobile3r.class_dao.ProdutoTMS;
import br.com.belrolia.baixamobile3r.class_dao.StatusOcorrencia;
import br.com.belrolia.baixamobile3r.class_dao.TipoDocumento;
import br.com.belrolia.baixamobile3r.class_dao.TipoRecebedor;
import br.com.belrolia.baixamobile3r.dao.ConfiguracoesDao;
import br.com.belrolia.baixamobile3r.dao.FormaPagamentoDao;
import br.com.belrolia.baixamobile3r.dao.ProdutoTMSDao;
import br.com.belrolia.baixamobile3r.dao.StatusOcorrenciaDao;
import br.com.belrolia.baixamobile3r.dao.TipoDocumentoDao;
import br.com.belrolia.baixamobile3r.dao.TipoRecebedorDao;
import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.volley.ConfiguracoesVolley;
import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class ConfiguracoesBusiness {
    private final Context context;

    public ConfiguracoesBusiness(Context context) {
        this.context = context;
    }

    /**
     * Asynchronous: the outcome arrives through the DelegateAsyncResponse, and a null response is
     * allowed (the work still runs, nobody is notified).
     */
    public void getConfiguracoesOnline(DelegateAsyncResponse response) {

        try {

            new ConfiguracoesVolley(context, new DelegateApiAsyncResponse() {
                @Override
                public void sucesso(RetornoVolley retornoApi) {
                    // Local tables are rewritten before the caller is told about success, so code
                    // in response.sucesso() already reads the new data.
                    retornoApi(retornoApi);
                    if (response != null) {
                        // A null RetornoVolley is treated as success: retornoApi(null) changes
                        // nothing and this condition is false, so response.sucesso() runs.
                        if (retornoApi != null && !retornoApi.isSucesso())
                            response.erro(retornoApi.getMensagem() != null ? retornoApi.getMensagem() : "Erro ao carregar Configurações on-line");
                        else
                            response.sucesso();
                    }
                }

                @Override
                public void erro(String mensagem) {
                    // Transport-level errors leave every local table as it was and pass the
                    // message through unchanged.
                    if (response != null)
                        response.erro(mensagem);
                }
            });


        } catch (Exception ex) {

            // Only exceptions raised inside this try block land here; they are logged remotely and
            // the caller gets a fixed message instead of the exception text.
            LogBusiness.stacktrace(context, ex, "ConfiguracoesBusiness", "getConfiguracoesOnline", "Erro ao carregar Configurações OnLine");
            if (response != null)
                response.erro("Erro ao carregar Configurações on-line");

        }
    }

    /**
     * Each list in a successful reply replaces its whole table with deleteAll followed by one
     * create per item. A null list leaves that table as it was, while an empty list empties it.
     */
    private void retornoApi(RetornoVolley retornoApi) {

        if (retornoApi != null && retornoApi.isSucesso()) {
            /*
             *    Atualiza Configurações
             */
            if (retornoApi.getConfiguracoes() != null) {

                ConfiguracoesDao dao = new ConfiguracoesDao(context);
                List<Configuracoes> configuracoes = retornoApi.getConfiguracoes();

                // Deleting first means an item dropped on the server also disappears locally; if a
                // later create fails, the table keeps only the rows written before that point.
                dao.deleteAll();
                for (Configuracoes item : configuracoes) {
                    dao.create(item);
                }
            }

            /*
             *    Atualiza Tipo Documentos
             */
            if (retornoApi.getDocumentos() != null) {

                TipoDocumentoDao dao = new TipoDocumentoDao(context);
                List<TipoDocumento> documentos = retornoApi.getDocumentos();

                dao.deleteAll();
                for (TipoDocumento item : documentos) {
                    dao.create(item);
                }
            }

            /*
             *    Atualiza Tipo Recebedores
             */
            if (retornoApi.getRecebedores() != null) {

                TipoRecebedorDao dao = new TipoRecebedorDao(context);
                List<TipoRecebedor> recebedores = retornoApi.getRecebedores();

                dao.deleteAll();
                for (TipoRecebedor item : recebedores) {
                    dao.create(item);
                }
            }

            /*
             *    Atualiza Produtos TMS
             */
            if (retornoApi.getProdutos() != null) {

                ProdutoTMSDao dao = new ProdutoTMSDao(context);
                List<ProdutoTMS> produtos = retornoApi.getProdutos();

                dao.deleteAll();
                for (ProdutoTMS item : produtos) {
                    dao.create(item);
                }
            }

            /*
             *    Atualiza Ocorrencias
             */
            if (retornoApi.getOcorrencias() != null) {

                StatusOcorrenciaDao dao = new StatusOcorrenciaDao(context);
                List<StatusOcorrencia> ocorrencias = retornoApi.getOcorrencias();

                dao.deleteAll();
                for (StatusOcorrencia item : ocorrencias) {
                    dao.create(item);
                }
            }

            /*
             *    Atualiza Formas de Pagamento
             */
            if (retornoApi.getFormasPagamento() != null) {

                FormaPagamentoDao dao = new FormaPagamentoDao(context);
                List<FormaPagamento> formasPagamento = retornoApi.getFormasPagamento();

                dao.deleteAll();
                for (FormaPagamento item : formasPagamento) {
                    dao.create(item);
                }
            }

        } else if (retornoApi != null && retornoApi.getMensagem() != null) {

            // Shown only for a failed reply that carries a message; a failed reply without one is
            // ignored silently.
            Toasty.warning(context, "(Configurações) " + retornoApi.getMensagem(), Toast.LENGTH_SHORT, true).show();

        }
    }

    /**
     * Returns the stored setting whose flag equals the argument, or null. When buscarAll returns
     * null, this call only starts the online refresh, and a later call can find the value.
     */
    public Configuracoes getConfiguracao(String flag) {

        List<Configuracoes> configuracoes = new ConfiguracoesDao(context).buscarAll();
        Configuracoes configuracao = null;

        //o bd está vazio, chamar getConfiguracoes online e preencher banco de dados
        if (configuracoes == null) {

            // Both callbacks are empty and the fetch completes later, so this call still returns
            // null.
            getConfiguracoesOnline(new DelegateAsyncResponse() {
                @Override
                public void sucesso() {

                }

                @Override
                public void erro(String mensagem) {

                }
            });

        } else if (configuracoes.size() > 0) {
            for (Configuracoes item : configuracoes) {
                // Scanning does not stop at a match, so if two rows share a flag, the last one in
                // the list wins.
                if (item.getFlag().equals(flag)) {
                    configuracao = item;
                }
            }
        }
        return configuracao;
    }

    public Configuracoes getConfiguracoes() {
        return new ConfiguracoesDao(context).buscar();
    }

    /**
     * Both filters are passed straight to the DAO query.
     */
    public List<StatusOcorrencia> getOcorrencias(int codStatusServico, boolean finaliza) {

        StatusOcorrenciaDao dao = new StatusOcorrenciaDao(context);
        return dao.buscarOcorrenciasServico(codStatusServico, finaliza);
    }

    public List<TipoRecebedor> getTipoRecebedor() {

        TipoRecebedorDao dao = new TipoRecebedorDao(context);
        return dao.buscarTipoRecebedor();
    }

    public List<TipoRecebedor> getTipoRecebedorLotacao() {

        TipoRecebedorDao dao = new TipoRecebedorDao(context);
        return dao.buscarTipoRecebedorLotacao();
    }

    public List<TipoDocumento> getTipoDocumento() {

        TipoDocumentoDao dao = new TipoDocumentoDao(context);
        return dao.buscarTipoDocumento();
    }

    public List<ProdutoTMS> getProdutosTMS() {

        ProdutoTMSDao dao = new ProdutoTMSDao(context);
        return dao.buscarAll();
    }

    public List<FormaPagamento> getFormasPagamento() {

        FormaPagamentoDao dao = new FormaPagamentoDao(context);
        return dao.buscarAll();
    }

    /**
     * Returns null only when the DAO returns null; an empty list yields an AzureBlob with no
     * fields set.
     */
    public AzureBlob getAzureBlobConfig() {

        List<Configuracoes> configuracoes = new ConfiguracoesDao(context).buscarAzureBlob();
        if (configuracoes != null) {
            AzureBlob azureBlob = new AzureBlob();
            for (Configuracoes item : configuracoes) {
                // Flags are compared case-sensitively. Unknown flags are skipped, and a missing
                // flag leaves its field unset.
                if (item.getFlag().equals("CaminhoComprovante")) {
                    azureBlob.setCaminhoUploadComprovante(item.getValor());
                } else if (item.getFlag().equals("CaminhoSuporte")) {
                    azureBlob.setCaminhoUploadSuporte(item.getValor());
                } else if (item.getFlag().equals("AccountName")) {
                    azureBlob.setAccountName(item.getValor());
                } else if (item.getFlag().equals("AccountKey")) {
                    azureBlob.setAccountKey(item.getValor());
                } else if (item.getFlag().equals("ContainerComprovante")) {
                    azureBlob.setContainerComprovente(item.getValor());
                } else if (item.getFlag().equals("ContainerSuporte")) {
                    azureBlob.setContainerSuporte(item.getValor());
                }
            }
            return azureBlob;
        }
        return null;
    }
}
