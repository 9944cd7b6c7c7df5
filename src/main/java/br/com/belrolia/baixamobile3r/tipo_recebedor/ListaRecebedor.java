/*
 * Response wrapper for the receiver-type request; GsonRequest fills recebedores, which the success
 * listener iterates.
 */
package br.com.belrolia.baixamobile3r.tipo_recebedor;

import java.util.List;

public class ListaRecebedor {
    private List<TipoRecebedor> recebedores;

    public List<TipoRecebedor> getRecebedores() {
        return recebedores;
    }

    public void setRecebedores(List<TipoRecebedor> recebedores) {
        this.recebedores = recebedores;
    }
}
