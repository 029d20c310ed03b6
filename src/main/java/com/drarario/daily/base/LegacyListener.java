package com.drarario.daily.base;

/**
 * 已废弃的监听器接口
 */
@Deprecated
public interface LegacyListener {
    
    void onLegacyEvent();
}
