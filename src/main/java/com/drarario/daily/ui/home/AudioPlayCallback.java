/*
 * One implementation can serve several voice containers, since each call names the view it
 * concerns.
 */
package com.drarario.daily.ui.home;

import android.view.View;

/**
 * 语音条播放动画的开始与停止回调，view 为发出回调的语音容器。
 */
public interface AudioPlayCallback {
    void onAnimStarted(View view);

    void onAnimStopped(View view);
}
