/*
 * Holds the list of ExtratoDto rows that GsonRequest fills from the statement response.
 */
package br.com.belrolia.baixamobile3r.extrato;

import java.util.List;

public class ExtratoMotorista {

    private List<ExtratoDto> extratoMotorista;

    public List<ExtratoDto> getExtratoMotorista() {
        return extratoMotorista;
    }

    public void setExtratoMotorista(List<ExtratoDto> extratoMotorista) {
        this.extratoMotorista = extratoMotorista;
    }
}
