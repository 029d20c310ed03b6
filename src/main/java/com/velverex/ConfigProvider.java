package com.velverex;

/**
 * 设置提供器，用于延后获取`SettingsConfig`。
 */
public interface ConfigProvider {

    /**
     * 创建设置配置参数。
     */
    SettingsConfig createConfig();

}
