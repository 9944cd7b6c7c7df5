/*
 * Holds one extrato line as plain fields with a getter and a setter each. The date is kept as a
 * String and is never parsed here. Counts are int and default to 0. The id and the weight, volume,
 * percentage and amount fields use wrapper types, so they stay null until set.
 */
package br.com.belrolia.baixamobile3r.extrato;

/**
 * A classe ExtratoDto.java possui todos os atributos que devem possuir um ExtratoDto, além de métodos para acessar e modificar
 * seus valores conforme a necessidade
 */

public class ExtratoDto {

    /**
     * Wrapper type, so the getter returns null until a value is set, and unboxing it would fail.
     */
    private Long IdDocumentoOperacional;
    /**
     * Date text is stored as given; any parsing into a date happens outside this class.
     */
    private String DtLista;
    private String DescTipo;
    /**
     * Primitive count, so an unset value reads as 0 rather than null.
     */
    private int QdEncomenda;
    /**
     * Double fields such as this one and the percentages return null until set, so callers that
     * unbox them must handle that case.
     */
    private Double VlTotalPeso;
    private Double VlMetrosCubicos;
    private int QtdFinalizadas;
    private Double PcFinalizadas;
    private int QtdOcorrencia;
    private Double PcOcorrencia;
    /**
     * Amount to pay, also null until set.
     */
    private Double VlAPagar;

    public Long getIdDocumentoOperacional() {
        return IdDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(Long idDocumentoOperacional) {
        IdDocumentoOperacional = idDocumentoOperacional;
    }

    public String getDtLista() {
        return DtLista;
    }

    public void setDtLista(String dtLista) {
        DtLista = dtLista;
    }

    public String getDescTipo() {
        return DescTipo;
    }

    public void setDescTipo(String descTipo) {
        DescTipo = descTipo;
    }

    public int getQdEncomenda() {
        return QdEncomenda;
    }

    public void setQdEncomenda(int qdEncomenda) {
        QdEncomenda = qdEncomenda;
    }

    public Double getVlTotalPeso() {
        return VlTotalPeso;
    }

    public void setVlTotalPeso(Double vlTotalPeso) {
        VlTotalPeso = vlTotalPeso;
    }

    public Double getVlMetrosCubicos() {
        return VlMetrosCubicos;
    }

    public void setVlMetrosCubicos(Double vlMetrosCubicos) {
        VlMetrosCubicos = vlMetrosCubicos;
    }

    public int getQtdFinalizadas() {
        return QtdFinalizadas;
    }

    public void setQtdFinalizadas(int qtdFinalizadas) {
        QtdFinalizadas = qtdFinalizadas;
    }

    public Double getPcFinalizadas() {
        return PcFinalizadas;
    }

    public void setPcFinalizadas(Double pcFinalizadas) {
        PcFinalizadas = pcFinalizadas;
    }

    public int getQtdOcorrencia() {
        return QtdOcorrencia;
    }

    public void setQtdOcorrencia(int qtdOcorrencia) {
        QtdOcorrencia = qtdOcorrencia;
    }

    public Double getPcOcorrencia() {
        return PcOcorrencia;
    }

    public void setPcOcorrencia(Double pcOcorrencia) {
        PcOcorrencia = pcOcorrencia;
    }

    public Double getVlAPagar() {
        return VlAPagar;
    }

    public void setVlAPagar(Double vlAPagar) {
        VlAPagar = vlAPagar;
    }
}
