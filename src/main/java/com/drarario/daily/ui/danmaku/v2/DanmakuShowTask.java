/*
 * Runnable posted by DanmakuPresenter.removeListener: when run, it stops the presenter's layout
 * and then executes the task if one was given.
 */
package com.drarario.daily.ui.danmaku.v2;

import com.drarario.daily.ui.danmaku.DanmakuTask;

/**
 * 停止弹幕并回调
 */
public final class DanmakuShowTask implements Runnable {

    final DanmakuPresenter presenter;
    final DanmakuTask      task;

    public DanmakuShowTask(final DanmakuPresenter presenter, final DanmakuTask task) {
        this.presenter = presenter;
        this.task = task;
    }

    @Override
    public final void run() {
        presenter.layout.stop();
        if (null != task) {
            task.execute();
        }
    }
}
