/*
 * Requests a driver's statement from the EXTRATO_MOTORISTA endpoint and copies the returned rows
 * into local storage before notifying the caller. The constructor stores its arguments and checks
 * connectivity; if no message comes back it sends the POST at once, otherwise it only shows a
 * toast. The date range comes from a period enum or, when the period is null, from the two given
 * dates, and the driver id comes from the session. The success listener rebuilds the local Extrato
 * rows and calls suecesso, while a parse failure or a Volley error reaches the delegate's
 * insucesso.
 */
package br.com.belrolia.baixamobile3r.extrato;

import android.content.Context;
import android.widget.Toast;

import br.com.belrolia.baixamobile3r.enums.EnumAPI;
import br.com.belrolia.baixamobile3r.util.Connectivity;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.GsonRequest;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.MySingleton;
import br.com.belrolia.baixamobile3r.util.VolleyTimeout;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ExtratoVolley {

    private Context context;
    private RequestQueue queue;
    private SessionManager sessionManager;
    private ExtratoBusiness extratoBusiness;
    /**
     * When non-null, decides the date range, and the two date strings are ignored.
     */
    private EnumPeriodo periodo;
    private DelegateExtratoAsync delegateExtratoAsync;
    private String sDataInicial;
    private String sDataFinal;
    private Integer idProduto;

    public ExtratoVolley(Context context,
                         EnumPeriodo periodo,
                         String sDataInicial,
                         String sDataFinal,
                         Integer idProduto,
                         DelegateExtratoAsync delegateExtratoAsync){
        this.context = context;
        queue = MySingleton.getInstance(context).getRequestQueue();
        sessionManager = new SessionManager(context);
        extratoBusiness = new ExtratoBusiness(context);
        this.periodo = periodo;
        this.delegateExtratoAsync = delegateExtratoAsync;
        this.sDataInicial = sDataInicial;
        this.sDataFinal  = sDataFinal;
        this.idProduto = idProduto;

        // A null message means the request can be sent; with a message, no request is made and the
        // delegate is not called.
        String msg = Connectivity.isConnect(context, sessionManager, "extrato motorista");

        if(msg == null){
            requestAPI();
        }else{
            Toast.makeText(context,msg, Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Authentication header pair, with both values read from EnumAPI.
     */
    private Map<String, String> header(){
        Map<String, String> header = new HashMap<>();
        header.put("CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue());
        header.put("SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue());
        return header;
    }

    /**
     * Builds the form fields. Both dates are cut to their first 10 characters and widened to the
     * whole day, so dd/mm/yyyy input becomes a start at 00:00:00 and an end at 23:59:59; strings
     * shorter than 10 characters would make substring throw.
     */
    private Map<String, String> param(){
        Map<String, String> param = new HashMap<>();
        String periodoInicial = null;
        String periodoFinal = null;

        // Period ranges end today and start today, 8, 31 or 91 days back; any period other than
        // DIA, SEMANA or MES falls into the 91-day case.
        if(periodo != null) {
            if (EnumPeriodo.DIA.equals(periodo)) {
                periodoInicial = DateUtil.getDataAtual();
            } else if (EnumPeriodo.SEMANA.equals(periodo)) {
                periodoInicial = DateUtil.getDataAtualMenosDias(8);
            } else if (EnumPeriodo.MES.equals(periodo)) {
                periodoInicial = DateUtil.getDataAtualMenosDias(31);
            } else {
                periodoInicial = DateUtil.getDataAtualMenosDias(91);
            }
            periodoFinal = DateUtil.getDataAtual();
        }else{
            periodoInicial = this.sDataInicial;
            periodoFinal = this.sDataFinal;
        }
        periodoInicial = periodoInicial.substring(0,10)  + " 00:00:00";
        periodoFinal = periodoFinal.substring(0,10) + " 23:59:59";


        param.put("IdMotorista", sessionManager.getValue("id"));
        param.put("DataInicial", periodoInicial );
        param.put("DataFinal", periodoFinal );

        // IdProduto is sent only for a positive id, so null or 0 leaves the request without a
        // product filter.
        if(this.idProduto != null && this.idProduto > 0 ){
            param.put("IdProduto", String.valueOf(this.idProduto));
        }

        return param;
    }

    /**
     * Sends a POST with form params and parses the response into ExtratoMotorista; timeouts and
     * retries come from VolleyTimeout.
     */
    public void requestAPI(){
        Map<String, String> header = header();
        Map<String, String> param = param();

        GsonRequest<ExtratoMotorista> req = new GsonRequest<ExtratoMotorista>(
                Request.Method.POST,
                EnumAPI.EXTRATO_MOTORISTA.getValue(),
                ExtratoMotorista.class,
                header,
                param,
                null,
                successListener(),
                errorListener());

        req.setRetryPolicy(VolleyTimeout.recuperarTimeoutNormal("ExtratoVolley"));

        queue.add(req);
    }

    private Response.Listener<ExtratoMotorista> successListener(){

        Response.Listener<ExtratoMotorista> response = new Response.Listener<ExtratoMotorista>() {

            @Override
            public void onResponse(ExtratoMotorista ext) {
                try {
                    // Only a non-empty list replaces the store; a null or empty response leaves it
                    // as it is and still reports success.
                    if(ext != null && ext.getExtratoMotorista() != null && ext.getExtratoMotorista().size() > 0){
                        extratoBusiness.deleteAll();
                        // Each dtLista must parse as dd/MM/yyyy, and rows get ids 1..n from their
                        // position in the response.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        for (int i = 0; i < ext.getExtratoMotorista().size(); i++){
                            ExtratoDto extDto = ext.getExtratoMotorista().get(i);
                            Date d = dateFormat.parse(extDto.getDtLista());
                            Extrato extrato = new Extrato();
                            extrato.setId(i+1);
                            extrato.setIdDocumentoOperacional(extDto.getIdDocumentoOperacional());
                            extrato.setDataLista(d);
                            extrato.setDescricao(extDto.getDescTipo());
                            extrato.setQtdeEncomendas(extDto.getQdEncomenda());
                            extrato.setValorTotalPeso(extDto.getVlTotalPeso());
                            extrato.setValorMetrosCubico(extDto.getVlMetrosCubicos());
                            extrato.setQtdeFinalizadas(extDto.getQtdFinalizadas());
                            extrato.setPercentualFinalizadas(extDto.getPcFinalizadas());
                            extrato.setQtdeOcorrencias(extDto.getQtdOcorrencia());
                            extrato.setPercentualOcorrencias(extDto.getPcOcorrencia());
                            extrato.setValor(extDto.getVlAPagar());
                            extratoBusiness.salvarOrUpdate(extrato);
                        }
                    }

                }catch (Exception e) {
                    // Any failure in the try block, including a date that does not parse, reports
                    // an error and skips suecesso; rows saved before the failure stay in the store
                    // because deleteAll already ran.
                    delegateExtratoAsync.insucesso("Erro na consulta de dados");
                    return;
                }
                delegateExtratoAsync.suecesso();
            }
        };

        return response;
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Maps the Volley error class to a message; other errors use their own message,
                // which can be null.
                String msg = null;
                if (error instanceof NetworkError) {
                    msg = "(Extrato Motorista) Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    msg = "(Extrato Motorista) Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    msg = "(Extrato Motorista) Tempo de conexão com o servidor expirou";
                } else {
                    if(error != null)
                        msg = "(Extrato Motorista) " + error.getMessage();
                }

                // The message is both toasted here and passed to the delegate, which in
                // ExtratoFragment also shows it in a dialog.
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                delegateExtratoAsync.insucesso(msg);
            }
        };
    }
}
