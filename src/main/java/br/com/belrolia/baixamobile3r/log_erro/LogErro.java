/*
 * Request body for the error-log upload. LogErroVolley serializes it with Gson, so the field names
 * IdMotorista and Encomendas become the JSON keys.
 */
package br.com.belrolia.baixamobile3r.log_erro;

import java.util.List;

public class LogErro {

    private int IdMotorista;
    private List<LogErroEncomenda> Encomendas;

    public int getIdMotorista() {
        return IdMotorista;
    }

    public void setIdMotorista(int idMotorista) {
        IdMotorista = idMotorista;
    }

    public List<LogErroEncomenda> getEncomendas() {
        return Encomendas;
    }

    public void setEncomendas(List<LogErroEncomenda> encomendas) {
        Encomendas = encomendas;
    }
}
