/*
 * Holds one photo's int id, an int type code and a blob name, each with a plain getter and setter;
 * the ints default to 0 and the name to null.
 */
package br.com.belrolia.baixamobile3r.class_auxiliar;

public class FotoIntegracao {
    private int IdFoto, TipoFoto;
    private String NomeAzureBlob;

    public int getIdFoto() {
        return IdFoto;
    }

    public void setIdFoto(int idFoto) {
        IdFoto = idFoto;
    }

    public int getTipoFoto() {
        return TipoFoto;
    }

    public void setTipoFoto(int tipoFoto) {
        TipoFoto = tipoFoto;
    }

    public String getNomeAzureBlob() {
        return NomeAzureBlob;
    }

    public void setNomeAzureBlob(String nomeAzureBlob) {
        NomeAzureBlob = nomeAzureBlob;
    }
}
