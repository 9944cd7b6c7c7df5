/*
 * Fetches data from the EXTRATO_MOTORISTA endpoint for a date range, with an optional IdProduto
 * filter. The range comes from a preset EnumPeriodoExtrato counted back from DateUtil's current
 * date. When the period is null, it comes from the two date strings the caller passes instead.
 * param then pads both ends with a time of day before the map is posted. Building an instance
 * sends the request at once. The parsed result goes to delegate.sucesso, and failures go to
 * delegate.erro with a message that is never null.
 */
package br.com.belrolia.baixamobile3r.volley;

import android.content.Context;

import br.com.belrolia.baixamobile3r.delegate.DelegateApiAsyncResponse;
import br.com.belrolia.baixamobile3r.enums.EnumAPI;
import br.com.belrolia.baixamobile3r.enums.EnumPeriodoExtrato;
import br.com.belrolia.baixamobile3r.util.ApiUtil;
import br.com.belrolia.baixamobile3r.util.DateUtil;
import br.com.belrolia.baixamobile3r.util.GsonRequest;
import br.com.belrolia.baixamobile3r.util.MySingleton;
import br.com.belrolia.baixamobile3r.util.SessionManager;
import br.com.belrolia.baixamobile3r.util.VolleyTimeout;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class ExtratoVolley {

    private final Context context;
    /**
     * When non-null, the preset period is used and sDataInicial and sDataFinal are ignored.
     */
    private EnumPeriodoExtrato periodo;
    private String sDataInicial;
    private String sDataFinal;
    private DelegateApiAsyncResponse delegate;
    private final SessionManager sessionManager;
    private Integer idProduto;

    public ExtratoVolley(Context context,
                         EnumPeriodoExtrato periodo,
                         String sDataInicial,
                         String sDataFinal,
                         Integer idProduto,
                         DelegateApiAsyncResponse response) {

        this.context = context;
        this.sessionManager = new SessionManager(context);
        this.periodo = periodo;
        this.delegate = response;
        this.sDataInicial = sDataInicial;
        this.sDataFinal = sDataFinal;
        this.idProduto = idProduto;
        requestAPI();
    }

    /**
     * Both the start and end values need at least 10 characters, because only the first 10 are
     * kept; a shorter string, or a null one when periodo is null, makes substring throw before any
     * request is built.
     */
    private Map<String, String> param() {
        String dataInicial = "";
        String dataFinal = "";

        if (periodo != null) {
            // DIA starts today, SEMANA 8 days back and MES 31 days back; any other period falls to
            // the last branch, 91 days back.
            dataInicial = EnumPeriodoExtrato.DIA.equals(periodo) ? DateUtil.getDataAtual() :
                    EnumPeriodoExtrato.SEMANA.equals(periodo) ? DateUtil.getDataAtualMenosDias(8) :
                            EnumPeriodoExtrato.MES.equals(periodo) ? DateUtil.getDataAtualMenosDias(31) :
                                    DateUtil.getDataAtualMenosDias(91);
            // Each preset period ends on the current date.
            dataFinal = DateUtil.getDataAtual();
        } else {
            dataInicial = sDataInicial;
            dataFinal = sDataFinal;
        }

        // The first 10 characters of each value are kept and a start-of-day or end-of-day time is
        // appended. For DIA both ends come from getDataAtual, so they share the same first 10
        // characters and differ only in 00:00:00 versus 23:59:59.
        dataInicial = dataInicial.substring(0, 10) + " 00:00:00";
        dataFinal = dataFinal.substring(0, 10) + " 23:59:59";

        Map<String, String> param = new HashMap<>();
        param.put("IdMotorista", sessionManager.getId());
        param.put("TipoContratante", String.valueOf(sessionManager.getTipoContratante()));
        param.put("DataInicial", dataInicial);
        param.put("DataFinal", dataFinal);
        // The filter is sent only for a positive id: null, 0 or a negative value leaves IdProduto
        // out of the map.
        if (idProduto != null && idProduto > 0)
            param.put("IdProduto", idProduto.toString());
        return param;
    }

    /**
     * Metodo que realiza a requisicao para a API REST Realiza o post e retorna um RetornoVolley
     * <i>Requisicao POST</i>
     * <list>
     * Recebe na resposta um objeto RetornoVolley
     * </list>
     */
    public void requestAPI() {
        Map<String, String> header = ApiUtil.getHeader();
        Map<String, String> param = param();

        GsonRequest<RetornoVolley> myRequest = new GsonRequest<>(
                Request.Method.POST,
                EnumAPI.EXTRATO_MOTORISTA.getValue(),
                RetornoVolley.class,
                header,
                param,
                null,
                successListener(),
                errorListener());

        // Normal retry policy from VolleyTimeout, tagged ExtratoVolley.
        myRequest.setRetryPolicy(VolleyTimeout.recuperarTimeoutNormal("ExtratoVolley"));
        MySingleton.getInstance(context).addToRequestQueue(myRequest);
    }

    private Response.Listener<RetornoVolley> successListener() {
        return new Response.Listener<RetornoVolley>() {
            @Override
            public void onResponse(RetornoVolley response) {
                delegate.sucesso(response);
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The default covers a null error and any other type whose getMessage is null, so
                // erro always receives text.
                String msg = "Erro ao buscar o extrato";

                // In Volley, NoConnectionError is a subclass of NetworkError, so a missing
                // connection also takes this branch.
                if (error instanceof NetworkError) {
                    msg = "Sem conexão com a internet";
                } else if (error instanceof ServerError) {
                    msg = "Erro ao conectar com o servidor";
                } else if (error instanceof TimeoutError) {
                    msg = "Tempo de conexão com o servidor expirou";
                } else if (error != null && error.getMessage() != null) {
                    msg = error.getMessage();
                }

                delegate.erro(msg);
            }
        };
    }

}
