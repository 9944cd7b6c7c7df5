/*
 * Carries the fields of a support request: a numeric id, subject, description, phone, a contractor
 * type and a list of attachment entries, each a map from string keys to string values. It only
 * stores and returns these values.
 */
package br.com.belrolia.baixamobile3r.class_auxiliar;

import java.util.HashMap;
import java.util.List;

public class Support {
    private int IdMotorista;
    private String Assunto;
    private String Descricao;
    private String Fone;
    /**
     * This is a boxed Integer, so it may be null, whereas IdMotorista is a primitive that defaults
     * to 0.
     */
    private Integer TipoContratante;
    private List<HashMap<String,String>> AnexoAzure;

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

    public Integer getTipoContratante() {
        return TipoContratante;
    }

    public void setTipoContratante(Integer tipoContratante) {
        TipoContratante = tipoContratante;
    }

    public List<HashMap<String,String>> getAnexoAzure() {
        return AnexoAzure;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getAnexoAzure.
     */
    public void setAnexoAzure(List<HashMap<String,String>> anexoAzure) {
        AnexoAzure = anexoAzure;
    }
}
