/*
 * ORMLite entity stored in the devolucao table through CustomDao. It holds one record: an
 * operational document id, a loaded-volume count, a type code, coordinates, an occurrence type, a
 * linked Recebedor and a list of VolumeEncomenda. It implements Serializable, so the whole object,
 * including the Recebedor and the list, can be written as Java serialized data.
 */
package br.com.belrolia.baixamobile3r.devolucao_embarcador;

import br.com.belrolia.baixamobile3r.encomenda.VolumeEncomenda;
import br.com.belrolia.baixamobile3r.entrega.Recebedor;
import br.com.belrolia.baixamobile3r.orm.CustomDao;
import br.com.belrolia.baixamobile3r.orm.SerializableCollectionsType;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(daoClass = CustomDao.class, tableName = "devolucao")
public class Devolucao implements Serializable {

    /**
     * The database generates the id on insert, and the boxed Integer stays null until the object
     * is first created.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private Long idDocumentoOperacional;

    @DatabaseField
    private int volumesCarregado;

    @DatabaseField
    private int tipoDevolucao;

    /**
     * Boxed, so a missing coordinate is stored as null, not as 0.0, which is a real position.
     */
    @DatabaseField
    private Double latitude;

    @DatabaseField
    private Double longitude;

    @DatabaseField
    private int idTipoOcorrencia;

    /**
     * The Recebedor is written to idRecebedor as its id only. foreignAutoRefresh makes each read
     * of a Devolucao load the full Recebedor as well.
     */
    @DatabaseField(columnName = "idRecebedor", foreign = true, foreignAutoRefresh = true)
    private Recebedor recebedor;

    /**
     * The whole list goes into this one column through the custom SerializableCollectionsType
     * persister, not into rows of a related table. Its volumes therefore can't be filtered in SQL,
     * and an update rewrites the complete list.
     */
    @DatabaseField(persisterClass = SerializableCollectionsType.class)
    private List<VolumeEncomenda> volumesOcorrecia;

    //region GetSets

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getIdDocumentoOperacional() {
        return idDocumentoOperacional;
    }

    public void setIdDocumentoOperacional(Long idDocumentoOperacional) {
        this.idDocumentoOperacional = idDocumentoOperacional;
    }

    public int getVolumesCarregado() {
        return volumesCarregado;
    }

    public void setVolumesCarregado(int volumesCarregado) {
        this.volumesCarregado = volumesCarregado;
    }

    public int getTipoDevolucao() {
        return tipoDevolucao;
    }

    public void setTipoDevolucao(int tipoDevolucao) {
        this.tipoDevolucao = tipoDevolucao;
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

    public int getIdTipoOcorrencia() {
        return idTipoOcorrencia;
    }

    public void setIdTipoOcorrencia(int idTipoOcorrencia) {
        this.idTipoOcorrencia = idTipoOcorrencia;
    }

    public Recebedor getRecebedor() {
        return recebedor;
    }

    public void setRecebedor(Recebedor recebedor) {
        this.recebedor = recebedor;
    }

    public List<VolumeEncomenda> getVolumesOcorrecia() {
        return volumesOcorrecia;
    }

    public void setVolumesOcorrecia(List<VolumeEncomenda> volumesOcorrecia) {
        this.volumesOcorrecia = volumesOcorrecia;
    }

    //endregion
}
