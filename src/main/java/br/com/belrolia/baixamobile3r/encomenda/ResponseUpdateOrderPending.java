/*
 * Serializable holder for a list of UpdateOrderPending items, with a plain getter and setter that
 * keep the list as given.
 */
package br.com.belrolia.baixamobile3r.encomenda;

import java.io.Serializable;
import java.util.List;

public class ResponseUpdateOrderPending implements Serializable {
    private List<UpdateOrderPending> encomendas;

    public List<UpdateOrderPending> getEncomendas() {
        return encomendas;
    }

    public void setEncomendas(List<UpdateOrderPending> encomendas) {
        this.encomendas = encomendas;
    }
}
