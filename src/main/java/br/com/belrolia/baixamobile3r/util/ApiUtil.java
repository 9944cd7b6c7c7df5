package br.com.belrolia.baixamobile3r.util;

import br.com.belrolia.baixamobile3r.enums.EnumAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Authentication headers sent with every API request.
 */
public class ApiUtil {

    public static Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("CodigoAutenticacao", EnumAPI.HEADER_PARAM_1.getValue());
        header.put("SenhaAutenticacao", EnumAPI.HEADER_PARAM_2.getValue());
        return header;
    }

    // The NoSQL service takes the same pair as the SignalR hub.
    public static Map<String, String> getHeaderNoSQL() {
        return SignalrUtil.header();
    }
}
