package com.drarario.daily.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that does not let queued messages keep the owner alive: the owner holds
 * this object and through it the callback, while the handler that messages point at reaches the
 * callback only through a weak reference. Once the owner is gone, pending messages are dropped.
 */
public class WeakHandler {

    public final Handler handler;
    // Held strongly here, so the callback lives exactly as long as this object's owner keeps it.
    private final Handler.Callback callback;

    public WeakHandler(Handler.Callback callback) {
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper(), new WeakCallback(callback));
    }

    /**
     * A null token removes every pending callback and message.
     */
    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    private static final class WeakCallback implements Handler.Callback {
        private final WeakReference<Handler.Callback> ref;

        WeakCallback(Handler.Callback callback) {
            ref = new WeakReference<Handler.Callback>(callback);
        }

        @Override
        public boolean handleMessage(Message msg) {
            Handler.Callback target = ref.get();
            return target != null && target.handleMessage(msg);
        }
    }
}
