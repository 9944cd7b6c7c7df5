/*
 * Holds the data gathered for one occurrence record: an observation text, five independent boolean
 * flags, a grouping string, a numeric identifier, a search-identifier enum value and a
 * StatusOcorrencia. It has no logic of its own, and each getter returns the field exactly as last
 * set. Nothing stops several flags from being true at once, or all of them from being false. Unset
 * flags read false and unset object fields read null.
 */
package br.com.belrolia.baixamobile3r.class_auxiliar;

import br.com.belrolia.baixamobile3r.class_dao.StatusOcorrencia;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;

public class RegistroOcorrencia {
    private String strObsOcorrencia;
    /**
     * The five flags below default to false and are set one by one, so a caller that needs only
     * one of them active must clear the others itself.
     */
    private boolean NORMAL;
    private boolean NORMAL_FINALIZAR;
    private boolean LISTA_VIAGEM;
    private boolean COLETA_EMBARCADOR;
    private boolean DEVOLUCAO_EMBARCADOR;
    private String GUIDAgrupamento;
    /**
     * This is a boxed Long, so unlike the primitive flags it stays null until set, and unboxing it
     * while unset throws NullPointerException.
     */
    private Long codigoIdentificador;

    private EnumIdentificadorBusca enumIdentificadorBusca;

    public StatusOcorrencia getStatusOcorrencia() {
        return statusOcorrencia;
    }

    public void setStatusOcorrencia(StatusOcorrencia statusOcorrencia) {
        this.statusOcorrencia = statusOcorrencia;
    }

    /**
     * This field is declared after its accessors but is an ordinary instance field that reads null
     * until setStatusOcorrencia is called.
     */
    private StatusOcorrencia statusOcorrencia;


    public String getStrObsOcorrencia() {
        return strObsOcorrencia;
    }

    public void setStrObsOcorrencia(String strObsOcorrencia) {
        this.strObsOcorrencia = strObsOcorrencia;
    }

    public Long getCodigoIdentificador() {
        return codigoIdentificador;
    }

    public void setCodigoIdentificador(Long codigoIdentificador) {
        this.codigoIdentificador = codigoIdentificador;
    }

    public boolean isNORMAL() {
        return NORMAL;
    }

    public void setNORMAL(boolean NORMAL) {
        this.NORMAL = NORMAL;
    }

    public boolean isNORMAL_FINALIZAR() {
        return NORMAL_FINALIZAR;
    }

    public void setNORMAL_FINALIZAR(boolean NORMAL_FINALIZAR) {
        this.NORMAL_FINALIZAR = NORMAL_FINALIZAR;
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

    public EnumIdentificadorBusca getEnumIdentificadorBusca() {
        return enumIdentificadorBusca;
    }

    public void setEnumIdentificadorBusca(EnumIdentificadorBusca enumIdentificadorBusca) {
        this.enumIdentificadorBusca = enumIdentificadorBusca;
    }

    public String getGUIDAgrupamento() {
        return GUIDAgrupamento;
    }

    public void setGUIDAgrupamento(String GUIDAgrupamento) {
        this.GUIDAgrupamento = GUIDAgrupamento;
    }

}
