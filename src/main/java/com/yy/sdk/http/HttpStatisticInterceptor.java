/*
 * Records an HTTP-DNS statistic for each request through HttpDnsCache. The cache's statistic state
 * is reset before the call. After the call, statHttpDns receives the URL, method, status code, the
 * host IP header and any exception. A failure whose IOException message is exactly Canceled is not
 * reported, but every exception is rethrown.
 */
package com.yy.sdk.http;

import android.text.TextUtils;

import com.yy.sdk.http.dns.HttpDnsCache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统计每个http请求的http dns结果
 *
 */
class HttpStatisticInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpDnsCache.getInstance().resetStat();

        Response response = null;
        try {
            response = chain.proceed(request);
            // If report itself throws, the catch below reports again with the response already
            // set, then rethrows.
            report(request, response, null);
        } catch (Exception e) {
            if (!isConnectionCanceled(e)) {
                report(request, response, e);
            }
            throw e;
        }

        return response;
    }

    private void report(Request request, Response response, Exception exception) {
        statHttpDns(request, response, exception);
    }

    /**
     * http dns统计上报
     */
    private void statHttpDns(Request request, Response response, Exception exception) {
        String url = request.url().toString();
        String method = request.method();

        String ip = "";
        int code = 0;
        if (response != null) {
            // The IP comes from the HEADER_HOST_IP response header and defaults to empty; with no
            // response, ip stays empty and code stays 0.
            ip = response.header(ReqExtraInfoHelper.HEADER_HOST_IP, "");
            code = response.code();
        }
        HttpDnsCache.getInstance().statHttpDns(url, ip, method, code, exception);
    }


    /**
     * 由于连接取消抛出的IO异常，不属于http请求异常，不上报。
     */
    private boolean isConnectionCanceled(Exception e) {
        // Only an IOException whose message is exactly Canceled matches; a null or empty message
        // counts as a real failure.
        if (e != null && e instanceof IOException) {
            String message = e.getMessage();
            if (TextUtils.isEmpty(message)) {
                return false;
            }

            return message.equals("Canceled");
        }
        return false;
    }
}
