/*
 * One error entry inside a LogErro upload. It carries the optional parcel, document and
 * app-control ids, a description and a timestamp string. The two constructors that take arguments
 * stamp Data with DateUtil.getDataAtual() when the object is built. The no-argument constructor
 * leaves Data null, so callers such as LogErroFacade set it themselves.
 */
package br.com.belrolia.baixamobile3r.log_erro;

import br.com.belrolia.baixamobile3r.util.DateUtil;

public class LogErroEncomenda {

    private Long IdEncomenda;
    private Integer IdDocumentoOperacional;
    /**
     * LogErroFacade compares this value with the IdControleApp of each parcel in the server reply;
     * values above zero update history records.
     */
    private Integer IdControleApp;
    private String Descricao;
    /**
     * A String, not a date type; its format is whatever DateUtil.getDataAtual returns.
     */
    private String Data;

    public LogErroEncomenda() {}

    public LogErroEncomenda(Long idEncomenda, Integer idDocumentoOperacional, String descricao) {
        this.IdEncomenda = idEncomenda;
        this.IdDocumentoOperacional = idDocumentoOperacional;
        this.Descricao = descricao;
        this.Data = DateUtil.getDataAtual();
    }

    /**
     * Leaves all three ids null, for errors not tied to any parcel or document.
     */
    public LogErroEncomenda(String descricao) {
        this.Descricao = descricao;
        this.Data = DateUtil.getDataAtual();
    }


    public Long getIdEncomenda() {
        return IdEncomenda;
    }

    public void setIdEncomenda(Long idEncomenda) {
        IdEncomenda = idEncomenda;
    }

    public Integer getIdDocumentoOperacional() {
        return IdDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(Integer idDocumentoOperacional) {
        IdDocumentoOperacional = idDocumentoOperacional;
    }

    public Integer getIdControleApp() {
        return IdControleApp;
    }

    public void setIdControleApp(Integer idControleApp) {
        IdControleApp = idControleApp;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }
}
