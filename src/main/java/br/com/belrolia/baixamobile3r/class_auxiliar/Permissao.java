/*
 * Tracks the state of one permission: an int id, a type, a name and three flags for permitido,
 * solicitado and concluido. The constructor sets all six at once and setters can change any of
 * them later. No method ties the flags together, so a combination such as concluido true with
 * solicitado false is accepted.
 */
package br.com.belrolia.baixamobile3r.class_auxiliar;

public class Permissao {

    private int id;
    private String tipo;
    private String nomePermissao;
    private boolean permitido;
    private boolean solicitado;
    private boolean concluido;

    /**
     * There is no no-argument constructor, so every instance starts with all six values supplied
     * by the caller.
     */
    public Permissao(int id, String tipo, String nomePermissao, boolean permitido, boolean solicitado, boolean concluido) {
        this.id = id;
        this.tipo = tipo;
        this.nomePermissao = nomePermissao;
        this.permitido = permitido;
        this.solicitado = solicitado;
        this.concluido = concluido;
    }

    public int getId() {
        return id;
    }

    public String getTipo() {
        return tipo;
    }

    public String getNomePermissao() {
        return nomePermissao;
    }

    public boolean isPermitido() {
        return permitido;
    }

    public void setPermitido(boolean permitido) {
        this.permitido = permitido;
    }

    public boolean isSolicitado() {
        return solicitado;
    }

    public void setSolicitado(boolean solicitado) {
        this.solicitado = solicitado;
    }

    public boolean isConcluido() {
        return concluido;
    }

    public void setConcluido(boolean concluido) {
        this.concluido = concluido;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setNomePermissao(String nomePermissao) {
        this.nomePermissao = nomePermissao;
    }
}
