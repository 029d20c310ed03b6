package sg.bigo.sdk.call.ip;

/**
 * Binds a media engine to its service; the result arrives through a BindCallback.
 */
public interface MediaBinder {

    /**
     * Told once the engine's service is bound.
     */
    interface BindCallback {
        void onMediaBound(boolean success);
    }

    void bind(boolean isRebind, BindCallback callback);
}
