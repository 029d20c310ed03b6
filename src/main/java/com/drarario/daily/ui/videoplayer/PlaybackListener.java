/*
 * Adapts the player's event interface so subclasses override argument-free hooks. The url-carrying
 * a to e callbacks are final and forward to the matching no-argument methods, and the progress
 * callback forwards to onProgress. The f, g and h url callbacks and the i and j hooks stay empty
 * and can be overridden.
 */
package com.drarario.daily.ui.videoplayer;

import fm.jiecao.jcvideoplayer_lib.JCBuriedPointStandard;

/**
 * 播放器埋点回调的适配类：把播放器按 url 上报的事件转成不带参数的钩子，
 * 子类只覆写关心的事件。
 * a 开始播放，b 出错后重试，c 暂停，d 非全屏播放完成，e 全屏播放完成，
 * onProgress 播放进度（毫秒）。
 */
public abstract class PlaybackListener implements JCBuriedPointStandard {

    /** 点击开始播放 */
    public void a() {
    }

    /** 出错后重试播放 */
    @Override
    public void b() {
    }

    /** 暂停 */
    public void c() {
    }

    /** 非全屏播放完成 */
    public void d() {
    }

    /** 全屏播放完成 */
    public void e() {
    }

    /** 播放进度，currentProgress 与 maxProgress 单位相同（毫秒） */
    public void onProgress(float currentProgress, float maxProgress) {
    }

    /**
     * The interface already declares i and j without arguments, so they are plain empty defaults.
     */
    @Override
    public void i() {
    }

    @Override
    public void j() {
    }

    /**
     * Final, so a subclass cannot bypass the forwarding. The url and the extra arguments are
     * dropped.
     */
    @Override
    public final void a(String url, Object... objects) {
        a();
    }

    @Override
    public final void b(String url, Object... objects) {
        b();
    }

    @Override
    public final void c(String url, Object... objects) {
        c();
    }

    @Override
    public final void d(String url, Object... objects) {
        d();
    }

    @Override
    public final void e(String url, Object... objects) {
        e();
    }

    /**
     * Not forwarded and not final: a subclass that needs these gesture events overrides the url
     * variant directly.
     */
    @Override
    public void f(String url, Object... objects) {
    }

    @Override
    public void g(String url, Object... objects) {
    }

    @Override
    public void h(String url, Object... objects) {
    }

    /**
     * Passes position and duration unchanged as onProgress's current and max values.
     */
    @Override
    public final void a(String url, float currentPosition, float duration) {
        onProgress(currentPosition, duration);
    }
}
