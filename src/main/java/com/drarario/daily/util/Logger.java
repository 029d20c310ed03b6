/*
 * Thin static facade over sg.bigo.log.Logger. Each level maps one to one onto a method of that
 * logger, so where output ends up is decided entirely by that library's configuration.
 */
package com.drarario.daily.util;

/**
 * 应用层日志入口，输出统一交给 {@link sg.bigo.log.Logger}（由其 LogConfig 决定写到 logcat 或日志文件）。
 */
public final class Logger {

    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        sg.bigo.log.Logger.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        sg.bigo.log.Logger.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        sg.bigo.log.Logger.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        sg.bigo.log.Logger.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        sg.bigo.log.Logger.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        sg.bigo.log.Logger.error(tag, msg, e);
    }

    /**
     * Like exception(tag, e), this passes a null message, so only the throwable is logged.
     */
    public static void error(String tag, Throwable e) {
        sg.bigo.log.Logger.error(tag, null, e);
    }

    public static void exception(String tag, Throwable e) {
        sg.bigo.log.Logger.error(tag, null, e);
    }

    public static void exception(String tag, String msg, Throwable e) {
        sg.bigo.log.Logger.error(tag, msg, e);
    }
}
