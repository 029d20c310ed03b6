/*
 * Replays each per-task callback (success, progress, failure) on the UI thread for a listener held
 * through a soft reference. A cleared reference, or a wrapper built around a null listener,
 * silently drops the call. The manager wraps every task's listener this way, so callbacks raised
 * on IO or download threads reach callers on the UI thread.
 */
package com.yy.sdk.download.preload;

import com.yy.sdk.download.preload.info.DLAndUnzipItemInfo;

import java.lang.ref.SoftReference;

import sg.bigo.common.RunUtils;

/**
 * 软引用持有监听器，并通过RunUtils转发回调
 */
public class DLAndUnzipListenerWrapper implements IDLAndUnzipListener {

    private static final String TAG = DLAndUnzipListenerWrapper.class.getSimpleName();

    private SoftReference<IDLAndUnzipListener> mListener;

    public DLAndUnzipListenerWrapper(IDLAndUnzipListener listener){
        mListener = new SoftReference<>(listener);
    }

    @Override public void onSuccess(final DLAndUnzipItemInfo DLAndUnzipItemInfo) {
        final IDLAndUnzipListener listener = getListener();
        if (listener != null) {
            RunUtils.runOnUiThread(new Runnable() {
                @Override public void run() {
                    listener.onSuccess(DLAndUnzipItemInfo);
                }
            });
        }
    }

    @Override public void progress(final DLAndUnzipItemInfo DLAndUnzipItemInfo, final float progress) {
        final IDLAndUnzipListener listener = getListener();
        if (listener != null) {
            RunUtils.runOnUiThread(new Runnable() {
                @Override public void run() {
                    listener.progress(DLAndUnzipItemInfo, progress);
                }
            });
        }
    }

    @Override public void onFail(final DLAndUnzipItemInfo DLAndUnzipItemInfo) {
        final IDLAndUnzipListener listener = getListener();
        if (listener != null) {
            RunUtils.runOnUiThread(new Runnable() {
                @Override public void run() {
                    // A failure first reports progress 1 and then onFail, both inside one UI
                    // runnable, so the listener always sees progress reach 1 before the failure
                    // arrives.
                    listener.progress(DLAndUnzipItemInfo, 1);
                    listener.onFail(DLAndUnzipItemInfo);
                }
            });
        }
    }

    private IDLAndUnzipListener getListener() {
        // Null when the wrapper was given a null listener or the soft reference has been cleared;
        // callers then skip posting entirely.
        return (mListener == null || mListener.get() == null) ? null : mListener.get();
    }
}
