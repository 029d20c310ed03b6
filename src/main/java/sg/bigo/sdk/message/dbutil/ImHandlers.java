package sg.bigo.sdk.message.dbutil;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Each handler's thread is created and started lazily on first request. Nothing in this class
 * quits either thread.
 */
public final class ImHandlers {
    private static HandlerThread messageThread;
    private static Handler messageHandler;
    private static HandlerThread otherThread;
    private static Handler otherHandler;

    /**
     * Synchronized so that concurrent first callers share one thread and one handler. getLooper()
     * waits until the started thread's looper exists.
     */
    public static synchronized Handler getMessageHandler() {
        if (messageThread == null) {
            HandlerThread handlerThread = new HandlerThread("bigo-im-message");
            messageThread = handlerThread;
            handlerThread.start();
        }
        if (messageHandler == null) {
            messageHandler = new Handler(messageThread.getLooper());
        }
        return messageHandler;
    }

    public static synchronized Handler getOtherHandler() {
        if (otherThread == null) {
            HandlerThread handlerThread = new HandlerThread("bigo-im-other");
            otherThread = handlerThread;
            handlerThread.start();
        }
        if (otherHandler == null) {
            otherHandler = new Handler(otherThread.getLooper());
        }
        return otherHandler;
    }
}
