package com.yy.huanju.svgaplayer;

/**
 * 动画播放回调。onRepeat 与 onStep 有默认空实现，只关心开始/结束的调用方不必实现。
 */
public interface SVGACallback {

    void onPause();

    /**
     * 播放结束（循环次数用完或被停止）。
     */
    void onFinished();

    /**
     * 开始新一轮循环。
     */
    default void onRepeat() {
    }

    /**
     * 播放到第 frame 帧，percentage 为本轮进度（0~1）。
     */
    default void onStep(int frame, double percentage) {
    }
}
