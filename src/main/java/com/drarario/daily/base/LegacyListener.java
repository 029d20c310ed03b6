package com.drarario.daily.base;

/**
 * Presenter 的公共约定：页面销毁时解除与 View 的关联。
 */
public interface LegacyListener {

    /**
     * 解除与 View 的关联，释放监听
     */
    void detach();
}
