package com.velverex;

/**
 * 配置源。
 */
public interface ConfigSource {

    /**
     * 创建设置配置参数。
     */
    SettingsConfig createConfig();

}
