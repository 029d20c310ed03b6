/*
 * Tracks the most recently resumed BaseActivity through application lifecycle callbacks, so room
 * code can obtain a host for dialogs. init registers the callbacks once. A resume stores a weak
 * reference, and destroying that same activity clears it. getActiveActivity filters out collected
 * or finishing activities.
 */
package com.yy.huanju.manager.room;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.yy.huanju.MyApplication;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.util.Log;

import java.lang.ref.WeakReference;

/**
 * 记录当前处于前台的 BaseActivity，房间会话需要弹窗时用它做宿主。
 */
public final class RoomSessionHelper {

    private static final String TAG = "RoomSessionHelper";

    public static final RoomSessionHelper INSTANCE = new RoomSessionHelper();

    /**
     * Weak, so the tracked activity can still be collected after it goes away.
     */
    private WeakReference<BaseActivity> mActiveActivity;
    private boolean mInited;

    private final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Other activity types leave the previous reference in place.
            if (activity instanceof BaseActivity) {
                mActiveActivity = new WeakReference<>((BaseActivity) activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed activity is the tracked one, so destroying an older
            // activity does not drop a newer one.
            if (mActiveActivity != null && mActiveActivity.get() == activity) {
                mActiveActivity = null;
            }
        }
    };

    private RoomSessionHelper() {
    }

    public synchronized void init() {
        if (mInited) {
            return;
        }
        Context context = MyApplication.getContext();
        if (context != null && !(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // Without an Application the flag stays false, so a later init can retry.
        if (!(context instanceof Application)) {
            Log.w(TAG, "init: no application context");
            return;
        }
        ((Application) context).registerActivityLifecycleCallbacks(mCallbacks);
        mInited = true;
    }

    /**
     * 最近一次 resume 且尚未销毁的 BaseActivity，可能为 null。
     */
    public BaseActivity getActiveActivity() {
        // The field is read once into a local, so the null check and get use the same reference.
        WeakReference<BaseActivity> ref = mActiveActivity;
        BaseActivity activity = ref != null ? ref.get() : null;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }
}
