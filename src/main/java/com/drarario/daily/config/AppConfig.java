/*
 * Mutable static feature switches and environment settings. DEBUG and devMode start from
 * BuildConfig.DEBUG and testMode from BuildConfig.TEST_MODE; the other fields start with fixed
 * defaults that code can change at run time.
 */
package com.drarario.daily.config;

import com.drarario.daily.BuildConfig;

/**
 * 应用全局开关（编译期/启动期配置）。
 */
public final class AppConfig {

    /** 是否为调试构建 */
    public static boolean DEBUG = BuildConfig.DEBUG;

    /** 测试模式：缩短各种间隔、放宽限制 */
    public static boolean testMode = BuildConfig.TEST_MODE;

    /** 开发模式（仅在调试构建下可打开） */
    public static boolean devMode = BuildConfig.DEBUG;

    /** 是否使用调试用户 */
    public static final boolean USE_DEBUG_USER = false;

    /**
     * 接口环境：0 正式（release），1 开发（rd），2 测试（qa）
     */
    public static int environmentType = 0;

    /** 是否启动常驻的扩展服务 */
    public static boolean extraServiceEnabled = true;

    /** 启动后是否自动检查更新 */
    public static boolean updateCheckEnabled = true;

    /** 关注流是否显示推荐文章入口 */
    public static boolean recommendArticleEnabled = true;

    /** 是否开放小组（团队）详情 */
    public static boolean teamDetailEnabled = true;

    /** 素材（贴纸）是否可点选 */
    public static boolean materialEnabled = true;

    /** 边框素材是否可点选 */
    public static boolean materialClickEnabled = true;

    /** 列表滚动时是否吸顶标题 */
    public static boolean dockTitle = false;

    /**
     * Private constructor, so the class serves only as a holder of static fields.
     */
    private AppConfig() {
    }
}
