/*
 * Forwards the all-tasks-ended callback to the UI thread while holding the real listener only
 * through a weak reference. If that listener has already been collected, the result is dropped
 * without any call.
 */
package com.yy.sdk.download.preload;

import java.lang.ref.WeakReference;

import sg.bigo.common.RunUtils;

public class AllDLAndUnzipTasksEndListenerWrapper<T> implements IAllDLAndUnzipTasksEndListener<T> {

    private static final String TAG = AllDLAndUnzipTasksEndListenerWrapper.class.getSimpleName();
    private WeakReference<IAllDLAndUnzipTasksEndListener> mListener;

    public AllDLAndUnzipTasksEndListenerWrapper(IAllDLAndUnzipTasksEndListener listener){
        mListener = new WeakReference<>(listener);
    }

    @Override public void onAllTaskEnd(T result) {
        // The listener is resolved once, here on the calling thread, and that strong reference is
        // what the runnable captures, so it stays reachable until the posted call runs.
        final IAllDLAndUnzipTasksEndListener listener = mListener != null && mListener.get() != null ? mListener.get() : null;
        if (listener != null) {
            RunUtils.runOnUiThread(new Runnable() {
                @Override public void run() {
                    listener.onAllTaskEnd(result);
                }
            });
        }
    }
}
