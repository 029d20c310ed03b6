/*
 * Static entry point for the analytics SDK. init stores the application context, marks the SDK
 * ready and queues an upload of cached events; release clears that state and stops any timer.
 * Event calls are checked against the ready flag, and each event is then built and sent or cached
 * on one background handler thread, so events and history uploads run one at a time in the order
 * they were posted. Under the interval policy, the first event starts a timer that queues a
 * history upload every minute.
 */
package com.yy.sdk.analytics.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.yy.sdk.analytics.common.BghConstants;
import com.yy.sdk.analytics.common.BghLog;
import com.yy.sdk.analytics.job.UploadHistoryTask;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BghAgent {

    public enum LogLevel {
        Info, Debug, Warn, Error, Verbose
    }

    public enum SendPolicy {
        POST_ONSTART, POST_NOW, POST_INTERVAL
    }

    private static final String TAG = "BghAgent";
    private static Context sContext;
    /**
     * Volatile so that the ready flag set by init or release on one thread is seen by callers on
     * other threads.
     */
    private static volatile boolean sInit;
    private static Timer sTimer;

    private static Handler sHandler;
    static {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        sHandler = new Handler(thread.getLooper());
    }

    public static void init(final Context context) {
        BghLog.i(TAG, "Call init();");
        // Only the application context is kept, so no activity or service is held for longer than
        // its own life.
        sContext = context.getApplicationContext();
        sInit = true;

        postHistoryLog();
    }

    public static void release() {
        BghLog.i(TAG, "Call release();");
        sContext = null;
        sInit = false;
        stopTimer();
    }

    public static void post(final Runnable runnable) {
        sHandler.post(runnable);
    }

    static void postHistoryLog() {
        BghLog.i(TAG, "postHistoryLog");
        // The task is posted to the handler rather than started as a thread, so its run() executes
        // on the handler thread in order with any queued events.
        final UploadHistoryTask task = new UploadHistoryTask(sContext);
        sHandler.post(task);
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        if (!sInit) {
            Log.e(TAG, "sdk is not init!");
        }
        // Unlike the other setters, this one still applies the flag when the SDK is not
        // initialised; only a log line marks that case.
        BghConstants.sDebugEnabled = debugEnabled;
    }

    public static void setDebugLevel(LogLevel level) {
        if (!sInit) {
            BghLog.e(TAG, "sdk is not init!");
            return;
        }
        BghConstants.sDebugLevel = level;
    }

    public static void setDefaultReportPolicy(SendPolicy policy) {
        if (!sInit) {
            BghLog.e(TAG, "sdk is not init!");
            return;
        }
        BghConstants.sReportPolicy = policy;
        BghLog.i(TAG, "setDefaultReportPolicy = " + policy);
    }

    public static void onEvent(final String eventId, final Map<String, String> eventInfo) {
        onEvent(eventId, (new JSONObject(eventInfo)).toString());
    }

    public static void onEvent(final String eventId, final String contentJsonString) {
        if (!sInit) {
            BghLog.e(TAG, "sdk is not init!");
            return;
        }
        BghLog.i(TAG, "Call onEvent(eventId, contentJsonString)");

        // The Thread object serves only as a Runnable: the handler calls its run() on the handler
        // thread, and no new thread is started.
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                final EventSender eventSender = new EventSender(sContext, eventId, contentJsonString);
                eventSender.postEventInfo();
            }
        });
        sHandler.post(thread);
        // Called after every event, but startTimer does nothing unless the policy is interval and
        // no timer exists yet.
        startTimer();
    }

    /**
     * Synchronized so that two events racing here cannot create two timers.
     */
    private static synchronized void startTimer() {
        if (BghConstants.sReportPolicy != SendPolicy.POST_INTERVAL) {
            return;
        }

        if (sTimer != null) {
            return;
        }

        sTimer = new Timer();
        // The first run comes one minute after scheduling and then repeats every minute; the
        // Timer's own thread only queues the upload onto the handler.
        sTimer.schedule(new TimerTask() {
            public void run() {
                postHistoryLog();
            }
        }, 60000l, 60000l);                 // default 1 minute.
    }

    private static synchronized void stopTimer() {
        if (sTimer == null) {
            return;
        }

        sTimer.cancel();
        sTimer = null;
    }
}
