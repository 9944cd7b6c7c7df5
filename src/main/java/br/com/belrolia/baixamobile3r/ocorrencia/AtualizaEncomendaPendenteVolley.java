/*
 * Sends the encomenda ids that have occurrence history to the server and, for each one the server
 * reports as handled, puts the local encomenda back in route status. Building the object does all
 * the work: the constructor checks connectivity and either calls requestAPI at once or shows the
 * message and calls ControleTask.buscaTratativaOcorrencia with false. requestAPI builds the JSON
 * body from the history, queues a POST with fixed headers, and attaches the success and error
 * listeners below. The success listener updates each matching local encomenda, deletes its history
 * entry and refreshes the list fragment, while the error listener only shows a toast.
 */
package br.com.belrolia.baixamobile3r.ocorrencia;

import android.content.Context;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.controle_timertask.ControleTask;
import br.com.belrolia.baixamobile3r.encomenda.Encomenda;
import br.com.belrolia.baixamobile3r.encomenda.EncomendaBusiness;
import br.com.belrolia.baixamobile3r.encomenda.ResponseUpdateOrderPending;
import br.com.belrolia.baixamobile3r.encomenda.UpdateOrderPending;
import br.com.belrolia.baixamobile3r.enum_app.EnumAPI;
import br.com.belrolia.baixamobile3r.enum_app.EnumEncomendaStatus;
import br.com.belrolia.baixamobile3r.historico_baixa.HistoricoEncomenda;
import br.com.belrolia.baixamobile3r.historico_baixa.HistoricoFacade;
import br.com.belrolia.baixamobile3r.tab_lista.TabItemListaFragment;
import br.com.belrolia.baixamobile3r.util.Connectivity;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.GsonRequest;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.VolleySingleton;
import br.com.belrolia.baixamobile3r.util.VolleyTimeout;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtualizaEncomendaPendenteVolley {
    private Context context;
    private RequestQueue queue;
    private EncomendaBusiness encomendaBusiness;
    private SessionManager sessionManager;

    /**
     * No separate start call is needed, because constructing the object sends the request when
     * connected.
     */
    public AtualizaEncomendaPendenteVolley(Context context){
        this.context = context;
        queue = VolleySingleton.getInstance(this.context).getRequestQueue();
        encomendaBusiness  = new EncomendaBusiness(context);
        sessionManager = new SessionManager(context);
        // A null result means the device can reach the server; any other value is the text shown
        // to the user.
        String mensagemConexao = Connectivity.isConnect(context, sessionManager, "obter ocorrências tratadas!");
        if(mensagemConexao == null){
            requestAPI();
        }else {
            Toast.makeText(context, mensagemConexao, Toast.LENGTH_LONG).show();
            ControleTask.buscaTratativaOcorrencia(false,context);
        }
    }

    /**
     * Both authentication values come from EnumAPI constants, so every request from this class
     * sends the same pair.
     */
    private Map<String, String> header(){
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue());
        headers.put("SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue());
        return headers;
    }

    /**
     * Returns null when there is nothing to send, otherwise a body such as
     * {"encomendas":[{"IdEncomenda":5},{"IdEncomenda":9}],"IdMotorista":12} for history ids 5 and
     * 9 and driver 12.
     */
    private String obterEncomendasPendentes(){
        System.out.println(DateUtil.getDataAtual());
        System.out.println("Buscando Ocorrencia");

        // A stored driver id of 0 means no driver is in session, so no request is built.
        if(Integer.parseInt(sessionManager.getValue("id"))==0){
            return null;
        }
        HistoricoFacade hf = new HistoricoFacade(context);
        List<HistoricoEncomenda> listHistorico = hf.historicoOcorrenciaEnviadas();

        if(listHistorico == null ||(listHistorico != null && listHistorico.size() < 1) ){
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        if(listHistorico != null && listHistorico.size() > 0){
            try {
                JSONArray jsonArray  = new JSONArray();
                for (HistoricoEncomenda he: listHistorico) {

                    JSONObject jsonEncomenda = new JSONObject();
                    jsonEncomenda.put("IdEncomenda",he.getIdEncomenda());
                    jsonArray.put(jsonEncomenda);
                }
                jsonObject.put("encomendas",jsonArray);
                jsonObject.put("IdMotorista",Integer.parseInt(sessionManager.getValue("id")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

       return jsonObject.toString();
    }

    public void requestAPI(){

        Map<String, String>headers = header();
        String paramRequest = obterEncomendasPendentes();
        // Returning here queues nothing, so neither listener runs and no toast appears.
        if(paramRequest == null)   return;

        GsonRequest<ResponseUpdateOrderPending> gsonRequest = new GsonRequest<>(Request.Method.POST,
                EnumAPI.ATUALIZA_ENCOMENDA_PENDENTE.getValue(),
                ResponseUpdateOrderPending.class, headers, null, paramRequest,
                successListener(), errorListener());
        // The retry policy is looked up by this class name, so its timeout can differ from other
        // requests.
        gsonRequest.setRetryPolicy(VolleyTimeout.recuperarTimeout("AtualizaEncomendaPendenteVolley"));
        queue.add(gsonRequest);
    }

    private  Response.Listener<ResponseUpdateOrderPending> successListener(){

        return  new Response.Listener<ResponseUpdateOrderPending>() {
            @Override
            public void onResponse(ResponseUpdateOrderPending response) {
                try {
                    // A null or empty list from the server leaves local data and history
                    // untouched.
                    if(response.getEncomendas() != null&& response.getEncomendas().size() > 0){
                        List<Long> list = new ArrayList<>();
                        for (UpdateOrderPending updt:response.getEncomendas()) {
                            // Only the ids are collected first, so the matching local records can
                            // be loaded in one call.
                            list.add(Long.valueOf(updt.getIdEncomenda()));
                        }
                        List<Encomenda> encomendas = encomendaBusiness.getEncomendas(list);
                        HistoricoFacade hf = new HistoricoFacade(context);
                        // percorre lista de encomendas que vieram do servidor
                        //e atualiza as encomendas do banco
                        if(encomendas != null&& encomendas.size() > 0){
                            //todas as encomendas que estão na lista do servidor voltam
                            // para status Em Rota. porque ocorrencia foi tratada, e tirado
                            //da lista de historico
                            for ( Encomenda enc:encomendas) {
                                // Every loaded encomenda goes back to EM_ROTA and is flagged as
                                // handled, whether or not it has a treatment note.
                                enc.setIdStatus(EnumEncomendaStatus.EM_ROTA.getKey());
                                enc.setDescStatus(EnumEncomendaStatus.EM_ROTA.getValue());
                                enc.setFlagTratado(true);
                                //percorre a lista de tratativas para
                                //em caso de tratativa, seja adicionada
                                for(int i = 0; i < response.getEncomendas().size();i++){
                                    if(enc.getIdEncomenda().longValue()==
                                            response.getEncomendas().get(i).getIdEncomenda()){
                                        enc.setFgTratativa(true);
                                        enc.setObsTratativa(response.getEncomendas().get(i).getObsTratativa());

                                    }
                                }
                                // The record is saved before its history entry is removed; if the
                                // save throws, the catch below ends the loop and later records
                                // keep both their old status and their history.
                                encomendaBusiness.update(enc);
                                hf.apagarHistoricoEncomenda(enc.getIdEncomenda());
                            }
                           // The list is refreshed only when at least one local record was found
                           // and updated.
                           TabItemListaFragment.atualizarEncomendas(null);
                        }
                    }
                } catch (Exception ex) {
                    // Any failure while updating is only printed, so the user sees no message.
                    ex.printStackTrace();
                }

            }
        };
    }

    private Response.ErrorListener errorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Other VolleyError types leave erro null, and those failures show no toast.
                String erro = null;
                if (volleyError instanceof NetworkError) {
                    erro = "(Atualizar Encomenda Pendente) Sem conexão com a internet";
                } else if (volleyError instanceof ServerError) {
                    erro = "(Atualizar Encomenda Pendente) Erro ao conectar com o servidor";
                } else if (volleyError instanceof TimeoutError) {
                    erro = "(Atualizar Encomenda Pendente) Tempo de conexão com o servidor expirou";
                }

                if(erro!=null) Toast.makeText(context, erro,Toast.LENGTH_LONG).show();

            }
        };
    }





}
