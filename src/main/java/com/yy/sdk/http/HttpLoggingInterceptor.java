/*
 * Wraps each request that passes through the OkHttp chain with HttpStatistic bookkeeping. A GET or
 * POST is marked before the call, and the returned id is then marked as canceled, failed or
 * responded, depending on how the call ends. Non-release builds also collect the route address,
 * client IP, body size and timings, and write a warning log for timeouts, unknown hosts and SSL
 * errors. Every exception from the chain is rethrown after the bookkeeping, so callers see the
 * same failure.
 */
package com.yy.sdk.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.util.Log;
import com.yy.sdk.module.alert.AlertLet;
import com.yy.sdk.module.alert.ProtocolAlertEventWrapper;
import com.yy.sdk.protocol.HttpStatistic;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "HttpLog";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        // This holds uptime milliseconds despite its name; tookMs below is the difference from it,
        // so wall-clock changes do not affect it.
        long startNs = SystemClock.uptimeMillis();
        if (!YYDebug.RELEASE_VERSION) {
            int clientIpInt = ConfigLet.getClientIP();
            String clientIp = Utils.getIpString(clientIpInt);
            String host = null;
            // The connection or its route may be absent, in which case host stays null and prints
            // as "null".
            if (!(chain == null || chain.connection() == null || chain.connection().route() == null)) {
                host = "" + chain.connection().route().socketAddress();
            }
            boolean hasRequestBody = request.body() != null;
            String requestStartMessage = "--> " + request.method() + " " + url + " " + "(host:" + host + ",client:" + clientIp + ")";
            if (hasRequestBody) {
                requestStartMessage = requestStartMessage + " (" + request.body().contentLength() + "-byte body)";
            }
        }
        // The id stays 0 for methods other than GET and POST, so the later mark calls receive 0
        // for them.
        int httpStatisticId = 0;
        if (TextUtils.equals("GET", request.method())) {
            HttpStatistic.instance().markThumbImage(url);
            httpStatisticId = HttpStatistic.instance().markHttpGet(url);
        } else {
            if (TextUtils.equals("POST", request.method())) {
                httpStatisticId = HttpStatistic.instance().markHttpPost(request);
            }
        }
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // Timeouts, unknown hosts and SSL errors count as real failures; every other exception
            // is recorded as a cancellation, with no log or alert.
            boolean cancelReq = (e instanceof SocketTimeoutException) || (e instanceof UnknownHostException) || (e instanceof SSLException) ? false : true;
            if (cancelReq) {
                HttpStatistic.instance().markHttpCanceled(httpStatisticId);
            } else {
                if (!YYDebug.RELEASE_VERSION){
                    String requestErrorMessage = "<-- Error " + url + ", " + e.getClass() + ":" + e.getMessage() + "," + "err:" + HttpHelpUtil.parseHttpError(e);
                    Log.w("HttpLog", requestErrorMessage);
                }
                HttpStatistic.instance().markHttpFailed(httpStatisticId);
                // An alert event is reported in addition to marking the statistic as failed.
                AlertLet.reportAlertEvent(new ProtocolAlertEventWrapper(6, 1, 105));
            }
            throw e;
        }
        // A head-icon upload counts as failed on any status other than 200; every other request
        // counts as responded whatever its code, so a 404 GET still goes to markHttpRes.
        if (HttpStatistic.instance().isUploadHeadIconRequest(request) && response.code() != 200) {
            HttpStatistic.instance().markHttpFailed(httpStatisticId);
        } else {
            HttpStatistic.instance().markHttpRes(httpStatisticId);
        }
        if (!YYDebug.RELEASE_VERSION) {
            // contentLength is -1 when the body size is unknown, which the message shows as
            // unknown-length.
            long contentLength = response.body().contentLength();
            long tookMs = SystemClock.uptimeMillis() - startNs;
            String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
            // Network time is shown separately, as receivedResponseAtMillis minus
            // sentRequestAtMillis, next to the total measured from startNs.
            String requestMessage = "<-- " + response.code() + ' ' + response.message() + ' ' + url + " (" + tookMs + "ms total, " + (response.receivedResponseAtMillis() - response.sentRequestAtMillis()) + "ms req," + bodySize + " body)";
        }
        return response;
    }

}
