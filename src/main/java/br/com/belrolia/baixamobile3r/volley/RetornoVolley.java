/*
 * Holds the parsed reply of each request class in this package, all of which pass
 * RetornoVolley.class to GsonRequest. It is a plain container of fields and accessors with no
 * logic. A reply fills whichever fields its JSON carries, and the rest keep their Java defaults.
 * Callers read it through the accessors after delegate.sucesso receives it.
 */
package br.com.belrolia.baixamobile3r.volley;

import br.com.belrolia.baixamobile3r.class_auxiliar.Fatura;
import br.com.belrolia.baixamobile3r.class_auxiliar.FotoIntegracao;
import br.com.belrolia.baixamobile3r.class_auxiliar.PendenciaAppRes;
import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.class_auxiliar.Versao;
import br.com.belrolia.baixamobile3r.class_dao.Configuracoes;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.Extrato;
import br.com.belrolia.baixamobile3r.class_dao.FormaPagamento;
import br.com.belrolia.baixamobile3r.class_dao.ItemNota;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.class_dao.ProdutoTMS;
import br.com.belrolia.baixamobile3r.class_dao.StatusOcorrencia;
import br.com.belrolia.baixamobile3r.class_dao.TipoDocumento;
import br.com.belrolia.baixamobile3r.class_dao.TipoRecebedor;

import java.util.List;

public class RetornoVolley {

    /**
     * A primitive, so a reply without this key reads as false rather than null.
     */
    private boolean Sucesso;
    /**
     * Boxed fields such as this one stay null when the key is missing, so unboxing them without a
     * check throws a NullPointerException.
     */
    private Integer IdNotificacaoBaixa;
    /**
     * The only field that starts with a lower-case letter. With Gson's default naming, the JSON
     * key must be spelled senha exactly, while the other fields expect capitalized keys such as
     * Sucesso.
     */
    private String senha;
    private Integer ControleEnvio;
    private Encomenda EncomendaAtualizada;
    private List<PendenciaAppRes> PendenciasAtualizacaoApp;
    private Long IdDocumentoOperacional;
    private Integer ProtocoloInicioViagem;

    private String Mensagem;
    /**
     * Here Listas holds Lista objects, unlike the Long list in RetornoNoSQLVolley.
     */
    private List<Lista> Listas;

    /**
     * Usuario, FotoIntegracao and Versao share their type's name. In their setters only the
     * lower-case parameter name tells parameter and field apart, so renaming a parameter to match
     * its field would turn the assignment into a self-assignment.
     */
    private Usuario Usuario;
    private List<StatusOcorrencia> Ocorrencias;
    private List<ProdutoTMS> Produtos;
    private List<TipoRecebedor> Recebedores;
    private List<TipoDocumento> Documentos;
    /**
     * Under default naming the JSON key is the field name Configuracoes5100, even though the
     * accessors are getConfiguracoes and setConfiguracoes, because Gson reads fields, not
     * accessors.
     */
    private List<Configuracoes> Configuracoes5100;
    private List<FormaPagamento> FormasPagamento;
    private List<Extrato> Extratos;
    private List<Fatura> Faturas;
    private List<ItemNota> ItensNota;
    private FotoIntegracao FotoIntegracao;
    private Versao Versao;

    public boolean isSucesso() {
        return Sucesso;
    }
    public void setSucesso(boolean sucesso) {
        Sucesso = sucesso;
    }

    public String getMensagem() {
        return Mensagem;
    }
    public void setMensagem(String mensagem) {
        Mensagem = mensagem;
    }

    public List<Lista> getListas() {
        return Listas;
    }
    public void setListas(List<Lista> listas) {
        Listas = listas;
    }

    public Usuario getUsuario() {
        return Usuario;
    }
    public void setUsuario(Usuario usuario) {
        Usuario = usuario;
    }

    public List<StatusOcorrencia> getOcorrencias() {
        return Ocorrencias;
    }
    public void setOcorrencias(List<StatusOcorrencia> ocorrencias) {
        Ocorrencias = ocorrencias;
    }

    public List<ProdutoTMS> getProdutos() {
        return Produtos;
    }
    public void setProdutos(List<ProdutoTMS> produtos) {
        Produtos = produtos;
    }

    public List<TipoRecebedor> getRecebedores() {
        return Recebedores;
    }
    public void setRecebedores(List<TipoRecebedor> recebedores) {
        Recebedores = recebedores;
    }

    public List<TipoDocumento> getDocumentos() {
        return Documentos;
    }
    public void setDocumentos(List<TipoDocumento> documentos) {
        Documentos = documentos;
    }

    public List<Configuracoes> getConfiguracoes() {
        return Configuracoes5100;
    }
    /**
     * Assigns through this because the parameter has the same name as the field.
     */
    public void setConfiguracoes(List<Configuracoes> Configuracoes5100) {
        this.Configuracoes5100 = Configuracoes5100;
    }

    public List<Extrato> getExtratos() {
        return Extratos;
    }
    public void setExtratos(List<Extrato> extratos) {
        Extratos = extratos;
    }

    public List<Fatura> getFaturas() {
        return Faturas;
    }
    public void setFaturas(List<Fatura> faturas) {
        Faturas = faturas;
    }

    public Versao getVersao() {
        return Versao;
    }
    public void setVersao(Versao versao) {
        Versao = versao;
    }

    public String getSenha() {
        return senha;
    }
    public void setSenha(String senha) {
        this.senha = senha;
    }

    public List<FormaPagamento> getFormasPagamento() {
        return FormasPagamento;
    }
    public void setFormasPagamento(List<FormaPagamento> formasPagamento) {
        this.FormasPagamento = formasPagamento;
    }

    public Integer getIdNotificacaoBaixa() {
        return IdNotificacaoBaixa;
    }
    public void setIdNotificacaoBaixa(Integer idNotificacaoBaixa) {
        IdNotificacaoBaixa = idNotificacaoBaixa;
    }

    public Integer getControleEnvio() {
        return ControleEnvio;
    }
    public void setControleEnvio(Integer controleEnvio) {
        ControleEnvio = controleEnvio;
    }

    public Long getIdDocumentoOperacional() {
        return IdDocumentoOperacional;
    }
    public void setIdDocumentoOperacional(Long idDocOperacional) {
        IdDocumentoOperacional = idDocOperacional;
    }

    public Encomenda getEncomendaAtualizada() {
        return EncomendaAtualizada;
    }
    public void setEncomendaAtualizada(Encomenda encomenda) {
        this.EncomendaAtualizada = encomenda;
    }

    public List<PendenciaAppRes> getPendenciasAtualizacaoApp() {
        return PendenciasAtualizacaoApp;
    }
    public void setPendenciasAtualizacaoApp(List<PendenciaAppRes> PendenciasAtualizacaoApp) {
        this.PendenciasAtualizacaoApp = PendenciasAtualizacaoApp;
    }

    public Integer getProtocoloInicioViagem() {
        return ProtocoloInicioViagem;
    }
    public void setProtocoloInicioViagem(Integer protocoloInicioViagem) {
        ProtocoloInicioViagem = protocoloInicioViagem;
    }

    public List<ItemNota> getItensNota() {
        return ItensNota;
    }

    public void setItensNota(List<ItemNota> itensNota) {
        ItensNota = itensNota;
    }

    public FotoIntegracao getFotoIntegracao() {
        return FotoIntegracao;
    }

    public void setFotoIntegracao(FotoIntegracao fotoIntegracao) {
        FotoIntegracao = fotoIntegracao;
    }
}
