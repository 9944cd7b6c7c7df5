/*
 * Pairs an integer action selection with the list of VolumeLido items read, storing both as given
 * with no checks.
 */
package br.com.belrolia.baixamobile3r.class_auxiliar;

import br.com.belrolia.baixamobile3r.class_dao.VolumeLido;

import java.util.List;

public class TempLotacao {
    private int comboAcao;
    private List<VolumeLido> volumesLidos;

    public int getComboAcao() {
        return comboAcao;
    }

    public void setComboAcao(int comboAcao) {
        this.comboAcao = comboAcao;
    }

    public List<VolumeLido> getVolumesLidos() {
        return volumesLidos;
    }

    /**
     * Stores the given list reference itself, so the caller's later edits to that list are visible
     * here.
     */
    public void setVolumesLidos(List<VolumeLido> volumesLidos) {
        this.volumesLidos = volumesLidos;
    }

}
