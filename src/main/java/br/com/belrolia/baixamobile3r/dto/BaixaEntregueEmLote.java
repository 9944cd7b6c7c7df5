/*
 * Collects one batch write-off request: a single set of driver, receiver, document, position,
 * timestamp, radius, photo and app-version values shared by every BaixaEncomendaDTO in the
 * Encomendas list. Callers fill it through the setters and read it back through the getters. No
 * method checks or derives any value.
 */
package br.com.belrolia.baixamobile3r.dto;

import br.com.belrolia.baixamobile3r.class_dao.Foto;

import java.util.List;

/**
 * The suppression only silences the IDE inspections that would flag these fields as able to be
 * final or as unused; it changes nothing at run time.
 */
@SuppressWarnings({"CanBeFinal", "unused"})
public class BaixaEntregueEmLote {

    // This is a primitive int, so it reads 0 when never set, unlike the boxed fields below, which
    // read null.
    private int IdMotorista;
    private Integer IdTipoRecebedor;
    private String NmRecebedor;
    private Integer IdTipoDocumento;
    private String NrDocumento;
    // Coordinates are held as Double here, while IniciarViagemDTO and FinalizarViagemDTO keep
    // theirs as String.
    private Double Latitude;
    private Double Longitude;
    // The timestamp is kept as a plain String; this class parses and checks no format.
    private String DataIteracao;
    private List<BaixaEncomendaDTO> Encomendas;

    private Double VlRaioBaixa;
    private Integer FgDentroRaioBaixa;

    private List<Foto> Fotos;

    private String VersaoApp;

    public BaixaEntregueEmLote() {
    }

    public int getIdMotorista() {
        return IdMotorista;
    }

    public void setIdMotorista(int idMotorista) {
        IdMotorista = idMotorista;
    }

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

    public List<BaixaEncomendaDTO> getEncomendas() {
        return Encomendas;
    }

    // Stores the caller's list reference itself, so later changes to that list show through
    // getEncomendas; setFotos behaves the same way.
    public void setEncomendas(List<BaixaEncomendaDTO> encomendas) {
        Encomendas = encomendas;
    }

    public Double getVlRaioBaixa() {
        return VlRaioBaixa;
    }

    public void setVlRaioBaixa(Double vlRaioBaixa) {
        VlRaioBaixa = vlRaioBaixa;
    }

    public Integer getFgDentroRaioBaixa() {
        return FgDentroRaioBaixa;
    }

    public void setFgDentroRaioBaixa(Integer fgDentroRaioBaixa) {
        FgDentroRaioBaixa = fgDentroRaioBaixa;
    }

    public List<Foto> getFotos() {
        return Fotos;
    }

    public void setFotos(List<Foto> fotos) {
        Fotos = fotos;
    }

    public String getVersaoApp() {
        return VersaoApp;
    }

    public void setVersaoApp(String versaoApp) {
        VersaoApp = versaoApp;
    }
}
