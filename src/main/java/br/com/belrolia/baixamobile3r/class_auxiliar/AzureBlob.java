/*
 * Plain mutable holder for storage settings and one photo's upload details: strings for an
 * account, its key, two containers, two upload paths, an app path and a file name, plus a photo
 * type and a numeric id. Every field is public and also has a getter and setter, so a write
 * through either route changes the same value. Nothing is validated or defaulted, so the strings
 * and the type stay null and IdFoto stays 0 until a caller sets them.
 */
package br.com.belrolia.baixamobile3r.class_auxiliar;

import br.com.belrolia.baixamobile3r.enums.EnumTipoFoto;

public class AzureBlob {

    public String AccountName;
    public String AccountKey;
    public String ContainerComprovente;
    public String ContainerSuporte;
    public String CaminhoUploadSuporte;
    public String CaminhoUploadComprovante;
    public String PathApp;
    public String NomeArquivo;

    /**
     * Left null until setEnumTipoFoto or a direct write assigns it; no other field here is derived
     * from it.
     */
    public EnumTipoFoto enumTipoFoto;
    /**
     * Primitive int, so an id that was never set reads as 0 rather than null.
     */
    public int IdFoto;

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public String getAccountKey() {
        return AccountKey;
    }

    public void setAccountKey(String accountKey) {
        AccountKey = accountKey;
    }

    public String getContainerComprovente() {
        return ContainerComprovente;
    }

    public void setContainerComprovente(String containerComprovente) {
        ContainerComprovente = containerComprovente;
    }

    public String getContainerSuporte() {
        return ContainerSuporte;
    }

    public void setContainerSuporte(String containerSuporte) {
        ContainerSuporte = containerSuporte;
    }

    public String getCaminhoUploadSuporte() {
        return CaminhoUploadSuporte;
    }

    public void setCaminhoUploadSuporte(String caminhoUploadSuporte) {
        CaminhoUploadSuporte = caminhoUploadSuporte;
    }

    public String getCaminhoUploadComprovante() {
        return CaminhoUploadComprovante;
    }

    public void setCaminhoUploadComprovante(String caminhoUploadComprovante) {
        CaminhoUploadComprovante = caminhoUploadComprovante;
    }

    public String getPathApp() {
        return PathApp;
    }

    public void setPathApp(String pathApp) {
        PathApp = pathApp;
    }

    public String getNomeArquivo() {
        return NomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        NomeArquivo = nomeArquivo;
    }

    public EnumTipoFoto getEnumTipoFoto() {
        return enumTipoFoto;
    }

    public void setEnumTipoFoto(EnumTipoFoto enumTipoFoto) {
        this.enumTipoFoto = enumTipoFoto;
    }

    public int getIdFoto() {
        return IdFoto;
    }

    public void setIdFoto(int idFoto) {
        IdFoto = idFoto;
    }
}
