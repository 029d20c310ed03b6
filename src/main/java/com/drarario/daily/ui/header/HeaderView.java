package com.drarario.daily.ui.header;

/**
 * 列表头部模块：由 RootHeaderView 按配置创建、加载数据并在页面销毁时释放。
 */
public interface HeaderView {

    /**
     * 创建/刷新自身的子 View
     */
    void buildView();

    /**
     * 按参数加载数据
     */
    void load(HeaderParam param);

    /**
     * 释放监听、停止动画等
     */
    void releaseView();
}
