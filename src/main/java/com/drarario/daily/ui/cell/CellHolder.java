package com.drarario.daily.ui.cell;

import android.view.View;

/**
 * CellAdapter 中一个条目的视图持有者：提供布局、查找子 View、绑定数据。
 */
public interface CellHolder<T> {

    /** 条目的布局资源 */
    int getCellResource();

    /** 布局创建后调用一次，查找子 View */
    void initialChildViews(View view);

    /** 绑定 position 位置的数据 */
    void setData(T data, int position);
}
