/*
 * Process-wide lazy singleton that caches the current user's uid from ConfigLet. Values of 0 mean
 * not cached yet, and reset brings back that state.
 */
package com.yy.huanju.chatroom;

import com.yy.huanju.outlets.ConfigLet;

public class ConfigCacheInRoom {

    private volatile static ConfigCacheInRoom mInstance;

    public static ConfigCacheInRoom instance() {
        if (mInstance == null) {
            synchronized (ConfigCacheInRoom.class) {
                if (mInstance == null) {

                    mInstance = new ConfigCacheInRoom();
                }
            }
        }
        return mInstance;
    }

    /**
     * 值为 0 时，表示 uid 无效
     */
    private int sMyUid;

    /**
     * 清除所有缓存数据
     */
    public void reset() {
        sMyUid = 0;
    }

    /**
     * Only a non-zero uid is cached. While ConfigLet returns 0, each call queries it again under
     * the class lock.
     */
    public int myUid() {
        if (sMyUid == 0) {
            synchronized (ConfigCacheInRoom.class) {
                if (sMyUid == 0) {
                    sMyUid = ConfigLet.myUid();
                }
            }
        }
        return sMyUid;
    }

}
