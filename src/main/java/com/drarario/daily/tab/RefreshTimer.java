/*
 * While started, calls onTick on every registered listener about once a second through a
 * main-thread handler. start queues a delayed message, and each delivery notifies the listeners
 * and queues the next one. The loop therefore runs until stop or destroy removes the pending
 * message.
 */
package com.drarario.daily.tab;

import android.os.Handler;
import android.os.Message;

import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RefreshTimer {
    public static final String TAG = RefreshTimer.class.getSimpleName();

    /**
     * Used both as the delay and as the message what code that stop removes.
     */
    private static final int TICK_INTERVAL_MS = 1000;

    private static volatile RefreshTimer instance;

    public MainThreadHandler timer;

    private List<TimerListener> listeners;

    public RefreshTimer() {
        listeners = new ArrayList<TimerListener>();
        timer = new MainThreadHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                notifyListeners();

                // 重新排队下一次计时
                if (timer != null) {
                    timer.sendEmptyMessageDelayed(TICK_INTERVAL_MS, TICK_INTERVAL_MS);
                }

                // Returning false lets the handler's own handleMessage also receive the message,
                // as Handler.Callback specifies.
                return false;
            }
        });
    }

    public interface TimerListener {
        public abstract void onTick();
    }

    public final void start() {
        Logger.info(TAG, "timerStart");

        if (timer != null) {
            // Each call queues one more self-repeating message, so two starts without a stop give
            // two ticks per second.
            timer.sendEmptyMessageDelayed(TICK_INTERVAL_MS, TICK_INTERVAL_MS);
        }
    }

    public final void stop() {
        Logger.info(TAG, "timerStop");

        if (timer != null) {
            timer.removeMessages(TICK_INTERVAL_MS);
        }
    }

    public final void destroy() {
        Logger.info(TAG, "timerDestroy");

        if (timer != null) {
            // The null token removes every pending message and callback on this handler, not just
            // the tick.
            timer.removeCallbacksAndMessages(null);
        }
    }

    private void notifyListeners() {
        for (TimerListener listener : listeners) {
            listener.onTick();
        }
    }

    public final void addListener(TimerListener listener) {
        if (listener != null) {
            // Duplicates are ignored, so a listener gets one onTick per tick however often it is
            // added.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public final void removeListener(TimerListener listener) {
        if (listener != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public static RefreshTimer getInstance() {
        if (instance == null) {
            synchronized (RefreshTimer.class) {
                if (instance == null) {
                    instance = new RefreshTimer();
                }
            }
        }

        return instance;
    }
}
