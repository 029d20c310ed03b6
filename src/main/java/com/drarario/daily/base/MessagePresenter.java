package com.drarario.daily.base;

/**
 * 页面加载状态展示接口（加载中、成功、出错、空数据）
 */
public interface MessagePresenter {

    /**
     * 显示加载中
     */
    void showLoadingStatus();

    /**
     * 加载成功，隐藏状态视图
     */
    void showSuccessStatus();

    /**
     * 显示加载出错
     */
    void showErrorStatus();

    /**
     * 显示加载出错
     * @param errorMessage 错误信息
     */
    void showErrorStatusWithMessage(String errorMessage);

    /**
     * 显示空数据
     * @param emptyMessage 空数据提示，为空时用默认文案
     */
    void showEmptyStatus(String emptyMessage);
}
