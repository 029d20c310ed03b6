/*
 * Static application-level helpers: a volatile launching/running state flag, access to the context
 * held by AppContextHolder, and two exit paths. releaseResources cancels the message stat timer,
 * clears the image memory cache and finishes the current Activity. reload relaunches the app's
 * launcher entry in a cleared task. Both put appState back to APP_STATE_LAUNCHING.
 */
package com.drarario.daily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.message.MessageStatManager;
import com.drarario.daily.util.Logger;

/**
 * 应用级的状态与启动、退出、重载操作。
 */
public final class FSApplication {
    private static final String TAG = "FSApplication";

    public static final int APP_STATE_LAUNCHING = 1;
    public static final int APP_STATE_RUNNING = 2;

    /** 应用状态：1 启动中，2 运行中 */
    public static volatile int appState = APP_STATE_LAUNCHING;

    private FSApplication() {
    }

    public static Context getContext() {
        return AppContextHolder.appContext;
    }

    /**
     * 退出前释放资源：停止消息轮询、清理图片内存缓存，并关闭当前 Activity。
     */
    public static void releaseResources() {
        Logger.info(TAG, "releaseResources");
        MessageStatManager messageStatManager = MessageStatManager.getInstance();
        // The field is nulled after cancel, so a second call finds null and does not cancel again.
        if (messageStatManager.fixRateTimer != null) {
            messageStatManager.fixRateTimer.cancel();
            messageStatManager.fixRateTimer = null;
        }
        // A failure while clearing the cache is only logged, so the Activity is still finished and
        // the state is still reset.
        try {
            ImageDisplayer2.clearMemoryCache();
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
        Activity activity = AppContextHolder.currentActivity;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        appState = APP_STATE_LAUNCHING;
    }

    /**
     * 重新加载：清空任务栈并从启动页重新进入应用。
     */
    public static void reload() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // getLaunchIntentForPackage returns null when the package has no launcher activity, which
        // is why the method exits early here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            Logger.warn(TAG, "reload: no launch intent");
            return;
        }
        // NEW_TASK is required when starting from a non-Activity context, and CLEAR_TASK removes
        // the existing screens so the launcher Activity starts alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The state is reset before starting, so the relaunch runs as launching.
        appState = APP_STATE_LAUNCHING;
        context.startActivity(intent);
    }
}
