/*
 * Sends JSON bodies by POST through one shared OkHttpClient with 3 s connect and read timeouts and
 * with retry on connection failure turned off. postJson targets the mutable static baseUrl, which
 * AlertEventService.createWithServerUrl can overwrite. It adds a User-Agent header and an
 * Authorization header built from the app id and the current Unix time in seconds, Base64-encoded
 * without line breaks. Requests are enqueued, so postJson returns before the network call
 * finishes. The response is closed in onResponse on an OkHttp thread.
 */
package sg.bigo.sdk.alert;

import android.util.Base64;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpUtils {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");
    private static final String LOG_TAG = "HttpUtils";
    private static final String USER_AGENT = "WeiHui-Android";
    /**
     * Read on each postJson call, so a new value affects only later posts.
     */
    public static String baseUrl = "http://alert.example";
    private static final int TIMEOUT_MS = 3000;
    /**
     * One client shared by all posts, so connections and dispatcher threads are pooled.
     */
    private static final OkHttpClient httpClient;
    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // With retry off, a connection failure goes straight to onFailure instead of being tried
        // again.
        builder.retryOnConnectionFailure(false);
        httpClient = builder.build();
    }

    interface ResultCallback2 {
        void onSuccess();

        void onFailure();
    }

    static void postJson(String json, int appId, final ResultCallback2 callback) {
        // Seconds since the epoch, e.g. appId 7 and time 1000 give the string "7:1000" before
        // encoding.
        long timestamp = System.currentTimeMillis() / 1000;
        // Authorization is base64("appId:seconds")
        String authStr = appId + ":" + timestamp;
        final String url = baseUrl;
        // NO_WRAP keeps the header value on one line; Android's default Base64 flags would add a
        // trailing newline.
        String auth = Base64.encodeToString(authStr.getBytes(), Base64.NO_WRAP);
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", USER_AGENT)
                .addHeader("Authorization", auth)
                .method("POST", RequestBody.create(JSON_MEDIA_TYPE, json))
                .build();
        Call call = httpClient.newCall(request);
        Callback callback2 = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    e.getMessage();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                new StringBuilder("report alert res:").append(response);
                // The body is never read, so closing the response is what releases its connection
                // back to the pool.
                response.close();
                if (callback == null) return;
            }
        };
        // The request runs on OkHttp's dispatcher, and the callbacks arrive on its threads, not on
        // the caller's.
        call.enqueue(callback2);
    }

    /**
     * Builds the same request as postJson but takes the target url and the timestamp from the
     * caller.
     */
    private static void postJsonToUrl(String json, int appId, final ResultCallback2 callback, final String url, long timestamp) {
        String authStr = appId + ":" + timestamp;
        String auth = Base64.encodeToString(authStr.getBytes(), Base64.NO_WRAP);
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", USER_AGENT)
                .addHeader("Authorization", auth)
                .method("POST", RequestBody.create(JSON_MEDIA_TYPE, json))
                .build();
        Call call = httpClient.newCall(request);
        Callback callback2 = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    e.getMessage();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                new StringBuilder("report alert res:").append(response);
                response.close();
                if (callback == null) return;
            }
        };
        call.enqueue(callback2);
    }

}
