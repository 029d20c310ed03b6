/*
 * Gives a log uploader its HTTP client and user agent, and logs each upload's outcome with its id,
 * type and file path.
 */
package com.yy.huanju.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import sg.bigo.framework.old.config.UploadConfig;

/**
 * xlog 上传用的 http client 与结果回调。
 */
public class LogUploaderConfigImpl implements UploadConfig {

    private static final String TAG = "LogUploaderConfigImpl";

    private OkHttpClient mHttpClient;

    @Override
    public synchronized OkHttpClient getHttpClient() {
        if (mHttpClient == null) {
            mHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return mHttpClient;
    }

    @Override
    public String getUserAgent() {
        // The platform's default agent string; null if the property is unset.
        return System.getProperty("http.agent");
    }

    @Override
    public void onXlogUploadSuccess(int id, int type, String path) {
        Log.i(TAG, "xlog upload success, id=" + id + ", type=" + type + ", path=" + path);
    }

    @Override
    public void onXlogUploadFailure(int id, int type, String path, Throwable e) {
        Log.e(TAG, "xlog upload failure, id=" + id + ", type=" + type + ", path=" + path, e);
    }
}
