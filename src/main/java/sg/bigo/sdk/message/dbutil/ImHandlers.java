/*
 * Hands out lazily created Handlers for two named background HandlerThreads and for the main
 * thread, each built on first request and then reused. All getters are synchronized on the class,
 * so concurrent first calls still create only one thread and one Handler each.
 */
package sg.bigo.sdk.message.dbutil;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class ImHandlers {
    private static HandlerThread messageThread;
    private static Handler messageHandler;
    private static HandlerThread otherThread;
    private static Handler otherHandler;
    private static Handler uiHandler;

    public static synchronized Handler getMessageHandler() {
        if (messageThread == null) {
            HandlerThread handlerThread = new HandlerThread("bigo-im-message");
            messageThread = handlerThread;
            // The thread is started before getLooper is called, because HandlerThread.getLooper
            // returns null for a thread that is not alive and otherwise waits until the looper
            // exists.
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

    /**
     * Handler of the main (UI) thread, created on first request.
     */
    public static synchronized Handler ui() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }
}
