/*
 * Rebuilds a request with the opposite scheme. The port comes from HttpSchemeCache for that scheme
 * and host, with the scheme's default as fallback. It also builds a readable request id.
 */
package sg.bigo.framework.old.service.http.request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Request;

import sg.bigo.common.NetworkUtils;

public final class RequestUtils {
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    @SuppressWarnings("unused")
    private static Request withHttpScheme(Request request) {
        // Only https requests are converted; anything else is returned as it came.
        if (request != null  && request.url().isHttps()) {
            int port = HttpSchemeCache.getPort(SCHEME_HTTP, request.url().host());
            // A cached port outside 1–65535 falls back to 80, the http default.
            if (port <= 0 || port > 65535) {
                port = HttpUrl.defaultPort(SCHEME_HTTP);
            }
            HttpUrl httpUrl = request.url().newBuilder().scheme(SCHEME_HTTP).port(port).build();
            return request.newBuilder().url(httpUrl).build();
        }
        return request;
    }

    @SuppressWarnings("unused")
    private static Request withHttpsScheme(Request request) {
        if (request != null  && !request.url().isHttps()) {
            int port = HttpSchemeCache.getPort(SCHEME_HTTPS, request.url().host());
            // The same range check applies here, with a fallback to 443 for https.
            if (port <= 0 || port > 65535) {
                port = HttpUrl.defaultPort(SCHEME_HTTPS);
            }
            HttpUrl httpsUrl = request.url().newBuilder().scheme(SCHEME_HTTPS).port(port).build();
            return request.newBuilder().url(httpsUrl).build();
        }
        return request;
    }

    /**
     * Produces "<networkTypeCode>/<requestId>/<HHmmss>", so id 42 at 14:05:09 local time gives
     * "<code>/42/140509". A new SimpleDateFormat is made on each call because that class is not
     * thread-safe.
     */
    public static String buildRequestId(int requestId) {
        StringBuilder sb = new StringBuilder();
        sb.append(NetworkUtils.getNetworkTypeCode())
                .append("/")
                .append(requestId)
                .append("/")
                .append(new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(new Date()));
        return sb.toString();
    }

}
