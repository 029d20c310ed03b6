package com.drarario.daily.api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley adapter for JSON requests that will be parsed into Java objects by
 * Gson.
 */
public final class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    /**
     * Make a POST request and return a parsed object from JSON.
     * 
     * @param url URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     * @param headers Map of request headers
     */
    private GsonRequest(String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        // Always POST. The error listener goes to Request and the success listener is kept here.
        super(Method.POST, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Falls back to the superclass value when no headers were given, so null headers are
        // allowed.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public final void deliverResponse(T response) {
        // There is no null check, so the listener given to the constructor must be non-null.
        listener.onResponse(response);
    }

    @Override
    public final Response<T> parseNetworkResponse(NetworkResponse response) {
        // Only charset and JSON syntax errors become ParseError. Any other exception leaves this
        // method.
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
