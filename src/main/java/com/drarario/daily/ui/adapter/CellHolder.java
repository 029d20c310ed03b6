package com.drarario.daily.ui.adapter;

import android.view.View;

/**
 * 列表里的一个格子：提供布局，布局创建后找子控件，每次绑定时收到数据。
 */
public interface CellHolder<T> {

    /**
     * 格子的布局资源
     */
    int getCellResource();

    /**
     * 布局创建后调用一次
     */
    void initialChildViews(View view);

    /**
     * 绑定第 pos 个数据
     */
    void setData(T data, int pos);
}
