package com.drarario.daily;

import android.app.Activity;

/**
 * Callbacks for app foreground and background, screen on and off, idle, and single activity start
 * and stop.
 */
public interface ActivityLifecycleListener {
    /**
     * Application 进入后台
     */
    void onBackground();

    /**
     * Application 进入前台
     */
    void onForeground();

    /**
     * 开屏
     */
    void onScreenOn();

    /**
     * 锁屏
     */
    void onScreenOff();

    /**
     * 空闲
     */
    void onIdle();

    /**
     * 某一 Activity 启动
     */
    void onActivityStarted(Activity activity);

    /**
     * 某一 Activity 停止
     */
    void onActivityStopped(Activity activity);
}
