package com.drarario.daily.base;

import com.drarario.daily.ui.camera.Configuration;

/**
 * 相机配置监听器
 */
public interface CameraConfigListener {
    
    /**
     * 配置变化回调
     * @param configuration 新配置
     */
    default void onConfigChanged(Configuration configuration) {
    }
    
    /**
     * 配置应用回调
     * @param configuration 已应用的配置
     */
    default void onConfigApplied(Configuration configuration) {
    }
}
