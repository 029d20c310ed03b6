/*
 * Runnable that computes a value through runOnIMThread on whatever thread runs it, then posts that
 * value to runOnMainThread on the UI thread.
 */
package com.yy.huanju.im;

import sg.bigo.common.RunUtils;

/**
 * <br> IM Task
 */
public abstract class IMTask<T> implements Runnable {

    @Override
    public final void run() {
        final T t = runOnIMThread();
        RunUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runOnMainThread(t);
            }
        });
    }

    public abstract T runOnIMThread();

    public abstract void runOnMainThread(T t);
}
