/*
 * Holds version information with two update flags kept as ints, each exposed both as the raw int
 * and as a boolean. The boolean views compare the value against 1, so only that exact value counts
 * as set.
 */
package br.com.belrolia.baixamobile3r.class_auxiliar;

public class Versao {
    private long IdBaixaMobileVersao;
    private String VersaoAPP;
    private int VersaoLoja;
    /**
     * Stored as an int rather than a boolean, and read as a boolean through isFgObrigaAtualizacao.
     */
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
     * Returns true only when the stored value is exactly 1: for example, 1 gives true, while 0, 2
     * or -1 give false.
     */
    public boolean isFgObrigaAtualizacao() {
        return FgObrigaAtualizacao == 1;
    }

    public boolean isFgMostrarMsgAtualizacao() {
        return FgMostrarMsgAtualizacao == 1;
    }
}
