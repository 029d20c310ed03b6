/*
 * Turns every url-carrying player event into a no-argument hook. All eight event methods a to h
 * and the progress callback are final and forward while dropping the url and extras. Subclasses
 * therefore override only the plain methods, which do nothing by default.
 */
package com.drarario.daily.ui.videoplayer;

import fm.jiecao.jcvideoplayer_lib.JCBuriedPointStandard;

/**
 * 播放回调适配：把带地址参数的埋点回调转成不带参数的回调，按需覆盖。
 * b() 同时收到“出错后重试”和“点击缩略图开始”两种事件。
 */
public abstract class PlayerCallbackAdapter implements JCBuriedPointStandard {

    /**
     * Final, so a subclass cannot receive the url or the extra arguments through this adapter.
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
     * The gesture events f, g and h are forwarded here too, while i and j have no url variant to
     * adapt.
     */
    @Override
    public final void f(String url, Object... objects) {
        f();
    }

    @Override
    public final void g(String url, Object... objects) {
        g();
    }

    @Override
    public final void h(String url, Object... objects) {
        h();
    }

    /**
     * Forwards to the two-float overload a(float, float), which is separate from the no-argument
     * a() start hook.
     */
    @Override
    public final void a(String url, float currentPosition, float duration) {
        a(currentPosition, duration);
    }

    /** 点击开始按钮开始播放 */
    public void a() {
    }

    /** 出错后重试，或点击缩略图开始 */
    @Override
    public void b() {
    }

    /** 点击暂停 */
    public void c() {
    }

    /** 非全屏播放完成 */
    public void d() {
    }

    /** 全屏播放完成 */
    public void e() {
    }

    /** 全屏手势拖动进度 */
    public void f() {
    }

    /** 全屏手势调节音量 */
    public void g() {
    }

    /** 全屏手势调节亮度 */
    public void h() {
    }

    /** 点击非全屏画面 */
    @Override
    public void i() {
    }

    /** 点击全屏画面 */
    @Override
    public void j() {
    }

    /** 播放进度，单位毫秒 */
    public void a(float currentPosition, float duration) {
    }
}
