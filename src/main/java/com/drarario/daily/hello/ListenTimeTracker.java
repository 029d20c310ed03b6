/*
 * Counts listening seconds with a self-rescheduling main-thread message and fires one-shot
 * callbacks when thresholds are passed. startListening resets the counters and schedules the first
 * tick; each tick adds a second, checks the thresholds and schedules the next, until stopListening
 * removes the pending tick and resets. Thresholds are set in seconds under the listen_minutes
 * keys; a missing key means that callback never fires.
 */
package com.drarario.daily.hello;

import android.os.Handler;
import android.os.Message;

import com.drarario.daily.ListenTimer;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收听 5/15 分钟回调，封装 WeakHandler + 计时逻辑
 * Singleton
 */
public class ListenTimeTracker {
    static final String TAG = ListenTimeTracker.class.getSimpleName();

    public static final String KEY_LISTEN_MINUTES_1 = "listen_minutes_1";
    public static final String KEY_LISTEN_MINUTES_5 = "listen_minutes_5";
    public static final String KEY_LISTEN_MINUTES_15 = "listen_minutes_15";

    // 每秒计时一次所用的消息 what
    private static final int MSG_WHAT_TICK = 10000;

    /**
     * Seconds per key; only the _1 and _15 keys are read by the checks.
     */
    private HashMap<String, Integer> minuteThresholds = new HashMap<>();

    private static volatile ListenTimeTracker instance;

    private long totalSeconds;
    /**
     * One-shot guards, cleared by reset, so each callback fires once per listening run.
     */
    private boolean fired5Minutes;
    private boolean fired15Minutes;

    List<ListenTimer.ListenTimerCallback> listeners = new ArrayList<>();

    boolean stopped;

    MainThreadHandler handler = new MainThreadHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Count first, so the first tick after start sees totalSeconds = 1.
            incrementSeconds();
            Logger.debug(TAG, "WeakHandler.handleMessage, msg.what = " + msg.what + ", TotalSeconds = " + ListenTimeTracker.this.totalSeconds);
            try {
                // The five-minute callbacks fire on the listen_minutes_1 threshold.
                if (!fired5Minutes && isOneMinuteReached()) {
                    notifyFiveMinutes(0);
                }
                if (!fired15Minutes && isFifteenMinutesReached()) {
                    notifyFifteenMinutes(0);
                }
            } catch (Exception e) {
                // A throwing listener is logged, and the tick is still rescheduled below.
                e.printStackTrace();
            }
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_WHAT_TICK, 1000L);
            }
            return false;
        }
    });

    /**
     * 设置阈值（秒）。
     */
    public final void setThreshold(String key, int valueInSeconds) {
        if (this.minuteThresholds != null) {
            this.minuteThresholds.put(key, valueInSeconds);
        }
    }

    public final void startListening() {
        Logger.debug(TAG, "listenStart");
        reset();
        if (this.handler != null) {
            // Removing a queued tick first keeps a second start from running two tick chains.
            this.handler.removeMessages(MSG_WHAT_TICK);
            this.handler.sendEmptyMessageDelayed(MSG_WHAT_TICK, 1000L);
        }
    }

    public final void stopListening() {
        Logger.debug(TAG, "listenStop");
        if (this.handler != null) {
            this.handler.removeMessages(MSG_WHAT_TICK);
        }
        reset();
    }

    private void destroy() {
        Logger.debug(TAG, "listenDestroy");
        // Also clears every other message and callback on the handler.
        stopListening();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    void reset() {
        this.totalSeconds = 0L;
        this.fired5Minutes = false;
        this.fired15Minutes = false;
        // The stopped flag is cleared too, so start and stop both reset it.
        this.stopped = false;
    }

    private void incrementSeconds() {
        ++this.totalSeconds;
    }

    private void decrementSeconds() {
        --this.totalSeconds;
    }

    public final boolean isOneMinuteReached() {
        if (this.minuteThresholds == null || this.minuteThresholds.get(KEY_LISTEN_MINUTES_1) == null) {
            return false;
        }
        // Strictly greater: with a threshold of 60, the callback fires on the tick where
        // totalSeconds becomes 61; the > 0 test keeps a zero or negative threshold from matching
        // at zero seconds.
        return this.totalSeconds > 0 && this.totalSeconds > ((Integer) this.minuteThresholds.get(KEY_LISTEN_MINUTES_1)).intValue();
    }

    private void notifyFiveMinutes(long resIdx) {
        for (ListenTimer.ListenTimerCallback callback : this.listeners) {
            if (callback != null) {
                callback.listen5Minutes(resIdx);
            }
        }
        // Set after all listeners run, so an exception midway leaves it false and the next tick
        // calls every listener again.
        this.fired5Minutes = true;
    }

    private void notifyFifteenMinutes(long resIdx) {
        for (ListenTimer.ListenTimerCallback callback : this.listeners) {
            if (callback != null) {
                callback.listen15Minutes(resIdx);
            }
        }
        this.fired15Minutes = true;
    }

    public final boolean isFifteenMinutesReached() {
        if (this.minuteThresholds == null || this.minuteThresholds.get(KEY_LISTEN_MINUTES_15) == null) {
            return false;
        }
        return this.totalSeconds > 0 && this.totalSeconds > ((Integer) this.minuteThresholds.get(KEY_LISTEN_MINUTES_15)).intValue();
    }

    public final void addListener(ListenTimer.ListenTimerCallback listenTimerCallback) {
        // Duplicates by equals are ignored.
        if (listenTimerCallback != null && !this.listeners.contains(listenTimerCallback)) {
            this.listeners.add(listenTimerCallback);
        }
    }

    public final void removeListener(ListenTimer.ListenTimerCallback callback) {
        if (callback != null && this.listeners.contains(callback)) {
            this.listeners.remove(callback);
        }
    }

    public final void setStopped(boolean z) {
        // Only a flag; setting it does not stop the ticks.
        this.stopped = z;
    }

    public final boolean isStopped() {
        return this.stopped;
    }

    public static ListenTimeTracker getInstance() {
        // Double-checked lazy singleton; the handler is created with it.
        if (instance == null) {
            synchronized (ListenTimeTracker.class) {
                if (instance == null) {
                    instance = new ListenTimeTracker();
                }
            }
        }
        return instance;
    }

}
