/*
 * Volley POST request with caller-supplied headers that parses the response body with Gson into
 * the runtime class of a sample object and hands it to an ApiListener. setUrl, called from
 * RequestWrapper.setRequest, records the label and start time that both delivery paths report to
 * ApiMonitor. A successful EntityBase result may trigger a popup callback and a toast. Each
 * delivery path ends by dropping the listener, Gson and type references.
 */
package com.drarario.daily.api.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.api.model.EntityBase;
import com.drarario.daily.ui.PopToastUtil;
import com.drarario.daily.util.Logger;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

public final class PostObjectRequest<T> extends Request<T> {
    private static final String TAG = "PostObjectRequest";
    private ApiListener<T> listener;
    private Gson gson;
    private Type type;
    private Map<String, String> headers;

    private String url = null;
    private long startTime;

    /**
     * clazz is a sample object whose runtime class drives parsing, so a null sample throws and
     * generic arguments are lost. The listener is also Volley's error listener.
     */
    public PostObjectRequest(String url, Map<String, String> headers, T clazz, ApiListener<T> listener) {
        super(Method.POST, url, listener);
        this.listener = listener;
        this.gson = new Gson();
        this.type = clazz.getClass();
        setShouldCache(false);
        this.headers = headers;
    }

    /**
     * Sets the monitor label and starts the timer; if it is never called, ApiMonitor gets a null
     * url and a start time of 0.
     */
    public final void setUrl(String url) {
        this.url = url;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public final Response<T> parseNetworkResponse(NetworkResponse response) {
        // Only a charset failure becomes a ParseError here; exceptions thrown by Gson propagate
        // out of this method, unlike in GetRequest.
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.debug(TAG, json);
            return Response.success(gson.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the constructor's map as is, null included, instead of Volley's default headers.
        return headers;
    }

    @Override
    public final void deliverResponse(T result) {
        ApiMonitor.reportRequest(url, true, startTime);

        if (listener != null) {
            listener.onResponse(result);
        }
        // Runs before release, because release nulls the listener and processStickInfoData returns
        // early on a null listener.
        processStickInfoData(result);

        release();
    }

    @Override
    public final void deliverError(VolleyError error) {
        VolleyError e1 = VolleyErrors.toVolleyError(error, AppContextHolder.appContext);
        // Delivers the converted error to the listener through the base class before the listener
        // is released below.
        super.deliverError(e1);

        ApiMonitor.reportRequest(url, false, startTime);
        String msg = e1.getMessage();
        Throwable cause = e1.getCause();
        // An error without a cause makes cause.toString() throw; the catch then prints that
        // exception rather than logging.
        try {
            Log.e(TAG, "VolleyError -> " + msg + " : " + cause.toString());
        } catch (Exception error1) {
            error1.printStackTrace();
        }

        release();
    }

    /**
     * After this no callback or parsing may use listener, gson or type.
     */
    private void release() {
        Logger.debug(TAG, "PostObjectRequest.release");
        this.listener = null;
        this.type = null;
        this.gson = null;
    }

    /**
     * 检测是否有悬浮信息需要处理
     */
    private void processStickInfoData(T result) {
        if (listener == null || result == null) {
            return;// 无监听或无结果
        }
        if (result instanceof EntityBase) {
            EntityBase entity = (EntityBase) result;
            // Only EmptyApiListener subclasses get the popup; the toast check below applies to
            // every listener.
            if (listener instanceof EmptyApiListener) {
                if (entity.popupEnable()) {
                    ((EmptyApiListener) listener).onResult(entity.popup);
                }
            }
            if (entity.toastEnable()) {
                PopToastUtil.showPopToast(entity.toastDialog);
            }
        }
    }
}
