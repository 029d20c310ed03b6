/*
 * Supplies a log and crash sender with the app id, the current account's uid and cookie, the build
 * flags and a fixed report URL prefix. These values are read from global config classes on each
 * call. The class also stores the time of the last native crash in private SharedPreferences, so
 * the value survives restarts.
 */
package com.yy.huanju.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.util.YYDebug;

import sg.bigo.framework.old.config.LogSenderConfig;

/**
 * 日志/崩溃上报所需的账号与版本信息，最近一次 native 崩溃时间存在 "jni_crash_sdk" 里。
 */
public class LogSenderConfigImpl implements LogSenderConfig {

    private static final String PREF_NAME = "jni_crash_sdk";
    private static final String KEY_LAST_JNI_CRASH_TIME = "last_jni_crash_time";
    private static final String REPORT_URL_PREFIX = "http://crash.example:8000/logs/upload_log.php?";

    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built instance
     * to other threads. The private constructor makes getInstance the only way to obtain one.
     */
    private static volatile LogSenderConfigImpl sInstance;

    public static LogSenderConfigImpl getInstance() {
        if (sInstance == null) {
            synchronized (LogSenderConfigImpl.class) {
                if (sInstance == null) {
                    sInstance = new LogSenderConfigImpl();
                }
            }
        }
        return sInstance;
    }

    private LogSenderConfigImpl() {
    }

    @Override
    public int getAppid() {
        return YYGlobals.APP_ID_GLOBALS;
    }

    @Override
    public int getUid() {
        return ConfigLet.myUid();
    }

    @Override
    public byte[] getCookie() {
        return ConfigLet.myCookie();
    }

    @Override
    public String getReportUrlPrefix() {
        return REPORT_URL_PREFIX;
    }

    @Override
    public boolean isReleaseVer() {
        return YYDebug.RELEASE_VERSION;
    }

    @Override
    public boolean isDebugVer() {
        return YYDebug.DEBUG;
    }

    @Override
    public long getLastJniCrashTimeFromFile(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // 0 means no crash time has been saved yet.
        return sp.getLong(KEY_LAST_JNI_CRASH_TIME, 0);
    }

    @Override
    public void saveLastJniCrashTimeToFile(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // apply writes asynchronously: later reads in this process see the value at once, but it
        // may reach disk somewhat later.
        sp.edit().putLong(KEY_LAST_JNI_CRASH_TIME, time).apply();
    }
}
