package com.drarario.daily.api;

/**
 * 内容类型常量
 */
public final class ContentTypes {

    // ==================== 媒体类型 ====================

    /**
     * 视频类型
     */
    public static final String VIDEO         = "video";

    /**
     * 空字符串
     */
    public static final String EMPTY         = "";
}
