/*
 * Holds the settings sent by the server as one ORMLite row in the configuracoes table, with each
 * column name set explicitly to match its field. Flags are stored as numbers and exposed as
 * booleans that are true only for the value 1, so 0, 2 or any other number reads as false. The int
 * flags read 0 when unset, while the Integer flags and the radius can be null, and their getters
 * treat a null flag as false.
 */
package br.com.belrolia.baixamobile3r.configuracoes;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = CustomDao.class, tableName = "configuracoes")
public class Configuracoes {

    /**
     * Generated on insert; createOrUpdate in ConfiguracoesBusiness uses this value to choose
     * between insert and update.
     */
    @DatabaseField(generatedId = true)
    private int IdMobile;

    @DatabaseField(columnName = "FgExigeRecebedor")
    private int FgExigeRecebedor;

    @DatabaseField(columnName = "FgRecortaFotoComprovante")
    private int FgRecortaFotoComprovante;

    @DatabaseField(columnName = "FgMostraFone")
    private int FgMostraFone;

    @DatabaseField(columnName = "FgEnviaSMS")
    private int FgEnviaSMS;

    @DatabaseField(columnName = "mostraValorPagamento")
    private int mostraValorPagamento;

    @DatabaseField(columnName = "validarVolumesBaixa")
    private int validarVolumesBaixa;

    /**
     * Boxed so that a missing value stays null; the is-getters test for null before comparing,
     * which avoids a NullPointerException from unboxing.
     */
    @DatabaseField(columnName = "FgControlaRaioBaixa")
    private Integer FgControlaRaioBaixa;

    @DatabaseField(columnName = "FgBloqueiaRaioBaixa")
    private Integer FgBloqueiaRaioBaixa;

    /**
     * Returned as-is by getRaioBaixa and may be null; no conversion is applied in this class.
     */
    @DatabaseField(columnName = "VlRaioBaixa")
    private Double VlRaioBaixa;

    @DatabaseField(columnName = "FgExigeFotoProduto")
    private Integer FgExigeFotoProduto;

    @DatabaseField(columnName = "FgExigeFotoEntregaColeta")
    private Integer FgExigeFotoEntregaColeta;

    public int getIdMobile() {
        return IdMobile;
    }

    public void setIdMobile(int idMobile) {
        IdMobile = idMobile;
    }

    /**
     * Example: a stored 1 gives true, while 0 or 2 gives false.
     */
    public boolean isFgExigeRecebedor() {
        return FgExigeRecebedor == 1;
    }

    public void setFgExigeRecebedor(int fgExigeRecebedor) {
        FgExigeRecebedor = fgExigeRecebedor;
    }

    public boolean isFgRecortaFotoComprovante() {
        return FgRecortaFotoComprovante == 1;
    }

    public void setFgRecortaFotoComprovante(int fgRecortaFotoComprovante) {
        FgRecortaFotoComprovante = fgRecortaFotoComprovante;
    }

    public boolean isFgMostraFone() {
        return FgMostraFone == 1;
    }

    public void setFgMostraFone(int fgMostraFone) {
        FgMostraFone = fgMostraFone;
    }

    public void setFgEnviaSMS(int fgEnviaSMS) {
        FgEnviaSMS = fgEnviaSMS;
    }

    public boolean isFgEnviaSMS() {
        return FgEnviaSMS == 1;
    }

    public boolean isMostraValorPagamento() {
        return mostraValorPagamento == 1;
    }

    public void setMostraValorPagamento(int mostraValorPagamento) {
        this.mostraValorPagamento = mostraValorPagamento;
    }

    public boolean isValidarVolumesBaixa() {
        return validarVolumesBaixa == 1;
    }

    public void setValidarVolumesBaixa(int validarVolumesBaixa) {
    }

    /**
     * Example: null or 0 gives false, and only 1 gives true.
     */
    public boolean isControlaRaioBaixa() {
        return FgControlaRaioBaixa != null && FgControlaRaioBaixa == 1;
    }

    public void setControlaRaioBaixa(Integer fgControlaRaioBaixa) {
        FgControlaRaioBaixa = fgControlaRaioBaixa;
    }

    public boolean isBloqueiaRaioBaixa() {
        return FgBloqueiaRaioBaixa != null && FgBloqueiaRaioBaixa == 1;
    }

    public void setBloqueiaRaioBaixa(Integer fgBloqueiaRaioBaixa) {
        FgBloqueiaRaioBaixa = fgBloqueiaRaioBaixa;
    }

    public Double getRaioBaixa() {
        return VlRaioBaixa;
    }

    public void setRaioBaixa(Double raioBaixa) {
        VlRaioBaixa = raioBaixa;
    }

    public boolean isExigeFotoProduto() {
        return FgExigeFotoProduto != null && FgExigeFotoProduto == 1;
    }

    public void setExigeFotoProduto(Integer fgExigeFotoProduto) {
        FgExigeFotoProduto = fgExigeFotoProduto;
    }

    public boolean isExigeFotoEntregaColeta() {
        return FgExigeFotoEntregaColeta != null && FgExigeFotoEntregaColeta == 1;
    }

    public void setExigeFotoEntregaColeta(Integer fgExigeFotoEntregaColeta) {
        FgExigeFotoEntregaColeta = fgExigeFotoEntregaColeta;
    }
}
