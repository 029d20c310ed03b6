/*
 * Handler subclass whose constructors without a Looper bind to the main Looper, so it can be
 * created on any thread; the constructors that take a Looper pass it through unchanged.
 */
package com.drarario.daily.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler：不传 Looper 时绑定主线程 Looper，可在任意线程创建。
 */
public class MainThreadHandler extends Handler {

    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public MainThreadHandler(Looper looper) {
        super(looper);
    }

    public MainThreadHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }

    public MainThreadHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
