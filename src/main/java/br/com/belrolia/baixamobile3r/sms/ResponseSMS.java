/*
 * Reply of the SMS-order request: a list of orders, each with its SMS records, plus a response
 * text and a return status.
 */
package br.com.belrolia.baixamobile3r.sms;

import java.io.Serializable;
import java.util.List;

public class ResponseSMS implements Serializable {

    /**
     * May arrive null or empty; the success listener in RequestSmsOrderVolley checks both before
     * looping.
     */
    private List< OrderSMS > encomendas;
    private String Resposta;
    private String StatusRetorno;

    public List< OrderSMS > getEncomendas() {
        return encomendas;
    }

    public void setEncomendas( List< OrderSMS > encomendas ) {
        this.encomendas = encomendas;
    }

    public String getResposta() {
        return Resposta;
    }

    public void setResposta( String resposta ) {
        Resposta = resposta;
    }

    public String getStatusRetorno() {
        return StatusRetorno;
    }

    public void setStatusRetorno( String statusRetorno ) {
        StatusRetorno = statusRetorno;
    }

}
