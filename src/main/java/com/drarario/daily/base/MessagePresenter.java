package com.drarario.daily.base;

/**
 * 消息展示接口
 */
public interface MessagePresenter {
    
    /**
     * 显示消息
     * @param message 消息内容
     */
    void showMessage(String message);
    
    /**
     * 显示错误
     * @param error 错误信息
     */
    void showError(String error);
    
    /**
     * 加载数据
     */
    void loadMessages();
    
    /**
     * 刷新数据
     */
    void refreshMessages();
    
    /**
     * 清空数据
     */
    void clearMessages();
}
