/*
 * Feeds image-pipeline request events into the HttpStatisticReporter singleton, keyed by the
 * pipeline's request id. onRequestStart registers a pooled record with method GET, the source URI
 * and its type, and producer callbacks append step markers to the record's trace. Success and
 * cancellation remove and recycle the record without reporting, while failure attaches the error
 * and sends a report. Every callback that acts first ignores a null or empty id.
 */
package com.facebook.samples.statistic;

import android.os.SystemClock;
import android.text.TextUtils;

import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.yy.huanju.util.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片请求情况的静态反馈
 */
public class ImageStaticRequestListener implements RequestListener {
    private boolean enabled = false;
    private static final String TAG = ImageStaticRequestListener.class.getSimpleName();

    @Override
    public final void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
        if (!TextUtils.isEmpty(requestId)) {
            HttpStatisticReporter.ReqInfo info = HttpStatisticReporter.obtainReqInfo();
            HttpStatisticReporter reporter = HttpStatisticReporter.getInstance();
            info.method = "GET";
            // getSourceUri may be null, which leaves url null so toMap omits the url key.
            info.url = request.getSourceUri() != null ? request.getSourceUri().toString() : null;
            // putExtra returns the same record, so the object registered is info with
            // sourceUriType already set.
            reporter.addRequest(requestId, info.putExtra("sourceUriType", String.valueOf(request.getSourceUriType())));
        }
    }

    @Override
    public final void onRequestCancellation(String requestId) {
        if (!TextUtils.isEmpty(requestId)) {
            HttpStatisticReporter.getInstance().removeRequest(requestId);
        }
    }

    @Override
    public final void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {

        if (!TextUtils.isEmpty(requestId)) {
            HttpStatisticReporter.getInstance().removeRequest(requestId);
        }
    }

    @Override
    public final void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        if (!TextUtils.isEmpty(requestId)) {
            // Because create is true, a failure for an id that never started still gets a fresh
            // record to report, though that record is not in the map.
            HttpStatisticReporter.ReqInfo info = HttpStatisticReporter.getInstance().getRequest(requestId, true);
            info.setError(throwable);
            HttpStatisticReporter.reportRequest(info);
            // For a mapped id, finishRequest reports the same record again with its extras
            // refreshed, then removes and recycles it. For an unmapped id it returns false.
            HttpStatisticReporter.getInstance().finishRequest(requestId, true);
        }
    }

    @Override
    public final boolean requiresExtraMap(String requestId) {
        // Returning true for every id asks producers to build their extra maps, which the finish
        // callbacks below turn into JSON.
        return true;
    }

    @Override
    public final void onProducerStart(String requestId, String producerName) {
        if (!TextUtils.isEmpty(requestId)) {
            // For an unknown id, getRequest returns a new unmapped record, and replaceRequest
            // declines to store it, so trace is kept only for registered ids. A step reads, for
            // example, "->[p:Foo start]".
            HttpStatisticReporter.getInstance().replaceRequest(requestId, HttpStatisticReporter.getInstance().getRequest(requestId, true).appendTrace(String.format("->[p:%s start]", producerName)));
        }
    }

    @Override
    public final void onProducerEvent(String requestId, String producerName, String eventName) {
        if (!TextUtils.isEmpty(requestId)) {
            HttpStatisticReporter.getInstance().replaceRequest(requestId, HttpStatisticReporter.getInstance().getRequest(requestId, true).appendTrace(String.format("->[p:%s-e:%s]", producerName, eventName)));
        }
    }

    @Override
    public final void onProducerFinishWithSuccess(String requestId, String producerName, Map<String, String> extraMap) {
        if (!TextUtils.isEmpty(requestId)) {
            HttpStatisticReporter.ReqInfo info = HttpStatisticReporter.getInstance().getRequest(requestId, false);
            if (info != null) {
                info.appendTrace(String.format("->[p:%s success,extra:%s]", producerName, mapToJson(extraMap).toString()));
                // The id is already mapped to this same record, so the put changes nothing and
                // addedCount does not rise.
                HttpStatisticReporter.getInstance().addRequest(requestId, info);
            }
        }
    }

    @Override
    public final void onUltimateProducerReached(String requestId, String producerName, boolean successful) {

    }

    @Override
    public final void onProducerFinishWithFailure(String requestId, String producerName, Throwable throwable, Map<String, String> extraMap) {
        if (!TextUtils.isEmpty(requestId)) {
            HttpStatisticReporter.ReqInfo info = HttpStatisticReporter.getInstance().getRequest(requestId, true);
            // The throwable JSON goes in through its toString, giving for example ->[p:Foo
            // fail,error:{"error":"IOException:timeout","error_static":"[...]"},extra:{}].
            info.appendTrace(String.format("->[p:%s fail,error:%s,extra:%s]", producerName, throwableToJson(throwable), mapToJson(extraMap).toString()));
            HttpStatisticReporter.getInstance().replaceRequest(requestId, info);
        }
    }

    @Override
    public final void onProducerFinishWithCancellation(String requestId, String producerName, Map<String, String> extraMap) {
        if (!TextUtils.isEmpty(requestId)) {
            HttpStatisticReporter.ReqInfo info = HttpStatisticReporter.getInstance().getRequest(requestId, false);
            if (info != null) {
                info.appendTrace(String.format("->[p:%s cancel,extra:%s]", producerName, mapToJson(extraMap).toString()));
                HttpStatisticReporter.getInstance().replaceRequest(requestId, info);
            }

        }
    }

    public final void b(String requestId, String producerName) {

    }

    public final void c(String requestId, String producerName) {

    }

    private static String formatLog(String format, Object... args) {
        // Builds "t:<elapsed ms> <message>", so a format "done" at 5000 ms gives "t:5000 done".
        StringBuilder builder = (new StringBuilder()).append("t:");
        long now = SystemClock.elapsedRealtime();
        return builder.append(now).append(" ").append(String.format(format, args)).toString();
    }

    private static JSONObject mapToJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        // A null or empty map yields {}. Null entries are skipped, and an entry whose put throws
        // is logged and left out.
        if (map != null && map.size() > 0) {
            Iterator iterator = map.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                if (entry != null) {
                    try {
                        json.put((String) entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        Log.w(TAG, String.format("mapToJson fail[k:%s,v:%s]", new Object[]{entry.getKey(), entry.getValue()}), e);
                    }
                }
            }
        }

        return json;
    }

    private static JSONObject throwableToJson(Throwable throwable) {
        JSONObject json = new JSONObject();
        // A null throwable yields {}. Otherwise "error" holds the class name and message, and
        // "error_static" holds the stack frames as one string.
        if (throwable != null) {
            try {
                json.put("error", String.format("%s:%s", new Object[]{throwable.getClass().getSimpleName(), throwable.getMessage()}));
                json.put("error_static", Arrays.toString(throwable.getStackTrace()));
            } catch (JSONException e) {
                Log.w(TAG, "throwableToJson fail", e);
            }
        }

        return json;
    }
}
