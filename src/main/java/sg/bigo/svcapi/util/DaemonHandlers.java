/*
 * Hands out three lazily created Handlers, each bound to its own looper thread, for daemon,
 * request and other work. setThreads lets a caller supply the threads, and a getter creates and
 * starts a thread here only if its field is still null. Each Handler is made once and cached, and
 * every method is synchronized on the class, so concurrent first calls share one thread and one
 * handler.
 */
package sg.bigo.svcapi.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 守护、请求以及其他处理所使用的消息循环线程列表
 */
public final class DaemonHandlers {

    public static final String DAEMON_NAME = "BigoSdkDaemon";

    private static HandlerThread daemonThread;
    private static HandlerThread reqThread;
    private static HandlerThread otherThread;

    private static Handler daemonHandler;
    private static Handler reqHandler;
    private static Handler otherHandler;

    /**
     * Only affects handlers not yet created; once a getter has cached its handler, a thread stored
     * here later is not used by that handler.
     */
    public static synchronized void setThreads(HandlerThread req, HandlerThread daemon, HandlerThread other) {
        reqThread = req;
        daemonThread = daemon;
        otherThread = other;
    }

    public static synchronized Handler getDaemonHandler() {
        if (daemonThread == null) {
            daemonThread = new HandlerThread("bigosdk-daemon");
            daemonThread.start();
        }

        if (daemonHandler == null) {
            // getLooper blocks until the thread's looper is ready and returns null for a thread
            // never started, so a thread given to setThreads must already be running.
            daemonHandler = new NamedHandler(daemonThread.getLooper(), "handler");
        }
        return daemonHandler;
    }

    public static synchronized Handler getReqHandler() {
        if (reqThread == null) {
            reqThread = new HandlerThread("bigosdk-req");
            reqThread.start();
        }

        if (reqHandler == null) {
            reqHandler = new NamedHandler(reqThread.getLooper(), "reqHandler");
        }
        return reqHandler;
    }

    public static synchronized Handler getOtherHandler() {
        if (otherThread == null) {
            otherThread = new HandlerThread("bigosdk-other");
            otherThread.start();
        }
        if (otherHandler == null) {
            otherHandler = new NamedHandler(otherThread.getLooper(), "otherHandler");
        }
        return otherHandler;
    }

    /**
     * Stores a label and overrides dispatch and send only to call through to Handler; final keeps
     * them from being overridden further.
     */
    static final class NamedHandler extends Handler {

        private static final String POST_TIME_TAG = "post_time";

        private String threadName;

        private NamedHandler(Looper looper, String name) {
            super(looper);
            this.threadName = name;
        }

        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }

        @Override
        public final boolean sendMessageAtTime(Message msg, long time) {
            return super.sendMessageAtTime(msg, time);
        }
    }
}
