/*
 * Serializable pair of an encomenda id and an obsTratativa text, read and written through plain
 * accessors with no checks.
 */
package br.com.belrolia.baixamobile3r.encomenda;

import java.io.Serializable;

public class UpdateOrderPending implements Serializable {
    /**
     * This is a primitive long, so an id that was never set reads as 0 rather than null.
     */
    private long IdEncomenda;
    private String obsTratativa;

    public long getIdEncomenda() {
        return IdEncomenda;
    }

    public void setIdEncomenda(long idEncomenda) {
        IdEncomenda = idEncomenda;
    }

    public String getObsTratativa() {
        return obsTratativa;
    }

    public void setObsTratativa(String obsTratativa) {
        this.obsTratativa = obsTratativa;
    }
}
