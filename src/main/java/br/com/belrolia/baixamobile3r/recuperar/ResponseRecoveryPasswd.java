/*
 * Holds the email-sending status of a password-recovery reply, in addition to whatever
 * RetornoVolley supplies.
 */
package br.com.belrolia.baixamobile3r.recuperar;

import br.com.belrolia.baixamobile3r.volley.RetornoVolley;

public class ResponseRecoveryPasswd extends RetornoVolley {

    /**
     * RecuperarVolley shows this text as the message of its status dialog.
     */
    private String StatusEnvioEmail;

    public String getStatusEnvioEmail() {
        return StatusEnvioEmail;
    }

    public void setStatusEnvioEmail( String statusEnvioEmail ) {
        StatusEnvioEmail = statusEnvioEmail;
    }
}
