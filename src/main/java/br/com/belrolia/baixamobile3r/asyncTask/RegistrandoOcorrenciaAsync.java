/*
 * Records a delivery occurrence (a problem status with a note) in the background and reports the
 * result in the UI. doInBackground takes the first RegistroOcorrencia, stores connectivity in
 * isOnLine and calls registrar. registrar stamps the last write-off date, reads the status and
 * note once, and dispatches on the record's kind to a NotificacaoBaixaBusiness method. A failure
 * clears registrado. onPostExecute may start online notification integration, then shows either an
 * error Toast or a success dialog whose OK broadcasts "reflesh_principal" and closes the activity.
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
import br.com.belrolia.baixamobile3r.class_auxiliar.RegistroOcorrencia;
import br.com.belrolia.baixamobile3r.class_dao.Encomenda;
import br.com.belrolia.baixamobile3r.class_dao.StatusOcorrencia;
import br.com.belrolia.baixamobile3r.delegate.DelegateAlertAsyncResponse;
import br.com.belrolia.baixamobile3r.delegate.DelegateAsyncResponse;
import br.com.belrolia.baixamobile3r.dialogs.AlertDialogUtil;
import br.com.belrolia.baixamobile3r.enums.EnumIdentificadorBusca;
import br.com.belrolia.baixamobile3r.util.ConnectivityUtil;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class RegistrandoOcorrenciaAsync extends AsyncTask<RegistroOcorrencia, Void, Void> {
    private final Context context;
    private final Activity activity;
    public boolean isOnLine;
    /**
     * Starts true, so success is assumed unless the catch in registrar sets it to false.
     */
    private boolean registrado = true;



    public RegistrandoOcorrenciaAsync(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        isOnLine = false;
    }

    ///////////// Pré Metodos
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    //////////////// Principal
    @Override
    protected Void doInBackground(RegistroOcorrencia... voids) {
        // Only the first argument is read; execute() needs at least one record, or the array
        // access throws.
        RegistroOcorrencia dados = voids[0];
        // Checked once before registering; onPostExecute uses this value, not the connectivity at
        // the moment it runs.
        isOnLine = ConnectivityUtil.isConnect(context);
        registrar(dados);
        return null;
    }

    //////////////////// Pós
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // Runs even after a failed registration, and its empty callbacks discard the result.
        if(isOnLine){
            new NotificacaoBaixaBusiness(context).integrarNotificacaoBaixaOnLine(new DelegateAsyncResponse() {
                @Override
                public void sucesso() {}
                @Override
                public void erro(String mensagem) {}
            });
        }

        if(!registrado){
            Toast.makeText(context, "Erro ao registrar ocorrência.", Toast.LENGTH_LONG).show();
            return;
        }

        new AlertDialogUtil().alertSucesso(activity, "Baixa Ocorrência", "Ocorrência registrada com sucesso!", new DelegateAlertAsyncResponse() {

            @Override
            public void ok() {
                // Here the refresh broadcast is sent before finish(), the reverse of the order
                // used after a delivery write-off.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("reflesh_principal"));
                activity.finish();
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
    private void registrar(RegistroOcorrencia registroOcorrencia){
        try{
            ListasBusiness listasBusiness = new ListasBusiness(context);
            NotificacaoBaixaBusiness business = new NotificacaoBaixaBusiness(context);

            SessionManager sessionManager = new SessionManager(context);
            // Stamped before the branches run, so the date changes even if registration then
            // throws.
            sessionManager.setDataUltimaBaixa(DateUtil.getDataAtual());

            // Status and note are read once and shared by every branch and every parcel in the
            // loop.
            StatusOcorrencia statusOcorrencia = registroOcorrencia.getStatusOcorrencia();
            String strObsOcorrencia = registroOcorrencia.getStrObsOcorrencia();

            // The first matching flag wins; with no flag set, nothing is registered and the
            // success dialog still shows.
            if(registroOcorrencia.isNORMAL()){
                List<Encomenda> encomendasBaixa = new ArrayList<>();

                // A single parcel is looked up by code for ENCOMENDA, or all en-route parcels of
                // the group for AGRUPADOR; any other identifier leaves the list empty.
                if(registroOcorrencia.getEnumIdentificadorBusca().equals(EnumIdentificadorBusca.ENCOMENDA)){
                    encomendasBaixa.add(listasBusiness.getEncomenda(registroOcorrencia.getCodigoIdentificador()));
                }else if(registroOcorrencia.getEnumIdentificadorBusca().equals(EnumIdentificadorBusca.AGRUPADOR)){
                    encomendasBaixa = listasBusiness.getEncomendasAgrupadasEmRotaACaminho(registroOcorrencia.getGUIDAgrupamento());
                }

                for (Encomenda encomenda: encomendasBaixa) {
                    // Each parcel is marked en route to the recipient before the occurrence is
                    // recorded on it.
                    business.registrarAcaminhoDestinatario(encomenda, false);

                    // If this throws mid-loop, earlier parcels keep their occurrence and later
                    // ones get none, while registrado becomes false.
                    business.registrarOcorrencia(
                            encomenda,
                            statusOcorrencia,
                            strObsOcorrencia,
                            registroOcorrencia.getEnumIdentificadorBusca()
                    );
                }

            }else if(registroOcorrencia.isNORMAL_FINALIZAR()){
                // NORMAL_FINALIZAR records the occurrence in a batch keyed only by the identifier
                // code, without the per-parcel loop.
                business.registrarOcorrenciaEmLote(
                        registroOcorrencia.getCodigoIdentificador(),
                        statusOcorrencia,
                        strObsOcorrencia
                );
            }else if(registroOcorrencia.isLISTA_VIAGEM()){
                business.registrarOcorrenciaLotacao(
                        registroOcorrencia.getCodigoIdentificador(),
                        statusOcorrencia,
                        strObsOcorrencia
                );
            }else if(registroOcorrencia.isCOLETA_EMBARCADOR()){
                business.registrarOcorrenciaColetaEmbarcador(
                        registroOcorrencia.getCodigoIdentificador(),
                        statusOcorrencia,
                        strObsOcorrencia
                );
            }
            else if(registroOcorrencia.isDEVOLUCAO_EMBARCADOR()){
                business.registrarOcorrenciaDevolucaoEmbarcador(
                        registroOcorrencia.getCodigoIdentificador(),
                        statusOcorrencia,
                        strObsOcorrencia
                );
            }
        }catch (Exception e){
            // Clearing the flag makes onPostExecute show the error Toast instead of the dialog.
            registrado = false;
            LogBusiness.stacktrace(context, e, RegistrandoOcorrenciaAsync.class.getSimpleName(), "registrar", null);
        }
    }
}
