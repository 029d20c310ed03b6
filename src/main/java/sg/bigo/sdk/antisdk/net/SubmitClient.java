/*
 * Posts JSON bodies with OkHttp to endpoints that share one base URL. submit sends the collected
 * data, stores the returned info as the score, increments a submit counter, and asks HackChecker
 * to report the data when the code is 1000. sendCode posts without a result callback. Both calls
 * are asynchronous, and their callbacks run on OkHttp's threads. In collect mode submit makes no
 * request and hands the body to the config's Callback.
 */
package sg.bigo.sdk.antisdk.net;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.CollectionMode;
import sg.bigo.sdk.antisdk.bio.BioManager;
import sg.bigo.sdk.antisdk.bio.collectors.ExceptionCollector;
import sg.bigo.sdk.antisdk.bio.collectors.HackCollector;
import sg.bigo.sdk.antisdk.bio.models.HackEventModel;
import sg.bigo.sdk.antisdk.common.HackChecker;
import sg.bigo.sdk.antisdk.common.Logger;
import sg.bigo.sdk.antisdk.prefs.PrefsEditor;

public class SubmitClient {
    public static final String TAG = SubmitClient.class.getSimpleName();
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * The base URL is assembled from a char array. The endpoint fields below append their paths to
     * it during field initialisation, so they capture its value at construction; a later change to
     * baseUrl does not reach them.
     */
    private String baseUrl = String.valueOf(new char[]{'h', 't', 't', 'p', 's', ':', '/', '/', 'a', 'p', 'i', '.',
            'e', 'x', 'a', 'm', 'p', 'l', 'e', '/', 's', 'a', 't', '/'});
    private String configUrl = (this.baseUrl + "config");
    public String submitUrl = (this.baseUrl + "submit");
    public String codeUrl = (this.baseUrl + "code");
    public OkHttpClient client;

    public SubmitClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The pool keeps up to 5 idle connections for 5 minutes. NO_PROXY makes requests bypass
        // any system proxy.
        builder.connectionPool(new ConnectionPool(5, 5L, TimeUnit.MINUTES));
        builder.proxy(Proxy.NO_PROXY);
        this.client = builder.build();
    }

    /**
     * Overwrites the stored score, which AntiSdk.getScore reads back.
     */
    private static void saveScore(int score) {
        PrefsEditor prefs = AntiSdk.getPrefs();
        prefs.putInt(AntiSdk.SCORE_KEY, score);
        prefs.apply();
    }

    /**
     * Reads the current count (0 when absent), adds one and stores the result. For example, a
     * stored 4 becomes 5. AntiSdk.getPreSubmitCount reads this value.
     */
    private static void incrementPreSubmitCount() {
        PrefsEditor prefs = AntiSdk.getPrefs();
        int count = prefs.getInt(AntiSdk.PRE_SUBMIT_COUNT_KEY, 0) + 1;
        prefs.putInt(AntiSdk.PRE_SUBMIT_COUNT_KEY, count);
        Logger.verbose(TAG, "sb count:" + count);
        prefs.apply();
    }

    /**
     * In collect mode nothing is sent. With a config callback, the body goes to it and collected
     * data is cleared when it reports a result; without one, collected data is cleared and
     * resultCallback is never called. Otherwise collected data is cleared on any HTTP response,
     * even one that fails to parse, but kept on a network failure.
     */
    public final void submit(final JSONObject json, final ResultCallback2 resultCallback) {
        Logger.info(TAG, "sb:" + json.toString());
        if (CollectionMode.isCollectMode()) {
            // The wrapper forwards errors and leaves the collected data in place. On a result it
            // clears the data only when resultCallback is non-null.
            if (AntiSdk.getConfig().getCallback() != null) {
                ResultCallback2 cb = new ResultCallback2() {

                    @Override
                    public final void onError(Throwable error) {
                        Logger.error(TAG, error.toString());
                        if (resultCallback != null) {
                            resultCallback.onError(error);
                        }
                    }


                    @Override
                    public final void onResult(int code, String data, int info) {
                        if (resultCallback != null) {
                            BioManager.getInstance().clearAll();
                            resultCallback.onResult(code, data, info);
                        }
                    }
                };
                // Returns straight after handing off the body, so no HTTP request is made in
                // collect mode.
                AntiSdk.getConfig().getCallback().execute(json, cb);
                return;
            }
            Logger.info(TAG, "no sb.");
            // With no callback configured, the collected data is simply discarded.
            BioManager.getInstance().clearAll();
            return;
        }
        Request request = new Request.Builder().url(this.submitUrl).method("POST", RequestBody.create(JSON_MEDIA_TYPE, json.toString())).build();
        this.client.newCall(request).enqueue(new Callback() {

            @Override
            public final void onFailure(Call call, IOException e) {
                Logger.error(TAG, e.toString());
                // An SSL handshake failure is recorded as a certificate hack event before the
                // error is forwarded. Other IO failures are only forwarded.
                if (e instanceof SSLHandshakeException) {
                    HackCollector.getInstance().recordHack(HackEventModel.HACK_ID_CERT);
                }
                if (resultCallback != null) {
                    resultCallback.onError(e);
                }
            }

            @Override
            public final void onResponse(Call call, Response response) {
                // Clearing happens before the body is read, so any response discards the collected
                // data, including an error status or an unparseable body.
                BioManager.getInstance().clearAll();
                ResponseBody body = response.body();
                if (body != null) {
                    String str = null;
                    try {
                        str = body.string();
                        Logger.verbose(TAG, str);
                    } catch (IOException e) {
                        Logger.error(TAG, e.toString());
                        // With a callback, a failure to read the body is reported and the method
                        // returns without parsing.
                        if (resultCallback != null) {
                            resultCallback.onError(e);
                            return;
                        }
                    }
                    try {
                        assert str != null;
                        // The body must be a JSON object with an int "code", a string "data" and
                        // an int "info". Any missing or mistyped field throws before the score is
                        // saved, and the error goes to onError. For example,
                        // {"code":1000,"data":"x","info":80} saves score 80, increments the
                        // counter, reports "x" and calls onResult(1000,"x",80).
                        JSONObject result = new JSONObject(str);
                        int code = result.getInt("code");
                        String data = result.getString("data");
                        int info = result.getInt("info");
                        // The score and counter are updated for every parsed response, whatever
                        // the code.
                        saveScore(info);
                        incrementPreSubmitCount();
                        if (code == 1000) {
                            HackChecker.reportCodeAsync(data);
                        }
                        if (resultCallback != null) {
                            resultCallback.onResult(code, data, info);
                        }
                    } catch (Throwable th) {
                        Logger.error(TAG, th.toString());
                        if (resultCallback != null) {
                            resultCallback.onError(th);
                        }
                    }
                } else {
                    Logger.warn(TAG, "response body is null!");
                    if (resultCallback != null) {
                        // A missing body is reported to the caller as a JSONException.
                        resultCallback.onError(new JSONException("response body is null!"));
                    }
                }
            }
        });
    }

    /**
     * Fire-and-forget post to the code endpoint. A network failure goes to ExceptionCollector, and
     * a response is closed without its body being read.
     */
    public final void sendCode(final JSONObject json) {
        Logger.info(TAG, "code:" + json.toString());
        this.client.newCall(new Request.Builder().url(this.codeUrl).method("POST", RequestBody.create(JSON_MEDIA_TYPE, json.toString())).build()).enqueue(new Callback() {

            @Override
            public final void onFailure(Call call, IOException e) {
                ExceptionCollector.getInstance().recordException(e);
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                // Closing the response releases its connection back to the pool; the body's
                // content is ignored.
                response.close();
                Logger.verbose(TAG, "code success!");
            }
        });
    }
}
