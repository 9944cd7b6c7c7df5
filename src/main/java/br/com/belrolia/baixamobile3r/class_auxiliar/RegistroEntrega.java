/*
 * Mutable record for one delivery entry: how it was looked up, through an EnumIdentificadorBusca
 * and a Long code, four mode flags, a grouping GUID string, receiver type and name, document type
 * and number, a FormaPagamento, a note, and reversaAvulsa and avaria flags. Getters and setters
 * only store and return values. Nothing checks that the four mode flags exclude each other, so any
 * number of them can be true at once.
 */
package br.com.belrolia.baixamobile3r.class_auxiliar;

import br.com.belrolia.baixamobile3r.class_dao.FormaPagamento;
import br.com.belrolia.baixamobile3r.class_dao.TipoDocumento;
import br.com.belrolia.baixamobile3r.class_dao.TipoRecebedor;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;

public class RegistroEntrega {

    private EnumIdentificadorBusca enumIdentificadorBusca;
    /**
     * Boxed Long, so the code is null until set, and unboxing it into a long before then throws
     * NullPointerException.
     */
    private Long codigoIdentificador;
    /**
     * The four mode flags default to false, and setting one does not clear the others, so a caller
     * switching modes has to reset the previous flag itself.
     */
    private boolean NORMAL;
    private boolean LISTA_VIAGEM;
    private boolean COLETA_EMBARCADOR;
    private boolean DEVOLUCAO_EMBARCADOR;
    /**
     * Plain text; nothing here generates the value or checks that it is in GUID format.
     */
    private String GUIDAgrupamento;
    /**
     * Receiver, document and payment setters store the given object reference, so later changes to
     * that object show through this record.
     */
    private TipoRecebedor tipoRecebedor;
    private String nomeRecebedor;
    private TipoDocumento tipoDocumento;
    private String nrDocumento;
    private FormaPagamento formaPagamento;
    private String observacao;
    private boolean reversaAvulsa;
    private boolean avaria;

    public TipoRecebedor getTipoRecebedor() {
        return tipoRecebedor;
    }

    public void setTipoRecebedor(TipoRecebedor tipoRecebedor) {
        this.tipoRecebedor = tipoRecebedor;
    }

    public String getNomeRecebedor() {
        return nomeRecebedor;
    }

    public void setNomeRecebedor(String nomeRecebedor) {
        this.nomeRecebedor = nomeRecebedor;
    }

    public TipoDocumento getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(TipoDocumento tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public String getNrDocumento() {
        return nrDocumento;
    }

    public void setNrDocumento(String nrDocumento) {
        this.nrDocumento = nrDocumento;
    }

    public FormaPagamento getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(FormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Long getCodigoIdentificador() {
        return codigoIdentificador;
    }

    public void setCodigoIdentificador(Long codigoIdentificador) {
        this.codigoIdentificador = codigoIdentificador;
    }

    public EnumIdentificadorBusca getEnumIdentificadorBusca() {
        return enumIdentificadorBusca;
    }

    public void setEnumIdentificadorBusca(EnumIdentificadorBusca enumIdentificadorBusca) {
        this.enumIdentificadorBusca = enumIdentificadorBusca;
    }

    public boolean isNORMAL() {
        return NORMAL;
    }

    public void setNORMAL(boolean NORMAL) {
        this.NORMAL = NORMAL;
    }

    public boolean isLISTA_VIAGEM() {
        return LISTA_VIAGEM;
    }

    public void setLISTA_VIAGEM(boolean LISTA_VIAGEM) {
        this.LISTA_VIAGEM = LISTA_VIAGEM;
    }

    public boolean isCOLETA_EMBARCADOR() {
        return COLETA_EMBARCADOR;
    }

    public void setCOLETA_EMBARCADOR(boolean COLETA_EMBARCADOR) {
        this.COLETA_EMBARCADOR = COLETA_EMBARCADOR;
    }

    public boolean isDEVOLUCAO_EMBARCADOR() {
        return DEVOLUCAO_EMBARCADOR;
    }

    public void setDEVOLUCAO_EMBARCADOR(boolean DEVOLUCAO_EMBARCADOR) {
        this.DEVOLUCAO_EMBARCADOR = DEVOLUCAO_EMBARCADOR;
    }

    public String getGUIDAgrupamento() {
        return GUIDAgrupamento;
    }

    public void setGUIDAgrupamento(String GUIDAgrupamento) {
        this.GUIDAgrupamento = GUIDAgrupamento;
    }

    /**
     * Defaults to false and is set apart from the four mode flags, so it can be combined with any
     * of them.
     */
    public boolean isReversaAvulsa() {
        return reversaAvulsa;
    }

    public void setReversaAvulsa(boolean reversaAvulsa) {
        this.reversaAvulsa = reversaAvulsa;
    }
}
