package com.drarario.daily;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarario.daily.api.config.ApiConfigManager;
import com.drarario.daily.api.config.ApiPreferenceKeys;
import com.drarario.daily.h5config.ConfigProvider;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import standin.feedapi.FeedApiServer;

/**
 * Host setup for the feed API: starts the stand-in server (stubs/standin/feedapi) on 127.0.0.1 once per
 * JVM, and points the app at it the way its environment screen (ui/ApiConfigActivity) does: the
 * api_config_preference file gets environment_debugable on and every API and H5 entry set to the index of
 * the local environment (QA: 127.0.0.1:18080, :18081 or :18082, whichever port the server got). Uploads
 * go to the same server through the storage settings qiniu.upload.host and qiniu.download.domain (which also
 * names where a post without a picture finds its default share picture, served there too).
 */
public final class FeedStandIn {
    /** The QA entries of the environment arrays: index 6 is port 18080, 7 is 18081, 8 is 18082. */
    private static final int FIRST_PORT = 18080;
    private static final int FIRST_LOCAL_INDEX = 6;

    private static FeedApiServer server;

    private FeedStandIn() {
    }

    public static synchronized FeedApiServer start() throws IOException {
        if (server == null) {
            server = startOnFreeLocalPort();
            System.setProperty("qiniu.upload.host", "127.0.0.1:" + server.getPort());
            System.setProperty("qiniu.download.domain", "127.0.0.1:" + server.getPort() + "/files");
            com.qiniu.android.collect.Config.isUpload = false;
            System.out.println("feed API stand-in: http://127.0.0.1:" + server.getPort()
                    + " (API /fanshuapp/api, /fanshuxiaozu/; pages /h5app/, /h5xiaozu/; uploads POST /, files /files/)");
        }
        pointAppAtServer(String.valueOf(FIRST_LOCAL_INDEX + server.getPort() - FIRST_PORT));
        return server;
    }

    private static FeedApiServer startOnFreeLocalPort() throws IOException {
        BindException last = null;
        for (int port = FIRST_PORT; port < FIRST_PORT + 3; port++) {
            try {
                return FeedApiServer.start(port);
            } catch (BindException e) {
                last = e;
            }
        }
        throw last;
    }

    /** Writes what ApiConfigActivity writes when QA is chosen for every group with debugging on. */
    private static void pointAppAtServer(String index) {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(ApiPreferenceKeys.API_CONFIG_PREFERENCE, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ApiPreferenceKeys.ENVIRONMENT_DEBUGABLE, true);
        editor.putString(ApiPreferenceKeys.ENVIRONMENT_ONEKEY_ALL, "2");
        editor.putString(ApiPreferenceKeys.API_CONFIG_FANSHUAPP_ONEKEY, "2");
        editor.putString(ApiPreferenceKeys.API_XIAOZU_ONEKEY, "2");
        editor.putString(ApiPreferenceKeys.H5_CONFIG_FANSHUAPP_ONEKEY, "2");
        editor.putString(ApiPreferenceKeys.H5_CONFIG_FANSHUXIAOZU_ONEKEY, "2");
        editor.commit();
        ApiConfigManager.getInstance();
        ConfigProvider.getInstance();
        putIndexes(editor, ApiPreferenceKeys.getAppCategories(), index);
        putIndexes(editor, ApiPreferenceKeys.getXiaozuCategories(), index);
        putIndexes(editor, ApiPreferenceKeys.getAppIndexCategories(), index);
        putIndexes(editor, ApiPreferenceKeys.getXiaozuIndexCategories(), index);
        editor.commit();
    }

    private static void putIndexes(SharedPreferences.Editor editor, Map<String, ArrayList<String>> categories, String index) {
        for (Map.Entry<String, ArrayList<String>> e : categories.entrySet()) {
            for (String value : e.getValue()) {
                editor.putString(e.getKey() + "_" + value, index);
            }
        }
    }
}
