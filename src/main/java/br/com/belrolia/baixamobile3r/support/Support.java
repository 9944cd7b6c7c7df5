/*
 * Plain data holder for one support request. SupportVolley serializes it with a default Gson, so
 * each field name, capitals included, becomes a JSON key of the request body. Renaming a field
 * changes what the server receives.
 */
package br.com.belrolia.baixamobile3r.support;

import java.util.HashMap;
import java.util.List;

public class Support {
    private int IdMotorista;
    private String Assunto;
    private String Descricao;
    private String Fone;
    /**
     * Each map holds one attached image under the key "Anexo", as built by SupportFragment.
     */
    private List<HashMap<String, String>> suporteAnexo;

    public int getIdMotorista() {
        return IdMotorista;
    }

    public void setIdMotorista(int idMotorista) {
        IdMotorista = idMotorista;
    }

    public String getAssunto() {
        return Assunto;
    }

    public void setAssunto(String assunto) {
        Assunto = assunto;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public String getFone() {
        return Fone;
    }

    public void setFone(String fone) {
        Fone = fone;
    }

    public List<HashMap<String, String>> getSuporteAnexo() {
        return suporteAnexo;
    }

    public void setSuporteAnexo(List<HashMap<String, String>> suporteAnexo) {
        // Stores the caller's list reference. SupportFragment passes its own attach list and
        // clears it after a successful send, when the body has already been serialized.
        this.suporteAnexo = suporteAnexo;
    }
}
