/*
 * Maps one row of notificacao_baixa_db through ORMLite with CustomDao, and also carries extra
 * values that live only in memory. Fields marked @DatabaseField are columns named after the field,
 * and IdNotificacaoBaixa is the key the database generates on insert. Volumes, ControleEnvio,
 * TipoContratante and Fotos have no annotation, so they are neither written nor read and come back
 * null on any loaded row. Primitive fields (int, long, boolean) are stored as 0 or false when
 * unset, while each boxed field (Long, Double, Integer) can hold null, which callers must check
 * before unboxing.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.class_auxiliar.FotoIntegracao;
import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(daoClass = CustomDao.class, tableName = "notificacao_baixa_db")
public class NotificacaoBaixa
{
    /**
     * ORMLite fills this in from the database after a create call, so it reads 0 before the first
     * insert. The column name is given explicitly but matches the field name.
     */
    @DatabaseField(generatedId = true, columnName = "IdNotificacaoBaixa")
    private int IdNotificacaoBaixa;

    @DatabaseField
    private int IdMotorista;

    /**
     * This is a primitive long marked as LONG, so the column cannot carry null and a missing value
     * is saved as 0. IdEncomenda below differs: its Long type lets it stay null.
     */
    @DatabaseField(dataType = DataType.LONG)
    private long IdDocumentoOperacional;

    @DatabaseField
    private Long IdEncomenda;

    /**
     * Latitude and Longitude are separate nullable Doubles, so a row may have one, both or
     * neither. Nothing here checks their ranges.
     */
    @DatabaseField
    private Double Latitude;
    @DatabaseField
    private Double Longitude;
    @DatabaseField
    private String DataIteracao;

    @DatabaseField
    private Integer IdStatus;

    /**
     * This is a primitive boolean, so it starts false on a new instance and its column never holds
     * null.
     */
    @DatabaseField
    private boolean FgOcorrencia;

    @DatabaseField
    private Integer IdTipoRecebedor;
    @DatabaseField
    private String NmRecebedor;

    @DatabaseField
    private Integer IdTipoDocumento;
    @DatabaseField
    private String NrDocumento;

    /**
     * This flag is stored independently of VlRaioBaixa. This class does not compute it from the
     * radius value or the coordinates; callers set it.
     */
    @DatabaseField
    private boolean FgDentroRaioBaixa;
    @DatabaseField
    private Double VlRaioBaixa;
    @DatabaseField
    private String ObsOcorrencia;


    /**
     * FgEnviado and FgCompleto are persisted flags that both start false. Setting them on the
     * object changes the table only once the instance is saved through its DAO.
     */
    @DatabaseField
    private boolean FgEnviado;

    @DatabaseField
    private boolean FgCompleto;

    /**
     * IdAgrupamento (Long) and GUIDAgrupamento (String) are independent nullable columns, and
     * nothing in this class keeps them consistent with each other.
     */
    @DatabaseField
    private Long IdAgrupamento;

    @DatabaseField
    private Integer IdOcorrencia;

    @DatabaseField
    private Integer IdTipoBaixa;

    @DatabaseField
    private String DescricaoStatus;


    @DatabaseField
    private String GUIDAgrupamento;

    @DatabaseField
    private Integer TipoIdentificadorBuscaVolume;

    @DatabaseField
    private Integer TipoIdentificadorBuscaFoto;

    @DatabaseField
    private Integer IdFormaPagamento;

    private List<VolumeLido> Volumes;

    /**
     * ControleEnvio and TipoContratante are likewise not persisted and read back as null on a
     * loaded row.
     */
    private Integer ControleEnvio;

    private Integer TipoContratante;

    @DatabaseField
    private Integer IdServico;

    @DatabaseField
    private String VersaoApp;

    @DatabaseField
    private String TokenInstalacao;

    @DatabaseField
    private String TokenNotificacao;

    /**
     * IdFotos is persisted as one text column, whereas the Fotos list below is not. Only this
     * string remains after a reload.
     */
    @DatabaseField
    private String IdFotos;

    private List<FotoIntegracao> Fotos;

    /**
     * FgAvariado and FgReversaAvulsa are nullable Integers rather than booleans, so each column
     * can store null or any int. Their getters may therefore return null.
     */
    @DatabaseField
    private Integer FgAvariado;

    @DatabaseField
    private Integer FgReversaAvulsa;

    public int getIdNotificacaoBaixa() {
        return IdNotificacaoBaixa;
    }

    public void setIdNotificacaoBaixa(int idNotificacaoBaixa) {
        IdNotificacaoBaixa = idNotificacaoBaixa;
    }

    public int getIdMotorista() {
        return IdMotorista;
    }

    public void setIdMotorista(int idMotorista) {
        IdMotorista = idMotorista;
    }

    /**
     * Returns 0 when the value was never set, since the field is primitive.
     */
    public long getIdDocumentoOperacional() {
        return IdDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(long idDocumentoOperacional) {
        IdDocumentoOperacional = idDocumentoOperacional;
    }

    public Long getIdEncomenda() {
        return IdEncomenda;
    }

    public void setIdEncomenda(Long idEncomenda) {
        IdEncomenda = idEncomenda;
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

    public Integer getIdStatus() {
        return IdStatus;
    }

    public void setIdStatus(Integer idStatus) {
        IdStatus = idStatus;
    }

    public boolean isFgOcorrencia() {
        return FgOcorrencia;
    }

    public void setFgOcorrencia(boolean fgOcorrencia) {
        FgOcorrencia = fgOcorrencia;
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

    public boolean isFgDentroRaioBaixa() {
        return FgDentroRaioBaixa;
    }

    public void setFgDentroRaioBaixa(boolean fgDentroRaioBaixa) {
        FgDentroRaioBaixa = fgDentroRaioBaixa;
    }

    public Double getVlRaioBaixa() {
        return VlRaioBaixa;
    }

    public void setVlRaioBaixa(Double vlRaioBaixa) {
        VlRaioBaixa = vlRaioBaixa;
    }

    public String getObsOcorrencia() {
        return ObsOcorrencia;
    }

    public void setObsOcorrencia(String obsOcorrencia) {
        ObsOcorrencia = obsOcorrencia;
    }

    public boolean isFgEnviado() {
        return FgEnviado;
    }

    public void setFgEnviado(boolean fgEnviado) {
        FgEnviado = fgEnviado;
    }

    public boolean isFgCompleto() {
        return FgCompleto;
    }

    public void setFgCompleto(boolean fgCompleto) {
        FgCompleto = fgCompleto;
    }

    public Long getIdAgrupamento() {
        return IdAgrupamento;
    }

    public void setIdAgrupamento(Long idAgrupamento) {
        IdAgrupamento = idAgrupamento;
    }

    public Integer getIdOcorrencia() {
        return IdOcorrencia;
    }

    public void setIdOcorrencia(Integer idOcorrencia) {
        IdOcorrencia = idOcorrencia;
    }

    public Integer getIdTipoBaixa() {
        return IdTipoBaixa;
    }

    public void setIdTipoBaixa(Integer idTipoBaixa) {
        IdTipoBaixa = idTipoBaixa;
    }

    public String getDescricaoStatus() {
        return DescricaoStatus;
    }

    public void setDescricaoStatus(String descricaoStatus) {
        DescricaoStatus = descricaoStatus;
    }

    public Integer getIdFormaPagamento() {
        return IdFormaPagamento;
    }

    public void setIdFormaPagamento(Integer idFormaPagamento) {
        IdFormaPagamento = idFormaPagamento;
    }

    /**
     * Returns the same list reference that setVolumes stored, not a copy, so a caller's edits to
     * the list are seen through this object.
     */
    public List<VolumeLido> getVolumes() {
        return Volumes;
    }

    public void setVolumes(List<VolumeLido> volumes) {
        Volumes = volumes;
    }

    public Integer getTipoIdentificadorBuscaVolume() {
        return TipoIdentificadorBuscaVolume;
    }

    public void setTipoIdentificadorBuscaVolume(Integer tipoIdentificadorBuscaVolume) {
        TipoIdentificadorBuscaVolume = tipoIdentificadorBuscaVolume;
    }

    public Integer getTipoIdentificadorBuscaFoto() {
        return TipoIdentificadorBuscaFoto;
    }

    public void setTipoIdentificadorBuscaFoto(Integer tipoIdentificadorBuscaFoto) {
        TipoIdentificadorBuscaFoto = tipoIdentificadorBuscaFoto;
    }

    public Integer getControleEnvio() {
        return ControleEnvio;
    }

    public void setControleEnvio(Integer controleEnvio) {
        ControleEnvio = controleEnvio;
    }

    public Integer getIdServico() {
        return IdServico;
    }

    public void setIdServico(Integer idServico) {
        IdServico = idServico;
    }

    public String getVersaoApp() {
        return VersaoApp;
    }

    public void setVersaoApp(String versaoApp) {
        VersaoApp = versaoApp;
    }

    public String getTokenInstalacao() {
        return TokenInstalacao;
    }

    public void setTokenInstalacao(String tokenInstalacao) {
        TokenInstalacao = tokenInstalacao;
    }

    public Integer getTipoContratante() {
        return TipoContratante;
    }

    public void setTipoContratante(Integer tipoContratante) {
        TipoContratante = tipoContratante;
    }

    public String getGUIDAgrupamento() {
        return GUIDAgrupamento;
    }

    public void setGUIDAgrupamento(String guidAgrupamento) {
        this.GUIDAgrupamento = guidAgrupamento;
    }

    public String getTokenNotificacao() {
        return TokenNotificacao;
    }

    public void setTokenNotificacao(String tokenNotificacao) {
        TokenNotificacao = tokenNotificacao;
    }

    public String getIdFotos() {
        return IdFotos;
    }

    public void setIdFotos(String idFotos) {
        IdFotos = idFotos;
    }

    /**
     * Like getVolumes, this returns the stored reference. It is null for any instance read from
     * the table until setFotos is called.
     */
    public List<FotoIntegracao> getFotos() {
        return Fotos;
    }

    public void setFotos(List<FotoIntegracao> fotos) {
        Fotos = fotos;
    }

    public Integer getFgAvariado() {
        return FgAvariado;
    }

    public void setFgAvariado(Integer fgAvariado) {
        FgAvariado = fgAvariado;
    }

    public Integer getFgReversaAvulsa() {
        return FgReversaAvulsa;
    }

    public void setFgReversaAvulsa(Integer fgReversaAvulsa) {
        FgReversaAvulsa = fgReversaAvulsa;
    }
}
