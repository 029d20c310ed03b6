/*
 * Moves push delivery onto the Android main thread. onPush posts a Runnable to a main-looper
 * Handler from whatever thread it is called on, and the Runnable later calls the subclass's
 * onPushOnUIThread with the same message.
 */
package sg.bigo.hello.room.impl.utils;

import android.os.Handler;
import android.os.Looper;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.PushCallBack;

public abstract class PushUICallBack<E extends ProtoMessage> extends PushCallBack<E> {
    /**
     * One Handler is shared by every instance; posted pushes run one at a time on the main thread,
     * in the order they were posted.
     */
    static final Handler sUIHander = new Handler(Looper.getMainLooper());

    public abstract void onPushOnUIThread(E e);

    @Override
    public void onPush(E pushInfo) {
        final E pushCall = pushInfo;
        sUIHander.post(new Runnable() {
            @Override
            public final void run() {
                PushUICallBack.this.onPushOnUIThread(pushCall);
            }
        });
    }
}
