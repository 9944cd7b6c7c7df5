/*
 * Holds a server reply with a success flag, a message and a list of Long values. It mirrors the
 * first fields of RetornoVolley but types Listas as Long instead of Lista objects.
 */
package br.com.belrolia.baixamobile3r.volley;

import java.util.List;

public class RetornoNoSQLVolley {

    private boolean Sucesso;
    private String Mensagem;
    private List<Long> Listas;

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

    public List<Long> getListas() {
        return Listas;
    }
    public void setListas(List<Long> listas) {
        Listas = listas;
    }
}
