/*
 * Gives the app a set of named background threads, each a HandlerThread with its own
 * CustomHandler, created on first request and kept in static fields. Every accessor is static
 * synchronized on Daemon, so concurrent first calls create one thread and one handler. The thread
 * accessors at the end call the matching handler accessor first, so the thread they return exists
 * and is started. CustomHandler wraps each dispatch with timing in debug or non-release builds,
 * using a post time that sendMessageAtTime stores in the message's data bundle.
 */
package com.yy.sdk.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.yy.huanju.util.MyTimingLogger;

import java.lang.reflect.Method;

public class Daemon {

    private static HandlerThread sHT;
    private static CustomHandler sHandler;

    private static HandlerThread sChatRoomIMHT;
    private static CustomHandler sChatRoomIMHandler;

    private static HandlerThread sChatRoomGiftHT;
    private static CustomHandler sChatRoomGiftHandler;

    public static HandlerThread sOtherHT;
    private static Handler sOtherHandler;

    private static HandlerThread sContactHT;
    private static Handler sContactHandler;

    private static HandlerThread sDBHT;
    private static Handler sDBHandler;

    public static HandlerThread sReqHT;
    private static Handler sReqHandler;

    private static HandlerThread sIconHT;
    private static Handler sIconHandler;

    private static HandlerThread sTimeoutHT;
    private static Handler sTimeoutHandler;

    public static HandlerThread sLessPriorityHT;
    private static Handler sLessPriorityHandler;

    public static HandlerThread sEmotionHT;
    private static Handler sEmotionHandler;

    /**
     * The thread must be started before getLooper, which waits for the looper to exist and returns
     * null for a thread that is not alive. The handler check is separate, so each object is built
     * only once.
     */
    public static synchronized CustomHandler handler() {
        if (sHT == null) {
            sHT = new HandlerThread("yycall-daemon");
            sHT.start();
        }
        if (sHandler == null) {
            sHandler = new CustomHandler(sHT.getLooper(), "daemonHandler");
        }
        return sHandler;
    }

    public static synchronized CustomHandler CRIMhandler() {
        if (sChatRoomIMHT == null) {
            sChatRoomIMHT = new HandlerThread("yycall-chatroom-im");
            sChatRoomIMHT.start();
        }
        if (sChatRoomIMHandler == null) {
            sChatRoomIMHandler = new CustomHandler(sChatRoomIMHT.getLooper() , "chatroomImHandler");
        }
        return sChatRoomIMHandler;
    }

    public static synchronized CustomHandler CRGifthandler() {
        if (sChatRoomGiftHT == null) {
            sChatRoomGiftHT = new HandlerThread("yycall-chatroom-gift");
            sChatRoomGiftHT.start();
        }
        if (sChatRoomGiftHandler == null) {
            sChatRoomGiftHandler = new CustomHandler(sChatRoomGiftHT.getLooper() , "chatroomGiftHandler");
        }
        return sChatRoomGiftHandler;
    }

    public static synchronized Handler otherHandler() {
        if (sOtherHT == null) {
            sOtherHT = new HandlerThread("yycall-other");
            sOtherHT.start();
        }
        if (sOtherHandler == null) {
            // The field is declared as Handler, but the instance is a CustomHandler, so the debug
            // timing applies here too.
            sOtherHandler = new CustomHandler(sOtherHT.getLooper(), "otherHandler");
        }
        return sOtherHandler;
    }

    public static synchronized Handler contactHandler() {
        if (sContactHT == null) {
            sContactHT = new HandlerThread("yycall-contact");
            sContactHT.start();
        }
        if (sContactHandler == null) {
            sContactHandler = new CustomHandler(sContactHT.getLooper(), "contactHandler");
        }
        return sContactHandler;
    }

    public static synchronized Handler dbHandler() {
        if (sDBHT == null) {
            sDBHT = new HandlerThread("yycall-db");
            sDBHT.start();
        }
        if (sDBHandler == null) {
            sDBHandler = new CustomHandler(sDBHT.getLooper(), "dbHandler");
        }
        return sDBHandler;
    }

    public static synchronized Handler iconHandler() {
        if (sIconHT == null) {
            sIconHT = new HandlerThread("yycall-icon");
            sIconHT.start();
        }
        if (sIconHandler == null) {
            sIconHandler = new CustomHandler(sIconHT.getLooper(), "iconHandler");
        }
        return sIconHandler;
    }

    public static synchronized Handler reqHandler() {
        if (sReqHT == null) {
            sReqHT = new HandlerThread("yycall-req");
            sReqHT.start();
        }
        if (sReqHandler == null) {
            sReqHandler = new CustomHandler(sReqHT.getLooper(), "reqHandler");
        }
        return sReqHandler;
    }

    public static synchronized Handler timeoutHandler() {
        if (sTimeoutHT == null) {
            sTimeoutHT = new HandlerThread("yycall-timeout");
            sTimeoutHT.start();
        }
        if (sTimeoutHandler == null) {
            sTimeoutHandler = new CustomHandler(sTimeoutHT.getLooper(), "timeoutHandler");
        }
        return sTimeoutHandler;
    }

    public static synchronized Handler lessPriorityHandler() {
        if (sLessPriorityHT == null) {
            // Only two threads are given explicit priorities. This one runs below default with
            // THREAD_PRIORITY_LESS_FAVORABLE, and the emotion thread runs above it with
            // THREAD_PRIORITY_FOREGROUND.
            sLessPriorityHT = new HandlerThread("yycall-unpack", android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
            sLessPriorityHT.start();
        }
        if (sLessPriorityHandler == null) {
            sLessPriorityHandler = new CustomHandler(sLessPriorityHT.getLooper(), "lessPriorityHandler");
        }
        return sLessPriorityHandler;
    }

    public static synchronized Handler emotionHandler() {
        if (sEmotionHT == null) {
            sEmotionHT = new HandlerThread("yycall-emotion", android.os.Process.THREAD_PRIORITY_FOREGROUND);
            sEmotionHT.start();
        }
        if (sEmotionHandler == null) {
            sEmotionHandler = new CustomHandler(sEmotionHT.getLooper(), "emotionHandler");
        }
        return sEmotionHandler;
    }

    public static synchronized HandlerThread networkReqThread() {
        // Called only for its side effect of creating and starting the request thread, so sReqHT
        // is non-null when returned.
        reqHandler();
        return sReqHT;
    }

    public static synchronized HandlerThread commonWorkThread() {
        handler();
        return sHT;
    }

    public static synchronized HandlerThread slowWorkThread() {
        otherHandler();
        return sOtherHT;
    }

    /**
     * The constructors are private, so only Daemon creates these handlers. flag labels the handler
     * in timing output and stays null for every constructor except the looper-and-flag one.
     */
    public static final class CustomHandler extends Handler {
        private static final String DATA_POST_TIME = "post_time";

        private MyTimingLogger mLogger;
        private String flag;

        private CustomHandler(Looper looper) {
            super(looper);
            mLogger = new MyTimingLogger("yy-time", "");
        }

        /**
         * Handler(Callback) binds to the looper of the calling thread, which must already have
         * one.
         */
        private CustomHandler(Handler.Callback callback) {
            super(callback);
            mLogger = new MyTimingLogger("yy-time", "");
        }

        private CustomHandler(Looper looper, Callback callback) {
            super(looper, callback);
            mLogger = new MyTimingLogger("yy-time", "");
        }

        private CustomHandler(Looper looper, String flag) {
            this(looper);
            this.flag = flag;
        }

        @Override
        public final void dispatchMessage(Message msg) {
            long waitTime = 0;
            long runTime = 0;
            long threadRunTime = 0;
            // Timing runs only in debug or non-release builds; release builds skip straight to the
            // dispatch.
            if (YYDebug.DEBUG || !YYDebug.RELEASE_VERSION) {
                runTime = SystemClock.elapsedRealtime();
                threadRunTime = SystemClock.currentThreadTimeMillis();
                long postTime = msg.getData().getLong(DATA_POST_TIME, 0);
                // waitTime is the lateness past the scheduled time, not the time since posting.
                // For example, a message posted at uptime 1000 with a 500 ms delay stores 1500,
                // and dispatch at 1520 gives 20 ms. A message with no stored time, such as one
                // sent by sendMessageAtFrontOfQueue, reads 0 and so shows the full uptime.
                waitTime = SystemClock.uptimeMillis() - postTime;
            }

            super.dispatchMessage(msg);

            if (YYDebug.DEBUG || !YYDebug.RELEASE_VERSION) {
                // Wall-clock run time uses elapsedRealtime and CPU time uses the thread clock, and
                // both are measured only around super.dispatchMessage.
                runTime = SystemClock.elapsedRealtime() - runTime;
                threadRunTime = SystemClock.currentThreadTimeMillis() - threadRunTime;
                String task = null;
                Runnable runable = msg.getCallback();
                if (runable != null) {
                    task = runable.toString();
                    // Names containing $ belong to nested, anonymous or synthetic classes.
                    // getEnclosingMethod is non-null only for classes declared inside a method,
                    // and that method's name is then appended.
                    if (runable.getClass().getName().contains("$")) {
                        Method m = runable.getClass().getEnclosingMethod();
                        if (m != null) {
                            task += " in " + m.getName();
                        }
                    }
                }

                new StringBuilder().append(flag).append(" run task wait ").append(waitTime).append("ms run ")
                        .append(runTime).append("ms(thread ").append(threadRunTime).append("ms) ").append(task);
            }
        }

        /**
         * On the handler's own thread the runnable is removed at once. From any other thread the
         * removal is queued behind messages already waiting, so a matching runnable that is due
         * before it still runs.
         */
        public final void safeRemoveCallbacks(final Runnable runnable) {
            if (Looper.myLooper() == getLooper()) {
                removeCallbacks(runnable);
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeCallbacks(runnable);
                    }
                });
            }
        }

        @Override
        public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            if (YYDebug.DEBUG || !YYDebug.RELEASE_VERSION) {
                // getData creates the bundle if the message has none, and any post_time entry a
                // caller put there is overwritten.
                Bundle data = msg.getData();
                data.putLong(DATA_POST_TIME, uptimeMillis);
            }
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }


}
