/*
 * Lets startup code on different threads wait for four separate initialization steps, and hands a
 * preloaded splash bitmap to whoever needs it. Each step has its own lock, condition and
 * completion flag. The notify method sets the flag and wakes all waiters, the wait method blocks
 * for up to ten seconds until the flag is set, and the is method just reads the flag. The flag is
 * set and checked under the same lock, so a notify that comes before a wait is not lost and the
 * wait returns at once.
 */
package com.yy.huanju;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import sg.bigo.core.task.TaskType;
import sg.bigo.core.task.TaskExecutor;

public class AppInitializeManager {

    private final static String TAG = "AppInitializeManager";

    /**
     * This is the wait budget for one call: 10 s, or 10,000,000,000 ns. It is shared across every
     * wake-up within that call, not reset on each one.
     */
    private final static long AWAIT_TIMEOUT_NS = TimeUnit.SECONDS.toNanos(10L);

    // Device info
    private Lock mDeviceInfoLock = new ReentrantLock();
    private Condition mDeviceInfoInitialized = mDeviceInfoLock.newCondition();
    /**
     * Only notifyDeviceInfoInitialized sets this flag, and nothing resets it.
     */
    private boolean mDeviceInfoInitializedComplete = false;

    // Fresco
    private Lock mFrescoLock = new ReentrantLock();
    private final Condition mFrescoInitialized = mFrescoLock.newCondition();
    private volatile boolean mFrescoInitializedComplete = false;

    // IMSdk
    private Lock mIMSdkLock = new ReentrantLock();
    private final Condition mIMSdkInitialized = mIMSdkLock.newCondition();
    private volatile boolean mIMSdkInitializedComplete = false;

    // Statis
    private Lock mStatisLock = new ReentrantLock();
    private final Condition mStatisInitialized = mStatisLock.newCondition();
    private volatile boolean mStatisInitializedComplete = false;

    // Splash image
    private Lock mSplashImgLock = new ReentrantLock();
    /**
     * Holds the decoded splash bitmap. It is null before any preload, after a preload with a null
     * context, and after clearSplashImage.
     */
    private volatile Bitmap mSplashImg;

    AppInitializeManager() {
    }

    /**
     * Decodes the resource on the calling thread while holding the splash lock, so a concurrent
     * reader sees either the previous bitmap or the new one. A null context leaves the field
     * unchanged.
     */
    public void preloadSplashImage(Context context, int resId) {
        Log.i(TAG, "Init >>> preload splash image.");
        mSplashImgLock.lock();
        try {
            if (context != null) {
                mSplashImg = BitmapFactory.decodeResource(context.getResources(), resId);
            }
        } finally {
            mSplashImgLock.unlock();
        }

        // Every call schedules its own clear 10000 ms later on a background task, even when
        // nothing was decoded. Consumers must fetch the image within that window.
        TaskExecutor.getInstance().executeDelayed(TaskType.BACKGROUND, 10000L, new Runnable() {
            @Override
            public void run() {
                clearSplashImage();
            }
        });
    }

    /**
     * Returns null if called before a preload or after the scheduled clear has run.
     */
    public Bitmap getSplashImage() {
        mSplashImgLock.lock();
        try {
            Log.i(TAG, "Init >>> get splash image = " + mSplashImg);
            return mSplashImg;
        } finally {
            mSplashImgLock.unlock();
        }
    }

    public void clearSplashImage() {
        Log.i(TAG, "Init >>> clear splash image.");
        mSplashImgLock.lock();
        try {
            // Only drops the reference and does not recycle the bitmap, so a consumer that already
            // fetched it can keep using it.
            mSplashImg = null;
        } finally {
            mSplashImgLock.unlock();
        }
    }

    public boolean isDeviceInfoInitialized() {
        try {
            mDeviceInfoLock.lock();
            return mDeviceInfoInitializedComplete;
        } finally {
            mDeviceInfoLock.unlock();
        }
    }

    public void waitDeviceInfoInitialized() {
        Log.i(TAG, "Init >>> wait DeviceInfo initialized.");
        // The wait ends in one of three ways: the flag is seen set, the 10 s budget runs out, or
        // the thread is interrupted. The last two return silently, so a caller that must know
        // which one happened has to check the matching is method afterwards.
        long await = AWAIT_TIMEOUT_NS;
        mDeviceInfoLock.lock();
        try {
            do {
                if (mDeviceInfoInitializedComplete) {
                    return;
                }
                // awaitNanos returns the time left, so an early or spurious wake-up loops back and
                // rechecks the flag with only the remainder. For example, a wake-up after 3 s with
                // the flag still unset leaves about 7 s for the next wait.
                await = awaitCondition(mDeviceInfoInitialized, await, "DeviceInfo");
            } while (await > 0);
        } finally {
            mDeviceInfoLock.unlock();
        }
    }

    public void notifyDeviceInfoInitialized() {
        Log.i(TAG, "Init >>> notify DeviceInfo initialized complete.");
        try {
            mDeviceInfoLock.lock();
            // The flag is set before signalAll so that every woken waiter sees it on its recheck.
            mDeviceInfoInitializedComplete = true;
            mDeviceInfoInitialized.signalAll();
        } finally {
            mDeviceInfoLock.unlock();
        }
    }

    public boolean isFrescoInitialized() {
        try {
            mFrescoLock.lock();
            return mFrescoInitializedComplete;
        } finally {
            mFrescoLock.unlock();
        }
    }

    /**
     * Follows the same loop as waitDeviceInfoInitialized, but against the Fresco lock, condition
     * and flag.
     */
    public void waitFrescoInitialized() {
        Log.i(TAG, "Init >>> wait Fresco initialized complete.");
        long await = AWAIT_TIMEOUT_NS;
        mFrescoLock.lock();
        try {
            do {
                if (mFrescoInitializedComplete) {
                    return;
                }
                await = awaitCondition(mFrescoInitialized, await, "Fresco");
            } while (await > 0);
        } finally {
            mFrescoLock.unlock();
        }
    }

    public void notifyFrescoInitialized() {
        Log.i(TAG, "Init >>> notify Fresco initialized complete.");
        try {
            mFrescoLock.lock();
            mFrescoInitializedComplete = true;
            mFrescoInitialized.signalAll();
        } finally {
            mFrescoLock.unlock();
        }
    }

    public boolean isIMSdkInitialized() {
        try {
            mIMSdkLock.lock();
            return mIMSdkInitializedComplete;
        } finally {
            mIMSdkLock.unlock();
        }
    }

    public void waitIMSdkInitialized() {
        Log.i(TAG, "Init >>> wait IMSdk initialized complete.");
        long await = AWAIT_TIMEOUT_NS;
        mIMSdkLock.lock();
        try {
            do {
                if (mIMSdkInitializedComplete) {
                    return;
                }
                await = awaitCondition(mIMSdkInitialized, await, "IMSdk");
            } while (await > 0);
        } finally {
            mIMSdkLock.unlock();
        }
    }

    public void notifyIMSdkInitialized() {
        Log.i(TAG, "Init >>> notify IMSdk initialized complete.");
        try {
            mIMSdkLock.lock();
            mIMSdkInitializedComplete = true;
            mIMSdkInitialized.signalAll();
        } finally {
            mIMSdkLock.unlock();
        }
    }

    public boolean isStatisInitialized() {
        try {
            mStatisLock.lock();
            return mStatisInitializedComplete;
        } finally {
            mStatisLock.unlock();
        }
    }

    public void waitStatisInitialized() {
        Log.i(TAG, "Init >>> wait Statis initialized complete.");
        long await = AWAIT_TIMEOUT_NS;
        mStatisLock.lock();
        try {
            do {
                if (mStatisInitializedComplete) {
                    return;
                }
                await = awaitCondition(mStatisInitialized, await, "Statis");
            } while (await > 0);
        } finally {
            mStatisLock.unlock();
        }
    }

    public void notifyStatisInitialized() {
        Log.i(TAG, "Init >>> notify Statis initialized complete.");
        try {
            mStatisLock.lock();
            mStatisInitializedComplete = true;
            mStatisInitialized.signalAll();
        } finally {
            mStatisLock.unlock();
        }
    }

    /**
     * @param condition  condition
     * @param await      超时时间
     * @param logContent 等待的对象名称
     * @return awaitNanos 返回的剩余时间，超时或被中断时小于等于0
     */
    private long awaitCondition(Condition condition, long await, String logContent) {
        // A spent budget is logged and returned unchanged, which stops the caller's loop.
        if (await <= 0) {
            Log.e(TAG, "Wait for condition time out.");
            return await;
        }

        try {
            // The caller must hold the condition's lock here. awaitNanos releases that lock while
            // waiting and takes it again before returning.
            return condition.awaitNanos(await);
        } catch (InterruptedException e) {
            Log.e(TAG, "Wait for condition interrupted.", e);
        }

        // An interruption is reported as -1, which ends the caller's loop just as a timeout would.
        return -1;
    }

}
