/*
 * Callback pair that an asynchronous task uses to report either a result (an error flag, a
 * BaixaEncomendaDTO list and an EnumEncomendaStatus) or a cancellation carrying one boolean.
 */
package br.com.belrolia.baixamobile3r.lotacao;

import br.com.belrolia.baixamobile3r.dto.BaixaEncomendaDTO;
import br.com.belrolia.baixamobile3r.enum_app.EnumEncomendaStatus;

import java.util.List;

public interface DelegateLotacaoAsyncResponse {

    void processFinish(boolean hasError, List<BaixaEncomendaDTO> baixaList, EnumEncomendaStatus enumEncomendaStatus);

    void processCanceled(boolean value);

}
