/*
 * A sort option as an id and a display text; the no-argument constructor leaves id at 0 and
 * descricao null.
 */
package br.com.belrolia.baixamobile3r.class_auxiliar;

public class TipoOrdenacao {

    private int id;
    private String descricao;

    public TipoOrdenacao() {
    }

    public TipoOrdenacao(int id, String descricao) {
        this.id = id;
        this.descricao = descricao;
    }

    public int getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
