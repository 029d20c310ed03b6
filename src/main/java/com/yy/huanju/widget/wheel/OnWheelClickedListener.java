package com.yy.huanju.widget.wheel;

/**
 * 当用户点击了滚轮时触发的监听器.
 *
 */
public interface OnWheelClickedListener {

    /**
     * 在滚轮项目被点击后调用.
     *
     * @param wheel 滚轮视图对象.
     * @param itemIndex 被点击的项目索引.
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
