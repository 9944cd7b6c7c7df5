/*
 * Records a delivery or pickup write-off in the background, then reports the result on the UI
 * thread. doInBackground takes the first RegistroEntrega, stores the current connectivity in
 * isOnLine and calls registrar. registrar stamps the session's last write-off date and sends the
 * record to one NotificacaoBaixaBusiness method, chosen by the record's kind. Any exception sets
 * erroRegistro. onPostExecute reads both flags after the background work ends. When online, it
 * starts the online notification integration. On failure it shows a Toast; on success it shows a
 * dialog whose OK closes the activity and broadcasts "reflesh_principal".
 */
package br.com.belrolia.baixamobile3r.asyncTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.belrolia.baixamobile3r.business.ListasBusiness;
import br.com.belrolia.baixamobile3r.business.LogBusiness;
import br.com.belrolia.baixamobile3r.business.NotificacaoBaixaBusiness;
import br.com.belrolia.baixamobile3r.class_auxiliar.RegistroEntrega;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.delegate.DelegateAlertAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.dialogs.AlertDialogUtil;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;
import br.com.belrolia.baixamobile3r.util.ConnectivityUtil;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class RegistrandoEntregaAsync extends AsyncTask<RegistroEntrega, Void, Void> {
    /**
     * The context serves the business classes, connectivity check, session, Toast and broadcast;
     * the activity is needed for the dialog and for finish().
     */
    private final Context context;
    private final Activity activity;
    /**
     * Stays false until doInBackground sets it, so reading it before the task runs gives false.
     */
    public boolean isOnLine;
    /**
     * Starts false and only the catch in registrar sets it to true.
     */
    private boolean erroRegistro;



    public RegistrandoEntregaAsync(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        isOnLine = false;
    }

    //////////////// Principal
    @Override
    protected Void doInBackground(RegistroEntrega... voids) {
        // Only the first argument is used, so execute() must be given at least one record; with
        // none, indexing the empty array throws.
        RegistroEntrega dados = voids[0];
        // Connectivity is checked once, before registering, so onPostExecute acts on the state
        // from the start of the task.
        isOnLine = ConnectivityUtil.isConnect(context);
        registrar(dados);
        return null;
    }

    //////////////////// Pós
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // This runs whether or not registration failed, and its callbacks are empty, so the
        // integration's outcome is not reported to the user.
        if(isOnLine){
            new NotificacaoBaixaBusiness(context).integrarNotificacaoBaixaOnLine(new DelegateAsyncResponse() {
                @Override
                public void sucesso() {}
                @Override
                public void erro(String mensagem) {}
            });
        }

        // Returning here skips the success dialog, so the activity stays open after an error.
        if(erroRegistro){
            Toast.makeText(context, "Erro ao registrar Baixa Coleta/Entrega!", Toast.LENGTH_LONG).show();
            return;
        }

        new AlertDialogUtil().alertSucesso(activity, "Baixa Coleta/Entrega", "Registrado com sucesso!", new DelegateAlertAsyncResponse() {

            @Override
            public void ok() {
                activity.finish();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("reflesh_principal"));
            }

            @Override
            public void sim() {

            }

            @Override
            public void nao() {

            }
        });
    }

    //////////////////// Cancelado
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    /////////////////////// Auxiliares
    private void registrar(RegistroEntrega registroEntrega){
        try{
            ListasBusiness listasBusiness = new ListasBusiness(context);
            NotificacaoBaixaBusiness business = new NotificacaoBaixaBusiness(context);

            SessionManager sessionManager = new SessionManager(context);
            // The date is stamped before any registration, so it is updated even when the
            // registration below throws.
            sessionManager.setDataUltimaBaixa(DateUtil.getDataAtual());

            // The flags are tested in this order and only the first true one is handled; if none
            // is true, nothing is registered, erroRegistro stays false and the success dialog
            // still appears.
            if(registroEntrega.isNORMAL()){
                List<Encomenda> encomendasBaixa = new ArrayList<>();

                // ENCOMENDA baixa one parcel looked up by its code, while AGRUPADOR takes every
                // parcel of the group that is on a route and en route; any other identifier leaves
                // the list empty and the loop does nothing.
                if(registroEntrega.getEnumIdentificadorBusca().equals(EnumIdentificadorBusca.ENCOMENDA)){
                    Encomenda encomenda = listasBusiness.getEncomenda(registroEntrega.getCodigoIdentificador());
                    encomendasBaixa.add(encomenda);
                }else if(registroEntrega.getEnumIdentificadorBusca().equals(EnumIdentificadorBusca.AGRUPADOR)){
                    encomendasBaixa = listasBusiness.getEncomendasAgrupadasEmRotaACaminho(registroEntrega.getGUIDAgrupamento());
                }

                for (Encomenda encomenda: encomendasBaixa) {
                    // Each parcel is first registered as en route to the recipient, then gets its
                    // delivery record.
                    business.registrarAcaminhoDestinatario(encomenda, false);

                    // An exception stops the loop, so with three grouped parcels failing on the
                    // second, the first stays registered, the third is never reached and
                    // erroRegistro becomes true.
                    business.registrarEntregaColeta(
                            encomenda,
                            registroEntrega.getTipoRecebedor(),
                            registroEntrega.getNomeRecebedor(),
                            registroEntrega.getTipoDocumento(),
                            registroEntrega.getNrDocumento(),
                            registroEntrega.getFormaPagamento(),
                            registroEntrega.getEnumIdentificadorBusca(),
                            registroEntrega.getObservacao()
                    );
                }

            }else if(registroEntrega.isLISTA_VIAGEM()){
                // Travel-list records pass the identifier code straight through, with no parcel
                // lookup and no payment form.
                business.registrarStatusFinalizadorLotacao(
                        registroEntrega.getCodigoIdentificador(),
                        registroEntrega.getTipoRecebedor(),
                        registroEntrega.getNomeRecebedor(),
                        registroEntrega.getTipoDocumento(),
                        registroEntrega.getNrDocumento(),
                        registroEntrega.getObservacao()
                );
            }else if(registroEntrega.isCOLETA_EMBARCADOR()){
                // Shipper pickups include the payment form, unlike the travel-list branch.
                business.registrarColetaEmbarcador(
                        registroEntrega.getCodigoIdentificador(),
                        registroEntrega.getTipoRecebedor(),
                        registroEntrega.getNomeRecebedor(),
                        registroEntrega.getTipoDocumento(),
                        registroEntrega.getNrDocumento(),
                        registroEntrega.getFormaPagamento(),
                        registroEntrega.getObservacao()
                );
            }
            else if(registroEntrega.isDEVOLUCAO_EMBARCADOR()){
                business.registrarDevolucaoEmbarcador(
                        registroEntrega.getCodigoIdentificador(),
                        registroEntrega.getTipoRecebedor(),
                        registroEntrega.getNomeRecebedor(),
                        registroEntrega.getTipoDocumento(),
                        registroEntrega.getNrDocumento(),
                        registroEntrega.getFormaPagamento(),
                        registroEntrega.getObservacao()
                );
            }
        }catch (Exception e){
            // Catches every Exception so the task still reaches onPostExecute and can show the
            // error Toast.
            erroRegistro = true;
            LogBusiness.stacktrace(context, e, RegistrandoOcorrenciaAsync.class.getSimpleName(), "registrar", null);
        }
    }
}
