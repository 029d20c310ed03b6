/*
 * Holds one process-wide page name for statistics; each recordPage call replaces the previous
 * value.
 */
package com.drarario.daily.logic.stats;

/**
 * 记录最近一次关注/订阅操作发生的页面（统计来源），关注成功后随首页通知一起上报。
 */
public final class PageStatHelper {

    /**
     * volatile makes a value recorded on one thread visible to readers on others.
     */
    private static volatile String sStatSource;

    private PageStatHelper() {
    }

    /**
     * 记录来源页面名称，传 null 清除。
     */
    public static void recordPage(String pageName) {
        sStatSource = pageName;
    }

    public static String getStatSource() {
        return sStatSource;
    }
}
