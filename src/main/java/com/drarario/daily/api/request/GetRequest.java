/*
 * Volley GET request that parses the response body with Gson into the runtime class of a sample
 * object and hands it to an ApiListener. setUrl records a label and start time that both delivery
 * paths report to ApiMonitor. After a success, popup data from an EntityBase goes to
 * EmptyApiListener subclasses and toast data is shown. Each delivery path ends by dropping the
 * listener, Gson and type references.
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
import com.drarario.daily.ui.PopToastUtil;
import com.drarario.daily.util.Logger;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class GetRequest<T> extends Request<T> {
    private static final String TAG = "GetRequest";

    private ApiListener<T> listener;
    private Gson gson;
    private Type type;

    private String url = null;
    private long startTime;

    /**
     * clazz is a sample instance, not a Class: only its runtime class is kept, so generic type
     * arguments are lost and a null sample throws. The listener also serves as the error listener
     * given to Volley.
     */
    public GetRequest(String url, T clazz, ApiListener<T> listener) {
        super(Method.GET, url, listener);
        this.listener = listener;
        this.gson = new Gson();
        this.type = clazz.getClass();
        setShouldCache(false);
    }

    /**
     * RequestWrapper.setRequest calls this with the API method name. The start time taken here is
     * what ApiMonitor measures against, so it belongs right before sending; without it url stays
     * null and startTime 0.
     */
    public final void setUrl(String url) {
        this.url = url;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public final Response<T> parseNetworkResponse(NetworkResponse response) {
        // Any failure, charset or JSON syntax, becomes a ParseError that arrives through
        // deliverError.
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.debug(TAG, json);
            return Response.success(gson.fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public final void deliverResponse(T result) {
        ApiMonitor.reportRequest(url, true, startTime);

        if (listener != null) {
            listener.onResponse(result);
        }
        // Must run before release, which nulls the listener that processStickInfoData checks
        // first.
        processStickInfoData(result);

        release();
    }

    @Override
    public final void deliverError(VolleyError error) {
        VolleyError e1 = VolleyErrors.toVolleyError(error, AppContextHolder.appContext);
        // The base class forwards the converted error to the listener from the constructor; that
        // happens before release clears the listener field.
        super.deliverError(e1);

        ApiMonitor.reportRequest(url, false, startTime);
        String msg = e1.getMessage();
        Throwable cause = e1.getCause();
        // When the error has no cause, cause.toString() throws, and the catch prints that
        // exception in place of the log line.
        try {
            Log.e(TAG, "VolleyError -> " + msg + " : " + cause.toString());
        } catch (Exception error1) {
            error1.printStackTrace();
        }

        release();
    }

    /**
     * Drops references once delivery is done, so nothing that runs after this may rely on
     * listener, gson or type.
     */
    private void release() {
        Logger.debug(TAG, "GetRequest.release");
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
            // Popups reach only listeners that extend EmptyApiListener, while the toast below is
            // shown for any listener type.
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
