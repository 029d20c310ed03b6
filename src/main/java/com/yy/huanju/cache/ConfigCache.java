package com.yy.huanju.cache;

import com.yy.huanju.outlets.ConfigLet;

/**
 * UI 进程内对常用配置（当前 uid）的缓存，避免每次跨进程读取；登出时 reset。
 */
public class ConfigCache {

    private static final ConfigCache sInstance = new ConfigCache();

    private volatile int mMyUid;

    public static ConfigCache instance() {
        return sInstance;
    }

    private ConfigCache() {
    }

    /**
     * 当前登录 uid；尚未取到（为 0）时每次都重新读取。
     */
    public int myUid() {
        int uid = mMyUid;
        if (uid == 0) {
            uid = ConfigLet.myUid();
            mMyUid = uid;
        }
        return uid;
    }

    public void reset() {
        mMyUid = 0;
    }
}
