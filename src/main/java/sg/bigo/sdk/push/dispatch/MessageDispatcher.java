package sg.bigo.sdk.push.dispatch;

import android.util.SparseArray;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.push.proto.sign.SignMessage;
import sg.bigo.svcapi.util.DaemonHandlers;

/**
 * Dispatch push message to corresponding callback.
 */
public final class MessageDispatcher {

    private static final String TAG = "bigo-push";

    /**
     * Read and written only inside runnables posted to the daemon handler, never directly on the
     * caller's thread.
     */
    SparseArray<Registration<?>> listeners;

    public MessageDispatcher() {
        listeners = new SparseArray<>();
    }

    /**
     * Register a callback to specific message type.
     *
     * @param type        message type.
     * @param messageType the type of message payload to parse.
     * @param callback    be invoked when message of specific type is arrived.
     */
    public final <T extends SignMessage.Payload> void register(int type, Class<T> messageType,
            MessageCallback callback) {
        DaemonHandlers.getDaemonHandler().post(new Runnable() {
            @Override
            public final void run() {
                Registration<T> registration = new Registration<>(messageType, callback);
                // A later registration for the same type replaces the earlier one, so each type
                // has at most one callback.
                listeners.put(type, registration);
            }
        });
    }

    /**
     * Dispatch message to corresponding callback.
     *
     * @param message dispatched message.
     */
    public final void dispatch(final SignMessage message) {
        if (message == null) {
            Logger.warn(TAG, "dispatch message is null");
        } else {
            Log2.info(TAG, "dispatch type=" + message.code + ", msgId=" + message.timestamp);
            DaemonHandlers.getDaemonHandler().post(new Runnable() {
                @Override
                public final void run() {
                    // Messages whose code has no registration, or whose registration has a null
                    // callback, are dropped without logging.
                    Registration<?> registration = listeners.get(message.code);
                    if (registration != null &&
                            registration.callback != null) {
                        // The payload is parsed with the registered class before the callback
                        // runs, so onMessage always sees it parsed.
                        message.parsePayload(registration.messageType);
                        registration.callback.onMessage(message);
                    }
                }
            });
        }
    }

    final class Registration<T extends SignMessage.Payload> {

        final Class<T> messageType;
        final MessageCallback callback;

        public Registration(Class<T> messageType, MessageCallback callback) {
            this.messageType = messageType;
            this.callback = callback;
        }
    }
}
