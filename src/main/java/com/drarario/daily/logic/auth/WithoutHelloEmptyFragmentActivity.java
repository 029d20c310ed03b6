/*
 * Lightweight base activity whose finishAuth closes it and cancels the exit transition by passing
 * zero animations.
 */
package com.drarario.daily.logic.auth;

import androidx.fragment.app.FragmentActivity;

/**
 * 不接入语音房（hello）能力的轻量 Activity，供闪屏等启动页使用；结束时无切换动画。
 */
public class WithoutHelloEmptyFragmentActivity extends FragmentActivity {

    protected void finishAuth() {
        finish();
        overridePendingTransition(0, 0);
    }
}
