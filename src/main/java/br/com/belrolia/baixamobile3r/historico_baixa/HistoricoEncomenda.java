/*
 * Maps one ORMLite row per instance to the table HistoricoEncomenda, with CustomDao as its DAO
 * class; HistoricoBusiness creates, updates and queries these rows. Fields without a columnName
 * use their Java name as the column name, and HistoricoBusiness repeats idEncomenda, idStatus,
 * situacao, encomendaIniciada and id as strings in its queries, so renaming any of these fields
 * breaks those queries. situacao stores a Situacao code as a plain int and is compared by number.
 */
package br.com.belrolia.baixamobile3r.historico_baixa;

import br.com.belrolia.baixamobile3r.entrega.Recebedor;
import br.com.belrolia.baixamobile3r.ocorrencia.Ocorrencia;
import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "HistoricoEncomenda", daoClass = CustomDao.class)
public class HistoricoEncomenda
{
    /**
     * Generated on insert; an object that has not yet been created has a null id.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private Long idEncomenda;

    @DatabaseField
    private Integer idDocumentoOperacional;

    @DatabaseField
    private Long idStatus;

    @DatabaseField
    private Double latitude;

    @DatabaseField
    private Double longitude;

    @DatabaseField
    private String dataBaixa;

    /**
     * Stored as the Recebedor's id in column idRecebedor; foreignAutoRefresh makes ORMLite load
     * the full Recebedor whenever this row is read, which costs an extra query per row.
     */
    @DatabaseField(columnName = "idRecebedor", foreign = true, foreignAutoRefresh = true)
    private Recebedor recebedor;

    /**
     * Stored as the Ocorrencia's id in column idOcorrencia and loaded automatically the same way
     * as recebedor.
     */
    @DatabaseField(columnName = "idOcorrencia", foreign = true, foreignAutoRefresh = true)
    private Ocorrencia ocorrencia;

    /**
     * Holds a Situacao code (1, 2 or 3); a new object starts at 0, which matches no code, so it
     * appears in none of the situacao-filtered searches until it is set.
     */
    @DatabaseField
    private int situacao;

    @DatabaseField
    private String descricaoErro;

    /**
     * The queries treat this as a flag and match only the value 1.
     */
    @DatabaseField
    private int encomendaIniciada;

    @DatabaseField
    private String dataIteracao;

    @DatabaseField
    private int qtdeIteracao;

    /**
     * The column name follows the field name as written, including the capital I.
     */
    @DatabaseField
    private Integer IdOcorrenciaBaixada;

    @DatabaseField
    private int erroEnviado;

    @DatabaseField
    private boolean devolucaoEmbarcador;

    @DatabaseField
    private Double raioBaixa;

    @DatabaseField
    private int dentroRaio;

    /**
     * These numeric codes are what situacao stores, so changing a number would misread rows that
     * are already saved.
     */
    public enum Situacao
    {
        ENVIADO(1),
        ERRO(2),
        AGUARDANDO(3);

        private int codigo;

        Situacao(int i)
        {
            this.codigo = i;
        }

        public int getCodigo()
        {
            return this.codigo;
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getIdEncomenda() {
        return idEncomenda;
    }

    public void setIdEncomenda(Long idEncomenda) {
        this.idEncomenda = idEncomenda;
    }

    public Integer getIdDocumentoOperacional() {
        return idDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(Integer idDocumentoOperacional) {
        this.idDocumentoOperacional = idDocumentoOperacional;
    }

    public Long getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(Long idStatus) {
        this.idStatus = idStatus;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getDataBaixa() {
        return dataBaixa;
    }

    public void setDataBaixa(String dataBaixa) {
        this.dataBaixa = dataBaixa;
    }

    public Ocorrencia getOcorrencia() {
        return ocorrencia;
    }

    public void setOcorrencia(Ocorrencia ocorrencia) {
        this.ocorrencia = ocorrencia;
    }

    public Recebedor getRecebedor() {
        return recebedor;
    }

    public void setRecebedor(Recebedor recebedor) {
        this.recebedor = recebedor;
    }

    public int getSituacao()
    {
        return situacao;
    }

    public void setSituacao(int situacao)
    {
        this.situacao = situacao;
    }

    public String getDescricaoErro()
    {
        return descricaoErro;
    }

    public void setDescricaoErro(String descricaoErro)
    {
        this.descricaoErro = descricaoErro;
    }

    public int getEncomendaIniciada()
    {
        return encomendaIniciada;
    }

    public void setEncomendaIniciada(int encomendaIniciada)
    {
        this.encomendaIniciada = encomendaIniciada;
    }

    public String getDataIteracao()
    {
        return dataIteracao;
    }

    public void setDataIteracao(String dataIteracao)
    {
        this.dataIteracao = dataIteracao;
    }

    public int getQtdeIteracao()
    {
        return qtdeIteracao;
    }

    public void setQtdeIteracao(int qtdeIteracao)
    {
        this.qtdeIteracao = qtdeIteracao;
    }

    public Integer getIdOcorrenciaBaixada()
    {
        return IdOcorrenciaBaixada;
    }

    public void setIdOcorrenciaBaixada(Integer idOcorrenciaBaixada)
    {
        IdOcorrenciaBaixada = idOcorrenciaBaixada;
    }

    public int getErroEnviado()
    {
        return erroEnviado;
    }

    public void setErroEnviado(int erroEnviado)
    {
        this.erroEnviado = erroEnviado;
    }

    public boolean isDevolucaoEmbarcador() {
        return devolucaoEmbarcador;
    }

    public void setDevolucaoEmbarcador(boolean devolucaoEmbarcador) {
        this.devolucaoEmbarcador = devolucaoEmbarcador;
    }

    public Double getRaioBaixa() {
        return raioBaixa;
    }

    public void setRaioBaixa(Double raioBaixa) {
        this.raioBaixa = raioBaixa;
    }

    public int getDentroRaio() {
        return dentroRaio;
    }

    public void setDentroRaio(int dentroRaio) {
        this.dentroRaio = dentroRaio;
    }
}
