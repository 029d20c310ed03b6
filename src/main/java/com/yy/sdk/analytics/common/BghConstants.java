/*
 * Process-wide logging and reporting settings kept in volatile static fields, so a value written
 * on one thread is visible to readers on other threads.
 */
package com.yy.sdk.analytics.common;

import com.yy.sdk.analytics.core.BghAgent;

/**
 * 统计 SDK 的运行时设置，由 BghAgent 写入。
 */
public final class BghConstants {
    /** 是否输出日志 */
    public static volatile boolean sDebugEnabled = false;
    /** 输出日志的最低级别 */
    public static volatile BghAgent.LogLevel sDebugLevel = BghAgent.LogLevel.Info;
    /** 事件上报策略 */
    public static volatile BghAgent.SendPolicy sReportPolicy = BghAgent.SendPolicy.POST_ONSTART;

    private BghConstants() {
    }
}
