/*
 * Creates and shares one OkHttp client for the statistics SDK, and rewrites request hosts from a
 * JSON mapping. Each builder from newClientBuilder gets fixed timeouts, no proxy and no retry on
 * connection failure. It also gets an interceptor that turns one kind of SSL NullPointerException
 * into an IOException, a network interceptor that logs failed exchanges, and DnsResolver.
 * DnsResolver reads the static externalDns and fallbackHosts at lookup time, so the setters affect
 * every client built here, including the shared one. Only the shared client has its dispatcher
 * capped at five concurrent calls and one per host.
 */
package sg.bigo.sdk.blivestat.device;

import android.text.TextUtils;
import android.util.Patterns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.Dispatcher;

import org.json.JSONObject;

import sg.bigo.log.Logger;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

public final class HttpUtils {
    public static final int MAX_REQUESTS = 5;
    public static final int MAX_REQUESTS_PER_HOST = 1;
    public static final int MAX_IDLE_CONNECTIONS = 5;
    private static final String TAG = "HttpUtils";
    private static final int CONNECT_TIMEOUT_MS = 40000;
    private static final int READ_TIMEOUT_MS = 60000;
    private static Dns externalDns;
    // Fixed addresses added when the host cannot be resolved
    private static String[] fallbackHosts;

    static {
        // Default fallback addresses, which setFallbackHosts replaces as a whole. DnsResolver
        // reads them only when both the external and the system lookup produce nothing.
        fallbackHosts =
            new String[] { "203.0.113.1", "203.0.113.2", "203.0.113.3",
                           "203.0.113.4", "203.0.113.5", "203.0.113.6",
                           "203.0.113.7", "203.0.113.8" };
    }

    private static final OkHttpClient httpClient =
        newClientBuilder().
        build();

    static {
        // These limits apply only to the shared client's dispatcher. Builders from
        // newClientBuilder keep OkHttp's own default dispatcher. With one request per host, calls
        // to the same host wait in the queue behind each other.
        Dispatcher dispatcher =
            httpClient.dispatcher();
        dispatcher.setMaxRequests(MAX_REQUESTS);
        dispatcher.setMaxRequestsPerHost(MAX_REQUESTS_PER_HOST);
    }

    public static OkHttpClient.Builder newClientBuilder() {
        OkHttpClient.Builder builder =
            new OkHttpClient.Builder().
            connectTimeout((long) CONNECT_TIMEOUT_MS,
              TimeUnit.MILLISECONDS).
            readTimeout((long) READ_TIMEOUT_MS,
              TimeUnit.MILLISECONDS).
            writeTimeout((long) READ_TIMEOUT_MS,
              TimeUnit.MILLISECONDS);
        // OkHttp does not silently retry after a connectivity failure, so the error reaches the
        // caller.
        builder.retryOnConnectionFailure(
            false);
        // SslErrorInterceptor is an application interceptor, so it wraps the whole call.
        // LoggingInterceptor is a network interceptor, so it sees each network exchange and the
        // connection it used.
        builder =
            builder.addInterceptor(new SslErrorInterceptor()).addNetworkInterceptor(new LoggingInterceptor()).dns(new DnsResolver());
        // Connects directly and ignores any system proxy settings.
        builder.proxy(
            Proxy.NO_PROXY);
        return builder;
    }

    public static OkHttpClient getClient() {
        return httpClient;
    }

    public static int getRunningCallCount() {
        return httpClient.dispatcher().runningCallsCount();
    }

    public static int getQueuedCallCount() {
        return httpClient.dispatcher().getMaxRequests();
    }

    /**
     * The array is stored as given and must be non-null, because DnsResolver iterates it directly
     * whenever fallback addresses are used.
     */
    public static void setFallbackHosts(final String[] hosts) {
        fallbackHosts =
            hosts;
    }

    // Replaces the URL's host by the domain mapped to it in the JSON config, if valid
    public static String transformHost(final String url,
                                              final String jsonStr) {
        String _url =
            url;
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                String host =
                    new URI(url).getHost();
                String domain =
                    (new JSONObject(jsonStr)).optString(host);
                if (isDomainName(domain)) {
                    // Only the first occurrence, the host, is replaced; the path and query stay.
                    _url =
                        url.replaceFirst(Pattern.quote(host), domain);
                }
            }
        } catch (Exception ex) {
            Logger.error("HttpUtils,transform report error:", ex.toString());
        }
        return _url;
    }

    /**
     * Text after the first colon is treated as a port and ignored, so "b.example:8443" is checked
     * as "b.example". Null or empty input returns false. The Android DOMAIN_NAME pattern also
     * accepts IP literals.
     */
    private static boolean isDomainName(final String domain) {
        boolean contains =
            false;
        if (!TextUtils.isEmpty(domain)) {
            String str =
                new String(domain);
            String hostStr =
                str;
            int index =
                str.indexOf(":");
            if (index != -1) {
                hostStr =
                    str.substring(0, index);
            }
            if (Patterns.DOMAIN_NAME.
                matcher(hostStr).
                matches()) {
                contains =
                    true;
            }
        }
        return contains;
    }

    /**
     * Read on every lookup, so a change applies to later resolutions without rebuilding any
     * client.
     */
    public static void setExternalDns(final Dns externalDns) {
        HttpUtils.externalDns =
            externalDns;
    }

    /**
     * Only a NullPointerException whose entire lowercased message matches "ssl_session.*null" is
     * rethrown as an IOException with the same message. OkHttp and callers then handle it as an
     * ordinary network failure. For example, "SSL_SESSION == null" is converted, but "error:
     * ssl_session == null" is not, because String.matches must cover the whole string. Any other
     * NullPointerException is rethrown as is.
     */
    public static final class SslErrorInterceptor
        implements Interceptor {
        @Override
        public Response intercept(final Interceptor.Chain chain) throws IOException {
            try {
                Response result =
                    chain.proceed(chain.request());
                return result;
            } catch (NullPointerException nullex) {
                IOException exception =
                    null;
                nullex.printStackTrace();
                String errMsg =
                    nullex.getMessage();
                if (!TextUtils.isEmpty(errMsg)) {
                    String lowercase =
                        errMsg.toLowerCase();
                    String regex =
                        "ssl_session.*null";
                    if (lowercase.matches(regex)) {
                        exception = new IOException(errMsg);
                        throw exception;
                    }
                }
                throw nullex;
            }
        }
    }
    static final class DnsResolver
        implements Dns {
        // Tries the external resolver, then the system one, then the fallback addresses
        @Override
        public List<InetAddress> lookup(final String hostname)
         throws UnknownHostException {
            List<InetAddress> result =
                null;
            List<InetAddress> externalRecords = null;
            // Only SecurityException and UnknownHostException are logged and skipped here. Any
            // other exception from the external resolver propagates out of lookup.
            try {
                if (externalDns != null) {
                    externalRecords = externalDns.lookup(hostname);
                    // A null or empty answer from the external resolver falls through to the
                    // system resolver.
                    if (externalRecords != null && !externalRecords.isEmpty()) {
                        result =
                            externalRecords;
                        return result;
                    }
                }
            } catch (SecurityException sex) {
                Logger.error("BLiveStatisSDK", "extern lookup : " + hostname, sex);
            } catch (UnknownHostException uhe) {
                Logger.error("BLiveStatisSDK", "extern lookup : " + hostname, uhe);
            }
            List<InetAddress> records;
            records =
                new ArrayList();
            try {
                InetAddress[] addresses =
                    InetAddress.getAllByName(hostname);
                if (addresses != null) {
                    for (InetAddress address : addresses) {
                        records.add(address);
                    }
                }
                if (!records.isEmpty()) {
                    result =
                        records;
                    return result;
                }
            } catch (SecurityException sex) {
                Logger.error("BLiveStatisSDK", "system lookup : " + hostname, sex);
            } catch (UnknownHostException uhe) {
                Logger.error("BLiveStatisSDK", "system lookup : " + hostname, uhe);
            }
            // Fallback addresses are appended only when BLiveStatSdk.isEnabled() returns false.
            // getAllByName parses an IP literal without a network lookup, contains() keeps
            // duplicates out, and a failure on one entry is printed while the rest are still
            // tried.
            if (!BLiveStatSdk.isEnabled()) {
                String[] ips =
                    HttpUtils.fallbackHosts;
                for (String ip : ips) {
                    try {
                        for (InetAddress address : InetAddress.getAllByName(ip)) {
                            if (!records.contains(address)) {
                                records.add(address);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // The list can be empty here; this method returns it rather than throwing
            // UnknownHostException.
            result =
                records;
            return result;
        }
    }
    static final class LoggingInterceptor
        implements Interceptor {
        @Override
        public Response intercept(final Interceptor.Chain chain) throws IOException {
            String server =
                null;
            // The server address is recorded only when a connection and route are present;
            // otherwise it stays null in the log.
            if (chain.connection() != null
                && chain.connection().route() != null) {
                server =
                    chain.connection().route().socketAddress().toString();
            }
            try {
                Response response =
                    chain.proceed(chain.request());
                // Any status other than 200, such as 204 or 302, is logged, but the response is
                // still returned unchanged.
                if (response == null
                    || response.code() != 200) {
                    Logger.error("BLiveStatisSDK", response + ", Server = " + server);
                }
                return response;
            } catch (Exception ex) {
                // The failure is logged with the server address and rethrown, so the caller still
                // receives the original exception.
                Logger.error("BLiveStatisSDK", "Ex, Server = " + server);
                throw ex;
            }
        }
    }
}
