/*
 * Receiver payload sent in the lotação status request, filled from the stored entrega.Recebedor in
 * LotacaoFacade.obterJsonBaixaStatusLotacao. Gson serializes fields by name, so the capitalised
 * field names become the JSON keys, and the two ids stay null when the stored type objects are
 * missing.
 */
package br.com.belrolia.baixamobile3r.lotacao;

public class Recebedor {

    private Integer IdTipoRecebedor;
    private String  NmRecebedor;
    private Integer IdTipoDocumento;
    private String  NrDocumento;

    public Integer getIdTipoRecebedor() {
        return IdTipoRecebedor;
    }

    public void setIdTipoRecebedor(Integer idTipoRecebedor) {
        IdTipoRecebedor = idTipoRecebedor;
    }

    public String getNmRecebedor() {
        return NmRecebedor;
    }

    public void setNmRecebedor(String nmRecebedor) {
        NmRecebedor = nmRecebedor;
    }

    public Integer getIdTipoDocumento() {
        return IdTipoDocumento;
    }

    public void setIdTipoDocumento(Integer idTipoDocumento) {
        IdTipoDocumento = idTipoDocumento;
    }

    public String getNrDocumento() {
        return NrDocumento;
    }

    public void setNrDocumento(String nrDocumento) {
        NrDocumento = nrDocumento;
    }

}
