/*
 * Extends the plain get and post calls of HttpRequester with an OkHttp-specific contract. It
 * covers building clients around a supplied Dns, retry and host-switch settings with a backup
 * host, file upload, form posting, per-network error reporting, and release and reset steps. It
 * holds declarations only, so all behaviour comes from whichever class implements it.
 */
package sg.bigo.framework.old.service.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import sg.bigo.framework.old.service.http.dns.DnsThreadLocalCache;
import sg.bigo.framework.old.service.http.request.HttpStateListener;

/** http引擎. */
public interface HttpEngine extends HttpRequester {

    OkHttpClient newCall(Dns r);

    /**
     * 设置请求重试以及是否启用切换能力.
     */
    void setRetryPolicy(int retryCount, boolean Switch);

    void setBackupHost(String host);

    void upload(String url, File file, MediaType multipartBody, HttpStateListener listener, int uploadId, boolean isAsyncRequest, Map<String, String> headers);

    void postForm(String url, String formKey, String formValue, HttpStateListener listener, Map<String, String> listenersMap);

    void reportStats(Map<String, ArrayList<Integer>> errors, int netType);

    /**
     * 调试开关.
     */
    void setDebug(boolean debug);

    OkHttpClient buildCall(Dns r);

    OkHttpClient getClient();

    void release();

    String getBaseUrl();

    void reset();

    DnsThreadLocalCache getDns();
}
