/*
 * Plain holder for the version record that VersaoVolley passes as the response type of its
 * GsonRequest, with the two int flags also readable as booleans.
 */
package br.com.belrolia.baixamobile3r.controle_versao;

public class Versao {

    private long IdBaixaMobileVersao;
    private String VersaoAPP;
    private int VersaoLoja;
    private int FgObrigaAtualizacao;
    private int FgMostrarMsgAtualizacao;

    public long getIdBaixaMobileVersao() {
        return IdBaixaMobileVersao;
    }

    public void setIdBaixaMobileVersao(long idBaixaMobileVersao) {
        IdBaixaMobileVersao = idBaixaMobileVersao;
    }

    public String getVersaoAPP() {
        return VersaoAPP;
    }

    public void setVersaoAPP(String versaoAPP) {
        VersaoAPP = versaoAPP;
    }

    public int getVersaoLoja() {
        return VersaoLoja;
    }

    public void setVersaoLoja(int versaoLoja) {
        VersaoLoja = versaoLoja;
    }

    public int getFgObrigaAtualizacao() {
        return FgObrigaAtualizacao;
    }

    public void setFgObrigaAtualizacao(int fgObrigaAtualizacao) {
        FgObrigaAtualizacao = fgObrigaAtualizacao;
    }

    public int getFgMostrarMsgAtualizacao() {
        return FgMostrarMsgAtualizacao;
    }

    public void setFgMostrarMsgAtualizacao(int fgMostrarMsgAtualizacao) {
        FgMostrarMsgAtualizacao = fgMostrarMsgAtualizacao;
    }

    /**
     * True only when the stored flag is exactly 1; 0, 2 or -1 all give false.
     */
    public boolean isFgObrigaAtualizacao() {
        return FgObrigaAtualizacao == 1;
    }

    /**
     * Same rule as isFgObrigaAtualizacao: only the value 1 counts as set.
     */
    public boolean isFgMostrarMsgAtualizacao() {
        return FgMostrarMsgAtualizacao == 1;
    }
}
