/*
 * Wraps OkHttp as the app's HTTP engine, offering synchronous and asynchronous GET and POST
 * helpers, multipart file uploads, a DNS cache refresh entry point and a background ping of known
 * hosts. Each request gets a User-Agent and the caller's headers, then runs on one of several
 * lazily built clients in ClientHolder. Every one of those clients is derived from a base client
 * whose interceptors, DNS and event listener come from the static HttpConfig. configure() has to
 * run before the base client is first built, because that client is created once and keeps the
 * config it saw then. release() schedules pingTask, which pings hosts one at a time, starting each
 * ping from the previous one's callback.
 */
package sg.bigo.framework.old.service.http.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.svcapi.util.SystemInfoUtils;
import sg.bigo.common.NetworkUtils;
import sg.bigo.common.ProcessUtils;
import sg.bigo.common.RunUtils;
import sg.bigo.core.service.BaseService;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.framework.old.service.http.HttpEngine;
import sg.bigo.framework.old.service.http.dns.DnsThreadLocalCache;
import sg.bigo.framework.old.service.http.dns.HttpDnsListener;
import sg.bigo.framework.old.service.http.dns.HttpDnsManager;
import sg.bigo.framework.old.service.http.dns.HttpDnsPrefs;
import sg.bigo.log.Logger;

/**
 * Config, base URL, user agent and the primary-only flag are static and shared by all instances,
 * while each instance owns its own ClientHolder and pending ping.
 */
public final class HttpServiceImpl extends BaseService implements HttpEngine {
    public static final int DEFAULT_TIMEOUT_MS = 15000;
    /**
     * Connect, read and write timeout of the base client; every derived client inherits whichever
     * of these it does not override.
     */
    private static final int BASE_TIMEOUT_MS = 20000;
    /**
     * Write timeout of the long-poll client, which posts and uploads reach through
     * buildCall(null); LONG_POLL_TIMEOUT_MS is its read timeout, and its connect timeout stays at
     * BASE_TIMEOUT_MS.
     */
    private static final int LONG_POLL_SHORT_TIMEOUT_MS = 45000;
    private static final int LONG_POLL_TIMEOUT_MS = 300000;
    private static final int MIN_HOST_HITS = 10;

    /**
     * postForm() sends its file with TEXT_PLAIN, and upload() falls back to JPEG when the caller
     * passes no media type.
     */
    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType JSON = MediaType.parse("application/json");
    private static final MediaType JPEG = MediaType.parse("image/jpeg");
    private static final MediaType MP4 = MediaType.parse("video/mp4");
    private static final MediaType WEBP = MediaType.parse("image/webp");

    public static final String XLOG_TAG = "xlog_http";

    /**
     * release() cancels any earlier handle before scheduling a new ping, so repeated calls do not
     * stack delayed pings.
     */
    private rx.Subscription pingSubscription;

    private static final String LOG_TAG = "HttpServiceImpl";

    private static HttpConfig sConfig;
    private static DnsConfig sDnsConfig;
    private static String sUserAgent;
    private static String sBaseUrl;

    /**
     * While true, getBaseClient() leaves out the config's application and fallback interceptors;
     * it is read only when the base client is first built.
     */
    private static boolean sPrimaryOnly = true;

    /**
     * Its clients are built on first use, not here, so config applied before the first request is
     * what they carry.
     */
    private ClientHolder clientHolder = new ClientHolder();

    public HttpServiceImpl(Context context) {
        super(context);
        // The field is static, so each new instance resets the agent.
        sUserAgent = "drarario/" + AppInfo.getVersionName();
    }

    @Override
    public void onInitialize() {
    }

    /**
     * Builds a body that streams the file from disk as OkHttp writes the request, rather than
     * loading it into memory; contentLength() reads the file size again on each call.
     */
    private static RequestBody createFileBody(final MediaType mediaType, final File file, final HttpStateListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() throws IOException {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Chunked copy like the upload body, with 2048-byte reads, but here exceptions are
                // printed and not passed on, source closed in finally.
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    long readCount;
                    // read() returns -1 at end of file, and each pass moves up to 2048 bytes into
                    // buf, which sink.write() drains fully, so buf holds at most one chunk. A
                    // 5000-byte file is read as 2048, 2048, 904, then -1.
                    while ((readCount = source.read(buf, 2048L)) != -1L) {
                        sink.write(buf, readCount);
                        if (listener != null) {
                            contentLength();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (source != null) {
                        try {
                            source.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns the shared base client with 20000 ms timeouts, building it on the first call.
     */
    @Override
    public OkHttpClient getClient() {
        return clientHolder.getBaseClient();
    }

    /**
     * Returns a client, not a call: a null Dns gives the shared 15000 ms interceptor client, and
     * any other Dns gives a newly built client that resolves through it.
     */
    @Override
    public OkHttpClient newCall(Dns request) {
        return clientHolder.getInterceptorClient(request);
    }

    /**
     * Always passes null, so every caller gets the shared long-poll client whatever Dns it
     * supplies.
     */
    @Override
    public OkHttpClient buildCall(Dns request) {
        return clientHolder.getLongPollClient(null);
    }

    /**
     * Does nothing, and calls back nothing, when host is empty or file is null; otherwise it posts
     * a one-part multipart form to host through the long-poll client.
     */
    @Override
    public void upload(String host, final File file, MediaType mediaType, final HttpStateListener listener, int retCount, final boolean hostError, Map<String, String> headers) {
        if (!TextUtils.isEmpty(host) && file != null) {
            final MediaType partMediaType;
            if (mediaType == null) {
                partMediaType = JPEG;
            } else {
                partMediaType = mediaType;
            }

            // The single form part is named "file" and carries the file's own name as its
            // filename.
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), new RequestBody() {
                        @Override
                        public MediaType contentType() {
                            return partMediaType;
                        }

                        @Override
                        public long contentLength() throws IOException {
                            return file.length();
                        }

                        @Override
                        public void writeTo(BufferedSink sink) throws IOException {
                            // Reads the file in chunks of up to 2048 bytes. Any exception is
                            // printed here and then passed on to OkHttp, and the source is closed
                            // in finally.
                            Source source = null;
                            // Because the exception is rethrown, OkHttp fails the call and the
                            // enqueue callback's onFailure runs, unlike createFileBody().
                            try {
                                source = Okio.source(file);
                                Buffer buf = new Buffer();
                                long readCount;
                                while ((readCount = source.read(buf, 2048L)) != -1L) {
                                    sink.write(buf, readCount);
                                    if (listener != null) {
                                        contentLength();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw e;
                            } finally {
                                if (source != null) {
                                    try {
                                        source.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    })
                    .build();

            // Builds "<network type code>/<retCount>/<HHmmss>"; with retCount 2 at 14:05:09 the
            // tail is "/2/140509". Locale.ENGLISH keeps the time digits ASCII on any device
            // locale.
            String netTypeMsg = new StringBuilder(NetworkUtils.getNetworkTypeCode()).append("/").append(retCount).append("/").append(new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(new Date())).toString();
            // header() makes sUserAgent the only User-Agent value, and the absolute path is tagged
            // under Object.class so interceptors and listeners can read it back from the request.
            Request.Builder builder = new Request.Builder().url(host)
                    .header("User-Agent", sUserAgent)
                    .addHeader("SelfDefinedInfo", netTypeMsg)
                    .method("POST", body)
                    .tag(Object.class, file.getAbsolutePath());

            // Caller headers are appended with addHeader(), so a caller-supplied User-Agent adds a
            // second value instead of replacing sUserAgent.
            if (headers != null && headers.size() > 0) {
                Set<Map.Entry<String, String>> entrySet = headers.entrySet();
                for (Map.Entry<String, String> head : entrySet) {
                    builder.addHeader(head.getKey(), head.getValue());
                }
            }

            Request request = builder.build();

            // Runs on the long-poll client, so the upload may take up to 45000 ms per write and
            // 300000 ms per read before failing.
            buildCall(null).newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    Logger.error("HttpServiceImpl", "uploadImageFileImpl fail", e);
                    if (listener != null) {
                        RunUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                e.getMessage();
                            }
                        });
                    }
                    // Reports 1 when the caller marked this as a host error, otherwise 2.
                    onHostSwitched(hostError ? 1 : 2);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.info("HttpServiceImpl", "uploadImageFileImpl response:" + response);

                    // With no listener the body is closed unread to release the connection;
                    // otherwise string() reads it fully, which also closes it.
                    if (listener == null) {
                        response.body().close();
                        return;
                    }

                    response.body().string();
                    RunUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        }
    }

    @Override
    public void postForm(final String url, String filePath, String fileName, final HttpStateListener listener, Map<String, String> headers) {
        // The path is the directory and name joined by the platform separator, so "/data/x" and
        // "a.txt" give "/data/x/a.txt"; a missing file surfaces only when OkHttp writes the body.
        File file = new File(filePath + File.separator + fileName);

        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(TEXT_PLAIN, file))
                .build();

        // postAsync() sends it through the long-poll client.
        postAsync(url, body, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StringBuilder debug = new StringBuilder("postAsync request fail:").append(e);
                if (listener != null) {
                    e.getMessage();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                StringBuilder debug = new StringBuilder("postAsync response code:").append(response.code()).append(" msg:").append(response.message());
                try {
                    // string() reads the whole body and closes it; a read error is logged as a
                    // warning, not rethrown to OkHttp.
                    response.body().string();
                } catch (IOException e) {
                    Logger.warn(LOG_TAG, "IOException", e);
                }
            }
        });
    }

    @Override
    public void destroy() {

    }

    /**
     * true returns at once; false cancels any ping scheduled by release().
     */
    @Override
    public void setDebug(boolean isDebug) {
        StringBuilder debug = new StringBuilder("setForeground foreground=").append(isDebug);
        if (isDebug) {
            return;
        }

        TaskExecutor.cancel(pingSubscription);
    }

    @Override
    public void setBackupHost(String baseUrl) {
        // Replaces the base URL taken from the config; a later configure() with a non-null config
        // overwrites it again.
        sBaseUrl = baseUrl;
    }

    @Override
    public String getBaseUrl() {
        return sBaseUrl;
    }

    /**
     * Always stores switchId as the manager's version, even for a null or empty map. Only a
     * non-empty map replaces the persisted cache, updates the in-memory cache and records a fetch
     * time.
     */
    @Override
    public void reportStats(Map<String, ArrayList<Integer>> dnsCache, int switchId) {
        HttpDnsManager manager = HttpDnsManager.getInstance();

        manager.version = switchId;
        if (dnsCache != null && dnsCache.size() > 0) {
            SharedPreferences prefs = HttpDnsPrefs.getPrefs();
            // The stored cache is cleared before saving, so persisted hosts missing from dnsCache
            // are dropped, not merged.
            HttpDnsPrefs.clearPrefs(prefs);
            HttpDnsPrefs.saveDnsCache(prefs, dnsCache);

            StringBuilder debug = new StringBuilder("freshCache hosts:").append(dnsCache);
            // Held on the manager's map so that code locking the same map never sees a host
            // half-updated. In memory each listed host's list is replaced by put(), while hosts
            // not in dnsCache keep their old entries.
            synchronized (manager.dnsCache) {
                if (dnsCache == null || dnsCache.size() == 0) {
                    manager.dnsCache.clear();
                } else {
                    Set<Map.Entry<String, ArrayList<Integer>>> entry = dnsCache.entrySet();
                    for (Map.Entry<String, ArrayList<Integer>> i : entry) {
                        List<Integer> ips = i.getValue();
                        String host = i.getKey();

                        // A host with a null IP list is skipped and keeps any previous in-memory
                        // entry.
                        if (ips != null) {
                            List<InetAddress> inets = new ArrayList<>();
                            Iterator<Integer> it = ips.iterator();
                            while (it.hasNext()) {
                                try {
                                    // Each int is turned into address bytes and bound to the host
                                    // name. An address that getByAddress() rejects is printed and
                                    // skipped, so a host whose addresses all fail gets an empty
                                    // list.
                                    inets.add(InetAddress.getByAddress(host, SystemInfoUtils.intToBytesLittleEndian(it.next().intValue())));
                                } catch (UnknownHostException e) {
                                    e.printStackTrace();
                                }
                            }
                            manager.dnsCache.put(host, inets);
                        }

                        debug = new StringBuilder("freshCache : dnsCache").append(manager.dnsCache);
                    }
                }
            }

            // Set only after a non-empty refresh, and written to prefs so the value is there again
            // after restart.
            manager.lastFetchTime = System.currentTimeMillis();
            HttpDnsPrefs.saveFetchTime(prefs, manager.lastFetchTime);
        }
    }

    @Override
    public void reset() {
        HttpDnsManager.resetTraceInfo();
    }

    @Override
    public DnsThreadLocalCache getDns() {
        return HttpDnsManager.getTraceInfo();
    }

    /**
     * Requests a fetch only when forced, switchId is non-zero and differs from the stored version.
     * With version 3, (5, true) fetches, while (3, true), (5, false) and (0, true) do nothing. The
     * version itself changes in reportStats().
     */
    @Override
    public void setRetryPolicy(int switchId, boolean force) {
        HttpDnsManager manager = HttpDnsManager.getInstance();
        boolean doFresh = false;
        if (force && switchId != 0 && manager.version != switchId) {
            doFresh = true;
        }
        if (doFresh) {
            manager.requestFetch();
        }
    }

    @Override
    public void release() {
        // Reads AppContext's background flag when release() is called.
        boolean isForeground = !AppContext.isBackground();
        StringBuilder debug = new StringBuilder("ping foreground=").append(isForeground);

        // Any pending ping is cancelled first, so in the background this only stops pinging, and
        // in the foreground it restarts the 5000 ms delay.
        TaskExecutor.cancel(pingSubscription);
        if (isForeground) {
            pingSubscription = TaskExecutor.getInstance().executeDelayed(TaskType.NETWORK, 5000L, pingTask);
        }
    }

    /**
     * Wraps getAsync(), so it uses the base client; callbacks run on OkHttp's threads, not the UI
     * thread.
     */
    @Override
    public void getAsyncWithListener(String url, Map<String, String> headers, final HttpStateListener listener) {
        getAsync(url, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.info("HttpServiceImpl", "getAsync failed", e);
                if (listener != null) {
                    e.getMessage();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Successful and unsuccessful responses are treated alike here: with a listener
                // the body is read by string(), which closes it.
                if (response.isSuccessful()) {
                    StringBuilder debug = new StringBuilder("getAsync success. code=").append(response.code()).append(",result=").append(response.message());
                    if (listener != null) {
                        response.body().string();
                    }
                } else {
                    Logger.info("HttpServiceImpl", "getAsync failed:" + response.body());

                    if (listener != null) {
                        response.body().string();
                    }

                }

                // Closes the body whenever one exists, which covers the path with no listener
                // where nothing read it; errors from close() are printed, not thrown.
                if (response == null || response.body() == null) {
                    return;
                }

                try {
                    response.body().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getAsync(String url, Map<String, String> headers, Callback callback) {
        StringBuilder debug = new StringBuilder("http requesting-> ").append(url);

        Request.Builder builder = new Request.Builder().url(url)
                .addHeader("User-Agent", sUserAgent);

        if (headers != null && headers.size() > 0) {
            Set<Map.Entry<String, String>> entrySet = headers.entrySet();
            for (Map.Entry<String, String> head : entrySet) {
                builder.addHeader(head.getKey(), head.getValue());
            }
        }

        Request request = builder.build();

        // Runs on the base client with 20000 ms timeouts; the callback is invoked on an OkHttp
        // thread.
        clientHolder.getBaseClient().newCall(request).enqueue(callback);
    }

    @Override
    public void postAsyncWithListener(String url, RequestBody body, Map<String, String> headers, final HttpStateListener listener) {
        // Same handling as postForm(): the body is read and closed, and read errors are only
        // logged.
        postAsync(url, body, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StringBuilder debug = new StringBuilder("postAsync request fail:").append(e);
                if (listener != null) {
                    e.getMessage();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                StringBuilder debug = new StringBuilder("postAsync response code:").append(response.code()).append(" msg:").append(response.message());
                try {
                    response.body().string();
                } catch (IOException e) {
                    Logger.warn(LOG_TAG, "IOException", e);
                }
            }
        });
    }

    @Override
    public void postAsync(String url, RequestBody body, Map<String, String> headers, Callback callback) {

        Request.Builder builder = new Request.Builder().url(url)
                .method("POST", body)
                .addHeader("User-Agent", sUserAgent);

        if (headers != null && headers.size() > 0) {
            Set<Map.Entry<String, String>> entrySet = headers.entrySet();
            for (Map.Entry<String, String> head : entrySet) {
                builder.addHeader(head.getKey(), head.getValue());
            }
        }

        Request request = builder.build();

        // Unlike getAsync(), this goes through the long-poll client, so reads may wait up to
        // 300000 ms.
        buildCall(null).newCall(request).enqueue(callback);
    }

    /**
     * Blocks the calling thread, so on Android it must not run on the main thread. The returned
     * Response belongs to the caller, who must close it; network errors are thrown as IOException.
     */
    @Override
    public Response get(String url, Map<String, String> headers) throws IOException {
        StringBuilder debug = new StringBuilder("http getSync-> ").append(url);

        Request.Builder builder = new Request.Builder().url(url)
                .addHeader("User-Agent", sUserAgent);

        if (headers != null && headers.size() > 0) {
            Set<Map.Entry<String, String>> entrySet = headers.entrySet();
            for (Map.Entry<String, String> head : entrySet) {
                builder.addHeader(head.getKey(), head.getValue());
            }
        }

        Request request = builder.build();

        return clientHolder.getBaseClient().newCall(request).execute();
    }

    @Override
    public Response post(String url, RequestBody body, Map<String, String> headers) throws IOException {

        Request.Builder builder = new Request.Builder().url(url)
                .method("POST", body)
                .addHeader("User-Agent", sUserAgent);

        if (headers != null && headers.size() > 0) {
            Set<Map.Entry<String, String>> entrySet = headers.entrySet();
            for (Map.Entry<String, String> head : entrySet) {
                builder.addHeader(head.getKey(), head.getValue());
            }
        }

        Request request = builder.build();

        // Uses the long-poll client synchronously, so a slow server can block the caller for up to
        // 300000 ms per read.
        return buildCall(null).newCall(request).execute();
    }

    public static HashSet<String> getHostSet() {
        // Without a config each call returns a new empty set, so additions to it are not kept.
        return sConfig != null ? sConfig.getHostBlacklist() : new HashSet();
    }

    public static HashMap<String, String> getHostIpMap() {
        // Without a config each call returns a new empty map.
        return sConfig != null ? sConfig.getHostAliases() : new HashMap();
    }

    protected static void onHostSwitched(int error) {
    }

    private static void applyConfig(HttpConfig config) {
        sConfig = config;
        // A client that is already built keeps the config it was built with; only a base client
        // built after this call sees the new one.
        if (config != null) {
            // The config's base URL is what getBaseUrl() returns until setBackupHost() replaces
            // it. A null config keeps the current value.
            sBaseUrl = config.getBaseUrl();
        }
    }

    private static void setDnsConfig(DnsConfig config) {
        sDnsConfig = config;
    }

    /**
     * Takes effect only if the base client has not yet been built.
     */
    private static void setPrimaryOnly(boolean primaryOnly) {
        sPrimaryOnly = primaryOnly;
    }

    protected static boolean isPrimaryOnly() {
        return sPrimaryOnly;
    }

    protected static void onRequestStarted(String url, String trace) {
    }

    public static void onDnsResolved(String hostName, List<InetAddress> fromRemote, List<InetAddress> fromCache) {
    }

    private static void onRequestPrepared(Request request, boolean retrying) {
    }

    public static void onDnsCacheUpdated(String hostName, List<InetAddress> before, List<InetAddress> after) {
    }

    public static void resetState() {
    }

    protected static HashSet<String> getPreferredHosts() {
        // Never returns null: a missing config or a null whitelist both give a new empty set.
        HashSet<String> hosts = sConfig != null ? sConfig.getHostWhitelist() : null;
        return hosts == null ? new HashSet(1) : hosts;
    }

    protected static HashMap<String, Integer> getHostPorts() {
        // Never returns null: a missing config or a null port map both give a new empty map.
        HashMap<String, Integer> ports = sConfig != null ? sConfig.getPortMap() : null;
        return ports == null ? new HashMap(1) : ports;
    }

    /**
     * Call this before the first request, since all clients are derived from the base client,
     * which reads these values once.
     */
    public static void configure(HttpConfig config, DnsConfig dnsConfig, boolean primaryOnly) {
        applyConfig(config);
        setDnsConfig(dnsConfig);
        setPrimaryOnly(primaryOnly);
    }

    /**
     * Each client has its own lock. Derived getters call getBaseClient() while holding their own
     * lock, but the base getter never takes theirs, so locks are always taken in the order derived
     * then base. Clients made by newBuilder() share the base client's connection pool and
     * dispatcher.
     */
    final class ClientHolder {
        private final Object baseLock;
        private final Object longPollLock;
        private final Object syncLock;
        private OkHttpClient baseClient;
        private OkHttpClient longPollClient;
        private OkHttpClient interceptorClient;
        private OkHttpClient syncClient;
        private final Object interceptorLock;

        private ClientHolder() {
            baseLock = new Object();
            syncLock = new Object();
            longPollLock = new Object();
            interceptorLock = new Object();
        }

        /**
         * Interceptors are added in order: config interceptors, then the application interceptors
         * when not primary-only, then HostReplaceInterceptor and HttpLogInterceptor. Network
         * interceptors follow the same order with the fallback list last.
         */
        public OkHttpClient getBaseClient() {
            synchronized (baseLock) {
                if (baseClient == null) {
                    OkHttpClient.Builder baseClientBuilder = new OkHttpClient.Builder();
                    baseClientBuilder.connectTimeout(BASE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    baseClientBuilder.readTimeout(BASE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    baseClientBuilder.writeTimeout(BASE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    if (sConfig != null) {
                        // Sets HttpDnsManager's query mode as a side effect of building the first
                        // base client.
                        HttpDnsManager.setQueryMode(sConfig.getDnsMode());

                        List<Interceptor> interceptors = sConfig.getInterceptors();
                        List<Interceptor> networkinterceptors = sConfig.getNetworkInterceptors();

                        Iterator<Interceptor> it;
                        Interceptor interceptor;

                        if (interceptors != null && interceptors.size() > 0) {
                            it = interceptors.iterator();
                            while (it.hasNext()) {
                                interceptor = it.next();
                                baseClientBuilder.addInterceptor(interceptor);
                            }
                        }

                        if (networkinterceptors != null && networkinterceptors.size() > 0) {
                            it = networkinterceptors.iterator();
                            while (it.hasNext()) {
                                interceptor = it.next();
                                baseClientBuilder.addNetworkInterceptor(interceptor);
                            }
                        }

                        if (!sPrimaryOnly) {
                            interceptors = sConfig.getApplicationInterceptors();
                            networkinterceptors = sConfig.getFallbackInterceptors();

                            if (interceptors != null && interceptors.size() > 0) {
                                it = interceptors.iterator();
                                while (it.hasNext()) {
                                    interceptor = it.next();
                                    baseClientBuilder.addInterceptor(interceptor);
                                }
                            }

                            if (networkinterceptors != null && networkinterceptors.size() > 0) {
                                it = networkinterceptors.iterator();
                                while (it.hasNext()) {
                                    interceptor = it.next();
                                    baseClientBuilder.addNetworkInterceptor(interceptor);
                                }
                            }
                        }
                        // The same object serves as the client's DNS and as its event listener
                        HttpDnsListener httpDnsListener = new HttpDnsListener();
                        baseClientBuilder.dns(httpDnsListener);
                        // The main process gets the config's event listener as delegate, and any
                        // other process gets its DNS listener.
                        if (ProcessUtils.isMainProcess(ProcessUtils.getProcessName())) {
                            httpDnsListener.delegate = sConfig.getEventListener();
                        } else {
                            httpDnsListener.delegate = sConfig.getDnsListener();
                        }
                        baseClientBuilder.eventListener(httpDnsListener);
                    }
                    // Added even without a config and after the config's interceptors, so they see
                    // the request those interceptors produced, and the logger sees the host after
                    // replacement.
                    baseClientBuilder.addInterceptor(new HostReplaceInterceptor());
                    baseClientBuilder.addInterceptor(new HttpLogInterceptor());
                    baseClient = baseClientBuilder.build();
                }
                return baseClient;
            }
        }

        /**
         * Used only by pingTask; it shares the base client's interceptors and DNS but has 15000 ms
         * timeouts.
         */
        public OkHttpClient getSyncClient() {
            synchronized (syncLock) {
                if (syncClient == null) {
                    OkHttpClient.Builder syncClientBuilder = getBaseClient().newBuilder();
                    syncClientBuilder.connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    syncClientBuilder.readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    syncClientBuilder.writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    syncClient = syncClientBuilder.build();
                }
                return syncClient;
            }
        }

        public OkHttpClient getLongPollClient(Dns call) {
            // A non-null argument builds a new, uncached client each call and does not use the
            // argument as DNS; only null returns the shared client.
            if (call != null) {
                OkHttpClient.Builder b = getBaseClient().newBuilder();
                b.readTimeout(LONG_POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                b.writeTimeout(LONG_POLL_SHORT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                return b.build();
            }
            synchronized (longPollLock) {
                if (longPollClient == null) {
                    OkHttpClient.Builder b = getBaseClient().newBuilder();
                    b.readTimeout(LONG_POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    b.writeTimeout(LONG_POLL_SHORT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    longPollClient = b.build();
                }
                return longPollClient;
            }
        }

        public OkHttpClient getInterceptorClient(Dns call) {
            // A non-null Dns gives a new client on every call, not cached, that resolves through
            // that Dns while sharing the base pool.
            if (call != null) {
                OkHttpClient.Builder builder = getBaseClient().newBuilder();
                builder.connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                builder.readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                builder.writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                builder.dns(call);
                return builder.build();
            } else {
                synchronized (interceptorLock) {
                    if (interceptorClient == null) {
                        OkHttpClient.Builder b = getBaseClient().newBuilder();
                        b.connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                        b.readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                        b.writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                        interceptorClient = b.build();
                    }
                    return interceptorClient;
                }
            }
        }

    }


    /**
     * pingNextHost() is synchronized on this Runnable, so a callback and a new run() cannot
     * advance the same hosts list at the same time.
     */
    private Runnable pingTask = new Runnable() {
        private List<String> hosts;

        @Override
        public void run() {
            if (!NetworkUtils.isNetworkConnected()) {
                return;
            }
            // Replaced on each run, so a new run restarts the walk from the full host list.
            hosts = HttpSchemeCache.getAllHosts();
            pingNextHost();
        }

        private synchronized void pingNextHost() {
            if (hosts != null && !hosts.isEmpty()) {
                // Takes hosts from the front, so each host is handled at most once per run, and
                // the next ping starts only from this one's callback.
                final String host = hosts.remove(0);
                HttpSchemeCache.PingEntry pingEntry = HttpSchemeCache.getPingStatus(host);
                if (pingEntry != null) {
                    long now = System.currentTimeMillis();

                    // Recent means the stored timestamp is within 259200000 ms of now on either
                    // side; abs() also covers timestamps later than now.
                    boolean isRecent = Math.abs(pingEntry.timestamp - now) <= 259200000L;

                    // A recent entry with at least 10 failures is skipped without a request. An
                    // entry with 10 failures recorded an hour ago is skipped, while the same entry
                    // older than the window is pinged again.
                    if (isRecent && (pingEntry.failTimes >= 10 || TextUtils.equals(pingEntry.scheme, "http") && TextUtils.equals(pingEntry.scheme, "https"))) {
                        pingNextHost();
                        return;
                    }
                }
                // A failed ping stores failCount + 1, so 3 recorded failures become 4; success
                // leaves the count unchanged here.
                final int failCount = pingEntry == null ? 0 : pingEntry.failTimes;
                HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
                urlBuilder.scheme("http").host(host).addPathSegment("ping");
                int port = HttpSchemeCache.getPort("http", host);
                if (port <= 0 || port > 65535) {
                    port = HttpUrl.defaultPort("http");
                }
                final HttpUrl url = urlBuilder.port(port).build();
                // Each ping request is tagged with a new PingEntry under Object.class, which lets
                // interceptors tell pings from other traffic.
                Request pingRequest = new Request.Builder().url(url).tag(Object.class, new HttpSchemeCache.PingEntry()).build();
                clientHolder.getSyncClient().newCall(pingRequest).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        HttpSchemeCache.savePingFailed(url.host(), failCount + 1);
                        pingNextHost();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // Any status other than 200, redirects and 204 included, counts as a
                        // failed ping.
                        if (response == null || response.code() != 200) {
                            HttpSchemeCache.savePingFailed(url.host(), failCount + 1);
                        }
                        if (response != null) {
                            // Closed before the next ping so its connection can return to the
                            // pool.
                            response.close();
                        }
                        pingNextHost();
                    }
                });
            }
        }
    };

}
