/*
 * OkHttp interceptor that sends each request on with its host replaced through HostReplaceHelper.
 * When the URL changed, it reports both URLs to HttpServiceImpl, and it logs the old and new host
 * when switching is not limited to the primary host.
 */
package sg.bigo.framework.old.service.http.request;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.log.Logger;

/**
 * HTTP 多线路切换拦截器.
 */
public final class HostReplaceInterceptor implements Interceptor {
    private static final String TAG = "HttpHostReplace";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String oldHost = null;
        if (originalRequest.url() != null && !TextUtils.isEmpty(originalRequest.url().host())) {
            oldHost = new String(originalRequest.url().host());
        }
        String oldUrl = null;
        if (originalRequest.url() !=  null) {
            oldUrl = originalRequest.url().toString();
        }

        // With no mapping the helper hands back the same string, so newUrl usually equals oldUrl.
        String newUrl = HostReplaceHelper.replaceHost(oldUrl);

        Request newRequest = originalRequest.newBuilder().url(newUrl).build();
        String newHost = null;
        if (newRequest.url() != null && !TextUtils.isEmpty(newRequest.url().host())) {
            newHost = new String(newRequest.url().host());
        }

        // The start notification fires only for rewritten URLs, never for requests that keep their
        // original URL.
        if (oldUrl != null && newUrl != null) {
            if (!newUrl.equals(oldUrl)) {
                HttpServiceImpl.onRequestStarted(oldUrl, newUrl);
            }
        }

        // The host comparison ignores case, so "A.com" and "a.com" count as the same host and are
        // not logged.
        if (!HttpServiceImpl.isPrimaryOnly()
                && (oldHost != null && newHost != null && !(oldHost.equalsIgnoreCase(newHost)))) {
            StringBuilder sb = new StringBuilder();
            sb.append("old host:").append(originalRequest.url() == null ? "" : originalRequest.url().host()).append("\n");
            sb.append("new host:").append(newRequest.url() == null ? "" : newRequest.url().host()).append("\n");
            Logger.info(TAG, sb.toString());
        }

        // The rewritten request goes down the chain, so later interceptors and the connection see
        // the replacement host.
        return chain.proceed(newRequest);
    }
}
