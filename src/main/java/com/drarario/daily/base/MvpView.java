package com.drarario.daily.base;

/**
 * MVP View 基接口
 * 
 * @param <T> Presenter 类型
 */
public interface MvpView<T> extends ActivityAttachable {
    
    /**
     * 设置 Presenter
     * @param presenter Presenter 实例
     */
    void setPresenter(T presenter);
}
