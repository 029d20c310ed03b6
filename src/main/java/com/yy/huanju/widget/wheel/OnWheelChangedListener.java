package com.yy.huanju.widget.wheel;

/**
 * 当用户滚动滚轮触发的监听器.
 *
 */
public interface OnWheelChangedListener {

    /**
     * 回调方法当滚轮改变时被调用.
     *
     * @param wheel 滚轮视图对象.
     * @param oldValue 用户滚轮时前一个值.
     * @param newValue 用户滚轮时当前的值.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
