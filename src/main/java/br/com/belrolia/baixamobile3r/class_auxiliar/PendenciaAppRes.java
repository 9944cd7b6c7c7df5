/*
 * Serializable record of one pending item: a string id, the registration date as both a Long and a
 * string, driver, document and IdEncomenda ids, and text for type, message and data type. Every
 * field is boxed or a String, so each can be null, and each getter returns its field as stored.
 */
package br.com.belrolia.baixamobile3r.class_auxiliar;

import java.io.Serializable;

public class PendenciaAppRes implements Serializable {

    private String id;

    /**
     * The date is kept in two forms side by side, and nothing in this class keeps them consistent
     * with each other.
     */
    private Long IdDataCadastro;
    private String DataCadastro;

    private Integer IdMotorista;
    private Long IdDocumentoOperacional;
    private Long IdEncomenda;

    private String Tipo;
    private String Mensagem;
    private String TipoDado;

    public String  getId() { return id; }
    public void    setId(String id) { this.id = id; }

    public Long    getIdDataCadastro() { return IdDataCadastro; }
    public void    setIdDataCadastro(Long idDataCadastro) { this.IdDataCadastro = idDataCadastro; }

    public String  getDataCadastro() { return DataCadastro; }
    public void    setDataCadastro(String dataCadastro) { this.DataCadastro = dataCadastro; }

    public Integer getIdMotorista() { return IdMotorista; }
    public void    setIdMotorista(Integer idMotorista) { this.IdMotorista = idMotorista; }

    public Long    getIdDocumentoOperacional() { return IdDocumentoOperacional; }
    public void    setIdDocumentoOperacional(Long idDocumentoOperacional) { this.IdDocumentoOperacional = idDocumentoOperacional; }

    public Long    getIdEncomenda() { return IdEncomenda; }
    public void    setIdEncomenda(Long idEncomenda) { this.IdEncomenda = idEncomenda; }

    public String  getTipo() { return Tipo; }
    public void    setTipo(String tipo) { this.Tipo = tipo; }

    public String  getMensagem() { return Mensagem; }
    public void    setMensagem(String mensagem) { Mensagem = mensagem; }

    public String  getTipoDado() { return TipoDado; }
    public void    setTipoDado(String tipoDado) { TipoDado = tipoDado; }
}
