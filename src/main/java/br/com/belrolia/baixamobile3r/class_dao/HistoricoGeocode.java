/*
 * Maps one row of historico_geocode_db through ORMLite and CustomDao, pairing an IdEncomenda with
 * a Latitude and Longitude.
 */
package br.com.belrolia.baixamobile3r.class_dao;

import br.com.belrolia.baixamobile3r.orm.CustomDao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "historico_geocode_db", daoClass = CustomDao.class)
public class HistoricoGeocode {

    /**
     * Because the key is a boxed Integer, a new object holds null until the DAO inserts it and
     * ORMLite writes the generated value back; the other three fields may also stay null.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private Long IdEncomenda;
    @DatabaseField
    private Double Latitude;
    @DatabaseField
    private Double Longitude;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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
}
