/*
 * Holds the response of the operational product request: the product list plus response text and
 * status fields. The success handler shown reads only the product list.
 */
package br.com.belrolia.baixamobile3r.tipo_produto_operacional;

import java.util.List;

public class ListaProdutoOperacional {
    private List<TipoProdutoOperacional> Produtos;
    private String Resposta;
    private String StatusRetorno;

    public String getResposta() {
        return Resposta;
    }

    public void setResposta(String resposta) {
        Resposta = resposta;
    }

    public String getStatusRetorno() {
        return StatusRetorno;
    }

    public void setStatusRetorno(String statusRetorno) {
        StatusRetorno = statusRetorno;
    }

    public List<TipoProdutoOperacional> getProdutos() {
        return Produtos;
    }

    public void setProdutos(List<TipoProdutoOperacional> produtos) {
        Produtos = produtos;
    }
}
