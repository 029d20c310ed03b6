/*
 * Forwards share progress numbers to a single listener held through a WeakReference, so the
 * notifier does not keep that listener alive. The caller must hold the listener strongly, or
 * updates stop without notice.
 */
package com.drarario.daily.logic.share;

import java.lang.ref.WeakReference;

/**
 * 分享进度的通知
 */
public class ShareProgressNotifier {

    public static int lastProgress = 0;
    public static int defaultProgress = 1;
    
    public interface ShareProgressListener {
        void onProgress(int p);
    }

    private WeakReference<ShareProgressListener> listenerRef;
    
    private static volatile ShareProgressNotifier instance;

    public static ShareProgressNotifier getInstance() {
        synchronized (ShareProgressNotifier.class) {
            if (instance == null) {
                synchronized (ShareProgressNotifier.class) {
                    if (instance == null) {
                        instance = new ShareProgressNotifier();
                    }
                }
            }
        }
        return instance;
    }

    public final void setListener(ShareProgressListener listener) {
        // Replaces any earlier listener; passing null clears it.
        listenerRef = new WeakReference<ShareProgressListener>(listener);
    }

    public final void notifyProgress(int num) {
        // Reads the field once, so a concurrent setListener cannot change it between the null
        // check and get.
        WeakReference<ShareProgressListener> ref = listenerRef;
        ShareProgressListener listener = ref != null ? ref.get() : null;
        if (listener != null) {
            listener.onProgress(num);
        }
    }

}
