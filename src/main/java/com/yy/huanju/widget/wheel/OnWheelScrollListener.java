package com.yy.huanju.widget.wheel;

/**
 * 当用户滚动滚轮触发的滚轮滚动监听器.
 *
 */
public interface OnWheelScrollListener {

    /**
     * 当开始滚轮滚动时调用回调方法
     *
     * @param wheel 滚轮视图对象.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 当完成滚轮滚动时调用回调方法
     *
     * @param wheel 滚轮视图对象.
     */
    void onScrollingFinished(WheelView wheel);
}
