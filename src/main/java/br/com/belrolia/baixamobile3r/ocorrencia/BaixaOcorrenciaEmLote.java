/*
 * Holds the data for one occurrence closure applied to several encomendas at once: status, driver,
 * position and time of the action, the encomendas affected, the closure radius and whether the
 * position fell inside it, the photos and a note. It has no logic, because each getter and setter
 * only reads or writes its field.
 */
package br.com.belrolia.baixamobile3r.ocorrencia;

import br.com.belrolia.baixamobile3r.dto.BaixaEncomendaDTO;
import br.com.belrolia.baixamobile3r.foto.Foto;

import java.util.List;

public class BaixaOcorrenciaEmLote {
    /**
     * As primitive ints, IdStatus and IdMotorista read 0 until they are set.
     */
    private int IdStatus;
    private int IdMotorista;
    /**
     * Latitude, Longitude and the radius are boxed Doubles, so they stay null when no position was
     * captured.
     */
    private Double Latitude;
    private Double Longitude;
    private String DataIteracao;
    /**
     * The setters store the given lists by reference, so later changes to those lists show through
     * this object.
     */
    private List<BaixaEncomendaDTO> Encomendas;
    private Double VlRaioBaixa;
    /**
     * Being an Integer, the inside-radius flag can be null, which is distinct from either numeric
     * value.
     */
    private Integer FgDentroRaioBaixa;
    private List<Foto> Fotos;
    private String ObsOcorrencia;

    public int getIdMotorista() {
        return IdMotorista;
    }
    public void setIdMotorista(int idMotorista) {
        this.IdMotorista = idMotorista;
    }

    public int getIdStatus() {
        return IdStatus;
    }
    public void setIdStatus(int idStatus) {
        IdStatus = idStatus;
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
        this.DataIteracao = dataIteracao;
    }

    public List<BaixaEncomendaDTO> getEncomendas() {
        return Encomendas;
    }
    public void setEncomendas(List<BaixaEncomendaDTO> encomendas) {
        Encomendas = encomendas;
    }

    public Double getVlRaioBaixa() {
        return VlRaioBaixa;
    }
    public void setVlRaioBaixa(Double vlRaioBaixa) {
        this.VlRaioBaixa = vlRaioBaixa;
    }

    public Integer getFgDentroRaioBaixa() {
        return FgDentroRaioBaixa;
    }
    public void setFgDentroRaioBaixa(Integer fgDentroRaioBaixa) {
        this.FgDentroRaioBaixa = fgDentroRaioBaixa;
    }

    public List<Foto> getFotos() {
        return Fotos;
    }
    public void setFotos(List<Foto> fotos) {
        this.Fotos = fotos;
    }

    public String getObsOcorrencia() {
        return ObsOcorrencia;
    }

    public void setObsOcorrencia(String obsOcorrencia) {
        this.ObsOcorrencia = obsOcorrencia;
    }
}
