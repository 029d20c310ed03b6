/*
 * Volley GET request that delivers the decoded response body as text, cast unchecked to T, to an
 * ApiListener. The success and error paths each end by dropping the listener. Unlike GetRequest,
 * nothing is reported to ApiMonitor and no toast is shown.
 */
package com.drarario.daily.api.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.api.model.EntityBase;
import com.drarario.daily.util.Logger;

import java.io.UnsupportedEncodingException;

public final class StringRequest<T> extends Request<T> {
    private static final String TAG = "StringRequest";

    private ApiListener<T> listener;

    /**
     * Private, so only code in this class can build one. The listener doubles as Volley's error
     * listener.
     */
    private StringRequest(String url, ApiListener<T> listener) {
        super(Method.GET, url, listener);
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    public final Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.debug(TAG, json);
            // The cast is unchecked, so the value delivered is a String whatever T is; only a
            // charset failure becomes a ParseError.
            return Response.success((T) json, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public final void deliverResponse(T result) {
        if (listener != null) {
            listener.onResponse(result);
        }
        // Runs before release, because release nulls the listener it needs.
        processStickInfoData(result);
        release();
    }

    @Override
    public final void deliverError(VolleyError error) {
        VolleyError e1 = VolleyErrors.toVolleyError(error, AppContextHolder.appContext);
        super.deliverError(e1);

        String msg = e1.getMessage();
        Throwable cause = e1.getCause();
        try {
            // If the error has no cause, cause.toString() throws and the catch prints that
            // exception.
            Log.e(TAG, "VolleyError -> " + msg + " : " + cause.toString());
        } catch (Exception error1) {
            error1.printStackTrace();
        }
        release();
    }

    /**
     * Clears the listener so no later call can reach it.
     */
    private void release() {
        Logger.debug(TAG, "StringRequest.release");
        this.listener = null;
    }

    /**
     * 检测是否有悬浮信息需要处理
     */
    private void processStickInfoData(T result) {
        if (listener == null || result == null) {
            return;// 无监听或无结果
        }
        // A popup needs both an EmptyApiListener and an EntityBase result.
        if (listener instanceof EmptyApiListener && result instanceof EntityBase) {
            EntityBase entity = (EntityBase) result;
            if (entity.popupEnable()) {
                ((EmptyApiListener) listener).onResult(entity.popup);
            }
        }
    }
}
