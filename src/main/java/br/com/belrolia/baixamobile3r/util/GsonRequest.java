/*
 * Volley request that sends either URL-encoded form params or a raw JSON string and turns the
 * answer body into an instance of clazz with Gson. Volley first asks for headers, content type and
 * body. It then passes the raw response to parseNetworkResponse and hands the parsed object to
 * deliverResponse, which forwards it to the listener. A bad charset or malformed JSON takes the
 * error listener path instead.
 */
package br.com.belrolia.baixamobile3r.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request whose answer is read with Gson into the given class. The body is the form
 * params, or jsonBody as JSON when it is set.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Each request carries its own Gson, so nothing is shared between requests.
     */
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final String jsonBody;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Map<String, String> params, String jsonBody,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.params = params;
        this.jsonBody = jsonBody;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // When headers is null, Volley's default headers are sent (an empty map), so the request
        // goes without authentication.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley builds a form body only from non-null, non-empty params; null here means no body
        // unless jsonBody is set.
        return params;
    }

    @Override
    public String getBodyContentType() {
        // A non-null jsonBody wins over params: the form params are then left out of the body
        // entirely.
        if (jsonBody != null) {
            return "application/json; charset=utf-8";
        }
        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (jsonBody != null) {
            return jsonBody.getBytes(StandardCharsets.UTF_8);
        }
        // Volley URL-encodes params in its params encoding, UTF-8 by default.
        return super.getBody();
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type; without one the body is read as
            // UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Cache headers are parsed from the response, so Volley's cache follows the server's
            // caching rules.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // Both failures reach the error listener as a ParseError wrapping the cause.
            return Response.error(new ParseError(e));
        }
    }
}
