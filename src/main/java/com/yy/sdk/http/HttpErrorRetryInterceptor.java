/*
 * Rewrites each request to the scheme stored for its host, sends it, and on an IO or null-pointer
 * failure sends the same rewritten request once more. A canceled call or a null request is
 * rethrown at once. If the retry also fails with a socket timeout, the shared DNS cache is marked
 * expired before the error is rethrown.
 */
package com.yy.sdk.http;

import android.content.Context;

import com.yy.huanju.util.Log;
import com.yy.sdk.http.dns.HttpDnsCache;
import com.yy.sdk.util.YYDebug;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * retry http once if meet error.
 */
class HttpErrorRetryInterceptor implements Interceptor {
    private Context mContext;
    private static final String TAG = "HttpLog";

    HttpErrorRetryInterceptor(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response resp = null;
        Request req = chain.request();;

        if (req != null) {
            String cachedScheme = HttpSharePrefManager.getHttpScheme(mContext, req.url().host());
            // The scheme is rewritten only when the stored value is "http" or "https" and differs
            // from the URL's scheme; any other stored value leaves the request as it is.
            if (HttpHelpUtil.HTTPS.equals(cachedScheme) && !req.url().isHttps()) {
                req = HttpHelpUtil.changeToHttps(req);
            } else if (HttpHelpUtil.HTTP.equals(cachedScheme) && req.url().isHttps()) {
                req = HttpHelpUtil.changeToHttp(req);
            }
        }

        try {
            resp = chain.proceed(req);
        } catch (IOException | NullPointerException e) {
            int httpErrCode = HttpHelpUtil.parseHttpError(e);
            // 50 is what parseHttpError returns when the message contains "Canceled", so a
            // canceled call is not retried.
            if (httpErrCode == 50) {
                throw e;  // 用户取消，throw出
            }

            if (req == null) {
                throw e; // 抛出错误
            }

            // 如果请求错误信息是IO错误，以同一协议重试一次
            if (!YYDebug.RELEASE_VERSION) {
                Log.w(TAG, "retry --> " + req.method() + " " + req.url(), e);
            }

            try {
                // Only an IOException from the retry is caught here; anything else, including a
                // second NullPointerException, propagates as thrown.
                resp = chain.proceed(req);
            } catch (IOException err) {
                // 代码执行到这里，说明重试一次请求后，仍然抛出异常
                if (err instanceof SocketTimeoutException) {
                    HttpDnsCache.getInstance().setExpired();
                }
                throw err;
            } // end inner try-catch
        } // end out try-catch
        return resp;
    }
}
