/*
 * Maps one record of the volume_lido_db table through ORMLite, accessed through CustomDao, holding
 * what was read for a volume: AWB or ChaveNfe, a code, a search identifier type and a from-to
 * text. Unlike Volume, every field here is a column, including the completeness flag. The id
 * columns and both flags use wrapper types, so a row can leave them NULL; isCompletamenteLido
 * folds NULL into false, while getInseridoAutomaticamente passes NULL through.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "volume_lido_db", daoClass = CustomDao.class)
public class VolumeLido {

    @DatabaseField
    private String AWB;

    @DatabaseField
    private String ChaveNfe;

    @DatabaseField
    private String CodigoIndefinido;

    @DatabaseField
    private String CodigoVolume;

    /**
     * Primitive int, so an unset value is written as 0, not NULL.
     */
    @DatabaseField
    private int TipoIdentificadorBusca;

    @DatabaseField
    private String VolumesLidosDeAte;

    /**
     * Wrapper types let these ids be absent; their getters may return null, so callers must not
     * unbox them blindly.
     */
    @DatabaseField
    private Long IdEncomenda;

    @DatabaseField
    private Integer IdNotificacaoBaixa;

    @DatabaseField
    private Long IdDocumentoOperacional;

    @DatabaseField
    private Boolean InseridoAutomaticamente;

    @DatabaseField
    private Boolean CompletamenteLido;

    /**
     * Generated by the database on create; its column name differs from the one used in volume_db.
     */
    @DatabaseField(columnName = "_idVolumeLido", generatedId = true)
    private int _idVolumeLido;

    public int get_idVolumeLido() {
        return _idVolumeLido;
    }

    public void set_idVolumeLido(int _idVolumeLido) {
        this._idVolumeLido = _idVolumeLido;
    }

    public String getCodigoIndefinido() {
        return CodigoIndefinido;
    }

    public void setCodigoIndefinido(String codigoIndefinido) {
        CodigoIndefinido = codigoIndefinido;
    }

    public String getAWB() {
        return AWB;
    }

    public void setAWB(String AWB) {
        this.AWB = AWB;
    }

    public String getChaveNfe() {
        return ChaveNfe;
    }

    public void setChaveNfe(String chaveNfe) {
        ChaveNfe = chaveNfe;
    }

    public String getCodigoVolume() {
        return CodigoVolume;
    }

    public void setCodigoVolume(String codigoVolume) {
        CodigoVolume = codigoVolume;
    }

    public int getTipoIdentificadorBusca() {
        return TipoIdentificadorBusca;
    }

    public void setTipoIdentificadorBusca(int tipoIdentificadorBusca) {
        TipoIdentificadorBusca = tipoIdentificadorBusca;
    }

    public boolean isCompletamenteLido() {
        // Checks for null before unboxing, so null and false both give false.
        return CompletamenteLido != null && CompletamenteLido;
    }

    public void setCompletamenteLido(Boolean completamenteLido) {
        CompletamenteLido = completamenteLido;
    }

    public String getVolumesLidosDeAte() {
        return VolumesLidosDeAte;
    }

    public void setVolumesLidosDeAte(String volumesLidosDeAte) {
        VolumesLidosDeAte = volumesLidosDeAte;
    }

    public Long getIdEncomenda() {
        return IdEncomenda;
    }

    public void setIdEncomenda(Long idEncomenda) {
        IdEncomenda = idEncomenda;
    }

    public Integer getIdNotificacaoBaixa() {
        return IdNotificacaoBaixa;
    }

    public void setIdNotificacaoBaixa(Integer idNotificacaoBaixa) {
        IdNotificacaoBaixa = idNotificacaoBaixa;
    }

    public Long getIdDocumentoOperacional() {
        return IdDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(Long idDocumentoOperacional) {
        IdDocumentoOperacional = idDocumentoOperacional;
    }

    /**
     * Returns the raw Boolean, which may be null, unlike isCompletamenteLido.
     */
    public Boolean getInseridoAutomaticamente() {
        return InseridoAutomaticamente;
    }

    public void setInseridoAutomaticamente(Boolean inseridoAutomaticamente) {
        InseridoAutomaticamente = inseridoAutomaticamente;
    }
}
