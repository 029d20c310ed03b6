/*
 * Keeps one process-wide record of the page in the foreground. onResume stores the user id, the
 * page class name and a start time; the following onPause computes the elapsed time, logs it and
 * clears the state. Both methods lock the same instance, and calls must alternate, since a second
 * onResume overwrites the first start time.
 */
package com.yy.hiidostatis.api;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

/**
 * 页面停留统计：onResume 记下当前页面与开始时间，onPause 结算并记录该页面的停留时长。
 */
public final class HiidoSDK {
    private static final String TAG = "HiidoSDK";
    private static final HiidoSDK INSTANCE = new HiidoSDK();

    private String mCurrentPage;
    private long mResumeTime;
    private long mUid;

    private HiidoSDK() {
    }

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    /** 页面进入前台 */
    public synchronized void onResume(long uid, Activity activity) {
        mUid = uid;
        mCurrentPage = activity == null ? null : activity.getClass().getName();
        mResumeTime = SystemClock.elapsedRealtime();
    }

    /**
     * 页面离开前台，结算停留时长。没有对应的 onResume 时不记录。
     * @param pageName 页面名；为 null 时用 Activity 的类名
     */
    public synchronized void onPause(Activity activity, String pageName) {
        // A start time of zero marks that no onResume is pending, so a repeated onPause logs
        // nothing.
        if (mResumeTime == 0) {
            return;
        }
        // An explicit name wins, then the paused activity's class, then the page stored at
        // onResume.
        String page = pageName != null ? pageName
                : (activity != null ? activity.getClass().getName() : mCurrentPage);
        // elapsedRealtime is read on both sides, so wall-clock changes don't affect the stay:
        // resumed at 5000 and paused at 8200 gives stay=3200ms.
        long stay = SystemClock.elapsedRealtime() - mResumeTime;
        Log.i(TAG, "page=" + page + ", uid=" + mUid + ", stay=" + stay + "ms");
        mResumeTime = 0;
        mCurrentPage = null;
    }
}
