/*
 * Invisible hand-off activity for third-party callbacks; subclasses close it with finishAuth and
 * send slow work to TaskManager through runOnWorkThread.
 */
package com.drarario.daily.logic.auth;

import androidx.fragment.app.FragmentActivity;

import com.drarario.daily.logic.task.TaskManager;

/**
 * 无界面的中转 Activity（第三方授权/分享回调用），处理完即无动画关闭。
 */
public class ThirdEmptyActivity extends FragmentActivity {

    protected void finishAuth() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 在后台线程执行（解码图片、组装分享消息等耗时操作）。
     */
    protected void runOnWorkThread(Runnable task) {
        TaskManager.submit(task);
    }
}
