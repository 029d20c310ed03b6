/*
 * Lazily builds one process-wide HttpProxyCacheServer from the videocache library and rewrites
 * http(s) media URLs into local proxy URLs, so that played media is cached up to 500 MB. The
 * manager itself is a double-checked-locking singleton. Its proxyServer field is created under a
 * lock on HttpProxyCacheServer.class, either by initProxy or on the first getProxyUrl call, so
 * callers may skip initProxy. release shuts the server down and nulls the field, and the next
 * getProxyUrl builds a new one.
 */
package com.drarario.daily.voicepost.manager;

import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.util.Logger;

public class MediaOfflineManager {
    private static final String TAG = "MediaOfflineManager";
    /**
     * volatile is what lets the unlocked first null check in getInstance see a fully built
     * instance.
     */
    private volatile static MediaOfflineManager instance = null;

    /**
     * Null means not yet built or already released, and getProxyServer treats both cases the same
     * way.
     */
    public volatile HttpProxyCacheServer proxyServer;

    private MediaOfflineManager() {
    }

    public static MediaOfflineManager getInstance() {
        if (instance == null) {
            synchronized (MediaOfflineManager.class) {
                if (instance == null) {
                    instance = new MediaOfflineManager();
                }
            }
        }
        return instance;
    }

    public static void initProxy() {
        MediaOfflineManager muManager = MediaOfflineManager.getInstance();
        if (null == muManager.proxyServer) {
            // initProxy and getProxyServer lock the same class object, so concurrent first calls
            // build at most one server.
            synchronized (HttpProxyCacheServer.class) {
                if (null == muManager.proxyServer) {
                    muManager.proxyServer = MediaOfflineManager.createProxyServer();
                }
            }
        }
    }

    public final void release() {
        if (null != this.proxyServer) {
            this.proxyServer.shutdown();
            this.proxyServer = null;
        }
    }

    private static HttpProxyCacheServer getProxyServer() {
        // If building the server throws, the stack trace is printed and null is returned, so
        // getProxyUrl hands back the original url.
        try {
            MediaOfflineManager muManager = MediaOfflineManager.getInstance();
            if (null == muManager.proxyServer) {
                synchronized (HttpProxyCacheServer.class) {
                    if (null == muManager.proxyServer) {
                        muManager.proxyServer = MediaOfflineManager.createProxyServer();
                    }
                }
                return muManager.proxyServer;
            } else {
                return muManager.proxyServer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final String getProxyUrl(String url) {
        Logger.debug(TAG, "url: " + url);
        boolean httpUrl = !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));

        boolean proxyNotNull = null != MediaOfflineManager.getProxyServer();
        if (proxyNotNull && httpUrl) {
            url = MediaOfflineManager.getProxyServer().getProxyUrl(url);
        }

        Logger.debug(TAG, "proxyUrl: " + url + ", proxyNotNull -> " + proxyNotNull);

        return url;
    }

    private static HttpProxyCacheServer createProxyServer() {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(AppContextHolder.appContext);
        // 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int.
        builder.maxCacheSize(500 * 1024 * 1024);// 500MB
        return builder.build();
    }
}
