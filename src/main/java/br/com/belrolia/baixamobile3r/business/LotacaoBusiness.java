/*
 * Moves a "lotação" list to a new status. It writes one local delivery notification per package in
 * the list's trip and then saves the list with the status key. Both methods reject statuses that
 * require proof of delivery, and they carry the same notification data: the current time and the
 * last known location.
 */
package br.com.belrolia.baixamobile3r.business;

import android.content.Context;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.class_auxiliar.Usuario;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.Lista;
import br.com.belrolia.baixamobile3r.class_dao.NotificacaoBaixa;
import br.com.belrolia.baixamobile3r.enums.EnumStatus;
import br.com.belrolia.baixamobile3r.util.DateUtil;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class LotacaoBusiness {
    private final Context context;

    public LotacaoBusiness(Context context) {
        this.context = context;
    }

    /**
     * Example: for a trip with 3 packages, 3 unsent notifications are created, then the list is
     * saved once with enumStatus.getKey().
     */
    public void alterarParaProximoStatus(Lista lista, EnumStatus enumStatus) {

        // Statuses that require proof are refused with an error toast, and nothing is written.
        if (enumStatus.isExigeComprovante()) {
            Toasty.error(context, "Metodo incorreto", Toast.LENGTH_LONG).show();
            return;
        }

        ListasBusiness listasBusiness = new ListasBusiness(context);
        NotificacaoBaixaBusiness notificacaoBaixaBusiness = new NotificacaoBaixaBusiness(context);

        // When this returns null, no notifications are created but the list status below is still
        // updated.
        List<Encomenda> encomendas = listasBusiness.buscarListaViagemLotacao(lista.getIdDocumentoOperacional());

        if (encomendas != null) {

            for (Encomenda e : encomendas) {

                NotificacaoBaixa notificacaoBaixa = new NotificacaoBaixa();
                notificacaoBaixa.setDescricaoStatus(enumStatus.getValue());
                // Each notification starts as not sent and complete, so it waits to be sent to the
                // server by other code.
                notificacaoBaixa.setFgEnviado(false);
                notificacaoBaixa.setIdStatus(enumStatus.getKey());
                notificacaoBaixa.setLatitude(Usuario.Latitude);
                notificacaoBaixa.setLongitude(Usuario.Longitude);
                notificacaoBaixa.setIdEncomenda(e.getIdEncomenda());
                notificacaoBaixa.setFgCompleto(true);
                notificacaoBaixa.setDataIteracao(DateUtil.getDataAtual());

                notificacaoBaixaBusiness.criar(notificacaoBaixa);
            }
        }
        // The list is updated after the notifications; if one of the criar calls throws, the list
        // keeps its old status.
        lista.setIdStatus(enumStatus.getKey());
        listasBusiness.atualizarLista(lista);
    }

    /**
     * Follows the same steps and checks as alterarParaProximoStatus: reject statuses that require
     * proof, create one notification per package, then save the new list status.
     */
    public void alterarParaStatusFinalizador(Lista lista, EnumStatus enumStatus) {

        if (enumStatus.isExigeComprovante()) {
            Toasty.error(context, "Metodo incorreto", Toast.LENGTH_LONG).show();
            return;
        }

        ListasBusiness listasBusiness = new ListasBusiness(context);
        NotificacaoBaixaBusiness notificacaoBaixaBusiness = new NotificacaoBaixaBusiness(context);

        List<Encomenda> encomendas = listasBusiness.buscarListaViagemLotacao(lista.getIdDocumentoOperacional());

        if (encomendas != null) {

            for (Encomenda e : encomendas) {

                NotificacaoBaixa notificacaoBaixa = new NotificacaoBaixa();
                notificacaoBaixa.setDescricaoStatus(enumStatus.getValue());
                notificacaoBaixa.setFgEnviado(false);
                notificacaoBaixa.setIdStatus(enumStatus.getKey());
                notificacaoBaixa.setLatitude(Usuario.Latitude);
                notificacaoBaixa.setLongitude(Usuario.Longitude);
                notificacaoBaixa.setIdEncomenda(e.getIdEncomenda());
                notificacaoBaixa.setFgCompleto(true);
                notificacaoBaixa.setDataIteracao(DateUtil.getDataAtual());

                notificacaoBaixaBusiness.criar(notificacaoBaixa);
            }
        }
        lista.setIdStatus(enumStatus.getKey());
        listasBusiness.atualizarLista(lista);

    }


}
