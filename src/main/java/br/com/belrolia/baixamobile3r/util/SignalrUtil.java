/*
 * Manages one process-wide SignalR hub connection held in a static field. iniciarConexao builds it
 * with the authentication headers from header() and starts it, or restarts an existing one that
 * isn't CONNECTED. fecharConexao stops and discards it. Status queries treat a null connection as
 * DISCONNECTED.
 */
package br.com.belrolia.baixamobile3r.util;

import android.util.Log;

import br.com.belrolia.baixamobile3r.enums.EnumAPI;

import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.microsoft.signalr.HubConnectionState;

import java.util.HashMap;
import java.util.Map;

public class SignalrUtil {



    /**
     * Public and mutable; null before the first iniciarConexao and after fecharConexao succeeds.
     */
    public static HubConnection hubConnection;

    public static void iniciarConexao(){
        try {
            if(hubConnection == null){
                hubConnection = HubConnectionBuilder.create(EnumAPI.SIGNALR.getValue()).withHeaders(SignalrUtil.header()).build();
                // The result of start() is not awaited here.
                hubConnection.start();
            }else{
                if(!isConectado()) {
                    hubConnection.start();
                }
            }
        }catch (Exception e){
            Log.println(Log.ERROR, "Signalr iniciarConexao()", e.toString());
        }
    }

    public static HubConnection getHubConnection(){
        return hubConnection;
    }

    public static void fecharConexao(){
        try {
            // Only a CONNECTED connection is stopped and nulled; one in any other state is kept as
            // is.
            if(isConectado()){
                hubConnection.stop();
                hubConnection = null;
            }
        }catch (Exception e){
            Log.println(Log.ERROR, "Signalr fecharConexao()", e.toString());
        }
    }

    public static String getCodigoConexao(){
        if(hubConnection !=null) {
            return hubConnection.getConnectionId();
        }
        return null;
    }

    public static boolean isConectado() {
        if (hubConnection != null) {
            return getStatus().equals(HubConnectionState.CONNECTED);
        } else {
            return false;
        }
    }

    public static HubConnectionState getStatus(){
        if(hubConnection != null){
            return hubConnection.getConnectionState();
        }
        return HubConnectionState.DISCONNECTED;
    }

    /**
     * Builds a new map on each call, holding the two authentication values from EnumAPI.
     */
    public static Map<String, String> header (){
        Map<String, String> header = new HashMap<String, String>();
        header.put("CodigoAutenticacao", EnumAPI.HEADER_LOGIN_NOSQL.getValue());
        header.put("SenhaAutenticacao", EnumAPI.HEADER_SENHA_NOSQL.getValue());
        return header;
    }
}
