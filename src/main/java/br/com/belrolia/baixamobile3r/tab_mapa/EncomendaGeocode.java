/*
 * Holds one ORMLite-mapped geocoding result: a generated key, the order id, the latitude and
 * longitude found, and the location text that was geocoded. The field names double as column
 * names, which is why lookups filter on "IdEncomenda".
 */
package br.com.belrolia.baixamobile3r.tab_mapa;

import com.j256.ormlite.field.DatabaseField;

public class EncomendaGeocode {

    /**
     * Assigned by the database on create, so new objects leave it null.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private Long IdEncomenda;

    @DatabaseField
    private Double Latitude;

    @DatabaseField
    private Double Longitude;

    @DatabaseField
    private String Localidade;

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

    public String getLocalidade() {
        return Localidade;
    }

    public void setLocalidade(String localidade) {
        Localidade = localidade;
    }
}
