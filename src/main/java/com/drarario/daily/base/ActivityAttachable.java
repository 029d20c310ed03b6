package com.drarario.daily.base;

import android.app.Activity;

/**
 * Activity 附着接口
 * 用于 MvpView 获取宿主 Activity
 */
public interface ActivityAttachable {
    
    /**
     * 获取附着的 Activity
     * @return Activity 实例
     */
    Activity getAttachActivity();
}
