/*
 * Moves decoded replies and timeouts onto the main thread: the final onResponse and onTimeout post
 * to a main-looper Handler, which then calls onUIResponse or onUITimeout.
 */
package sg.bigo.svcapi;

import android.os.Handler;
import android.os.Looper;

public abstract class RequestUICallback<E extends ProtoMessage> extends RequestCallback<E> {
    /**
     * One Handler serves every instance; posts made from one thread run on the main thread in the
     * order they were posted.
     */
    private static Handler sUIHandler = new Handler(Looper.getMainLooper());

    public abstract void onUIResponse(E e);

    public abstract void onUITimeout();

    @Override
    public final void onResponse(final E response) {
        sUIHandler.post(new Runnable() {
            @Override
            public final void run() {
                RequestUICallback.this.onUIResponse(response);
            }
        });
    }

    @Override
    public final void onTimeout() {
        sUIHandler.post(new Runnable() {
            @Override
            public final void run() {
                RequestUICallback.this.onUITimeout();
            }
        });
    }
}
