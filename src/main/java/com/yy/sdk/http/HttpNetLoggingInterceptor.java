/*
 * Passes each request on to the chain unchanged; in non-release builds it first builds a
 * networking line holding the URL and the route's socket address, which is null when no connection
 * or route is known.
 */
package com.yy.sdk.http;

import com.yy.sdk.util.YYDebug;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpNetLoggingInterceptor implements Interceptor {
    private static final String TAG = "HttpLog";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        if (!YYDebug.RELEASE_VERSION) {
            String host = null;
            if (!(chain == null || chain.connection() == null || chain.connection().route() == null)) {
                host = "" + chain.connection().route().socketAddress();
            }
            String requestStartMessage = "--> networking " + url + " " + "(host:" + host + ")";
        }
        return chain.proceed(request);
    }

}
