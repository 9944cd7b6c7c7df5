/*
 * Data record for one log entry: a production flag, text for type, page, method, object,
 * exception, note, contractor name, driver name and app version, and ids for the document,
 * IdEncomenda, contractor and driver. Each field has one plain getter and setter and nothing is
 * computed, so the record carries exactly what the caller sets.
 */
package br.com.belrolia.baixamobile3r.class_auxiliar;

public class Log {
    /**
     * Primitive boolean read through isProducao; it stays false until setProducao(true) is called.
     */
    private boolean Producao;
    private String Tipo, Pagina, Metodo, Objeto, Excecao, Observacao, NomeContratante, NomeMotorista, VersaoAplicacao;
    /**
     * Boxed Long ids stay null when an entry has no related document, IdEncomenda or contractor,
     * whereas the int ids below default to 0.
     */
    private Long IdDocumentoOperacional, IdEncomenda, IdContratante;
    private int IdMotorista, TipoContratante;


    public String getVersaoAplicacao() {
        return VersaoAplicacao;
    }

    public void setVersaoAplicacao(String versaoAplicacao) {
        VersaoAplicacao = versaoAplicacao;
    }

    public int getIdMotorista() {
        return IdMotorista;
    }

    public void setIdMotorista(int idMotorista) {
        IdMotorista = idMotorista;
    }

    public String getNomeMotorista() {
        return NomeMotorista;
    }

    public void setNomeMotorista(String nomeMotorista) {
        NomeMotorista = nomeMotorista;
    }

    /**
     * Returns the boxed Long as stored; assigning a null result to a primitive long throws
     * NullPointerException.
     */
    public Long getIdDocumentoOperacional() {
        return IdDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(Long idDocumentoOperacional) {
        IdDocumentoOperacional = idDocumentoOperacional;
    }

    public Long getIdEncomenda() {
        return IdEncomenda;
    }

    public void setIdEncomenda(Long idEncomenda) {
        IdEncomenda = idEncomenda;
    }

    public boolean isProducao() {
        return Producao;
    }

    public void setProducao(boolean producao) {
        Producao = producao;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public String getPagina() {
        return Pagina;
    }

    public void setPagina(String pagina) {
        Pagina = pagina;
    }

    public String getMetodo() {
        return Metodo;
    }

    public void setMetodo(String metodo) {
        Metodo = metodo;
    }

    public String getObjeto() {
        return Objeto;
    }

    public void setObjeto(String objeto) {
        Objeto = objeto;
    }

    public String getExcecao() {
        return Excecao;
    }

    public void setExcecao(String excecao) {
        Excecao = excecao;
    }

    public String getObservacao() {
        return Observacao;
    }

    public void setObservacao(String observacao) {
        Observacao = observacao;
    }

    public int getTipoContratante() {
        return TipoContratante;
    }

    public void setTipoContratante(int tipoContratante) {
        TipoContratante = tipoContratante;
    }

    public String getNomeContratante() {
        return NomeContratante;
    }

    public void setNomeContratante(String nomeContratante) {
        NomeContratante = nomeContratante;
    }

    public Long getIdContratante() {
        return IdContratante;
    }

    public void setIdContratante(Long idContratante) {
        IdContratante = idContratante;
    }
}
