/*
 * Keeps a Recebedor and an Ocorrencia in memory across activity recreation, such as a rotation,
 * through a retained fragment with plain setters and getters.
 */
package br.com.belrolia.baixamobile3r.entrega;

import android.app.Fragment;
import android.os.Bundle;

import br.com.belrolia.baixamobile3r.ocorrencia.Ocorrencia;

public class RetainedFragment extends Fragment {

    // data object we want to retain
    private Recebedor data;
    private Ocorrencia dataOcor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setRetainInstance(true) keeps this instance and both fields when the host activity is
        // rebuilt; they are still lost if the process ends.
        super.onCreate(savedInstanceState);
        // retain this fragment
        setRetainInstance(true);
    }


    public void setData(Recebedor data) {
        this.data = data;
    }

    public Recebedor getData() {
        return data;
    }

    public void setDataOcor(Ocorrencia dataOcor) {
        this.dataOcor = dataOcor;
    }

    public Ocorrencia getDataOcor() {
        return dataOcor;
    }
}
