/*
 * Data holder that groups a list of EncomendasDTO with a shared Recebedor, an IdMotorista,
 * IdStatus and IdStatusOcorrencia, coordinates, a date string and a Foto list. Most fields start
 * with a capital letter, but encomendas, recebedor and fotos do not, so a JSON mapping based on
 * field names would produce mixed-case keys.
 */
package br.com.belrolia.baixamobile3r.lotacao;

import br.com.belrolia.baixamobile3r.foto.Foto;

import java.util.List;

public class LotacaoEnvioDTO {

    private List<EncomendasDTO> encomendas;
    /**
     * Recebedor is not imported, so it names the Recebedor class of this same package, a different
     * type from the entrega.Recebedor that HistoricoEncomendaLotacao links to.
     */
    private Recebedor recebedor;
    private Integer IdMotorista;
    /**
     * This is a Long like HistoricoEncomendaLotacao.idStatus, while IdStatusOcorrencia is an
     * Integer.
     */
    private Long IdStatus;
    private Integer IdStatusOcorrencia;
    private Double Latitude;
    private Double Longitude;
    /**
     * A plain String like dataBaixa in the entity, and nothing here enforces a format.
     */
    private String DataIteracao;
    private List<Foto> fotos;

    public List<EncomendasDTO> getEncomendas() {
        return encomendas;
    }

    public void setEncomendas(List<EncomendasDTO> encomendas) {
        this.encomendas = encomendas;
    }

    public Recebedor getRecebedor() {
        return recebedor;
    }

    public void setRecebedor(Recebedor recebedor) {
        this.recebedor = recebedor;
    }

    public Integer getIdMotorista() {
        return IdMotorista;
    }

    public void setIdMotorista(Integer idMotorista) {
        IdMotorista = idMotorista;
    }

    public Long getIdStatus() {
        return IdStatus;
    }

    public void setIdStatus(Long idStatus) {
        IdStatus = idStatus;
    }

    public Integer getIdStatusOcorrencia() {
        return IdStatusOcorrencia;
    }

    public void setIdStatusOcorrencia(Integer idStatusOcorrencia) {
        IdStatusOcorrencia = idStatusOcorrencia;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public String getDataIteracao() {
        return DataIteracao;
    }

    public void setDataIteracao(String dataIteracao) {
        DataIteracao = dataIteracao;
    }

    public List<Foto> getFotos() {
        return fotos;
    }

    public void setFotos(List<Foto> fotos) {
        this.fotos = fotos;
    }
}
