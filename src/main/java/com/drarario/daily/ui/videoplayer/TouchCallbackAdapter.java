package com.drarario.daily.ui.videoplayer;

import fm.jiecao.jcvideoplayer_lib.JCBuriedPoint;

/**
 * 播放埋点回调的空实现，按需覆盖其中的回调。
 */
public abstract class TouchCallbackAdapter implements JCBuriedPoint {

    /** 点击开始按钮开始播放 */
    @Override
    public void a(String url, Object... objects) {
    }

    /** 出错后点击开始按钮重试 */
    @Override
    public void b(String url, Object... objects) {
    }

    /** 点击暂停 */
    @Override
    public void c(String url, Object... objects) {
    }

    /** 非全屏播放完成 */
    @Override
    public void d(String url, Object... objects) {
    }

    /** 全屏播放完成 */
    @Override
    public void e(String url, Object... objects) {
    }

    /** 全屏手势拖动进度 */
    @Override
    public void f(String url, Object... objects) {
    }

    /** 全屏手势调节音量 */
    @Override
    public void g(String url, Object... objects) {
    }

    /** 全屏手势调节亮度 */
    @Override
    public void h(String url, Object... objects) {
    }

    /** 播放进度，单位毫秒 */
    @Override
    public void a(String url, float currentPosition, float duration) {
    }
}
