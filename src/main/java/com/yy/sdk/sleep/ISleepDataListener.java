/*
 * Interface with one callback receiving a HashMap of Short pairs together with a SafeWakeLock.
 */
package com.yy.sdk.sleep;

import java.util.HashMap;

/**
 * 设备休眠期间积压的推送到达时的回调；wakeLock 由回调方在处理完后释放。
 */
public interface ISleepDataListener {
    void onPushMessages(HashMap<Short, Short> pendingMap, SafeWakeLock wakeLock);
}
