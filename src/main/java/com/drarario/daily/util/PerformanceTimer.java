/*
 * Measures elapsed wall-clock time and writes it through Logger.debug. start records the base time
 * and the lap mark and sets the label. Each lap logs the milliseconds since the previous lap and
 * then moves the lap mark. end logs the total since start, and restart just calls start again,
 * resetting both marks and the label.
 */
package com.drarario.daily.util;

/**
 * 功能执行时间统计工具，用于测量、统计某些功能执行时间
 */
public class PerformanceTimer {
	private static final String TAG = PerformanceTimer.class.getSimpleName();
	private long startMillis;
	private long lapMillis;
	private String tag = TAG;
	private String label = tag;

	private PerformanceTimer(String name) {
		start(name);
	}

	/**
	 * 启动计时
	 * @param tag 日志标记
	 * @param name 用户显示标识
	 */
	private PerformanceTimer(String tag, String name) {
		this.tag = tag;
		start(name);
	}

	private void start(String name) {
		startMillis = System.currentTimeMillis();
		lapMillis = startMillis;
		this.label = name;
		Logger.debug(tag, label + ": begin");
	}

	private void lap(String name) {
		long now = System.currentTimeMillis();
		Logger.debug(tag, label + ":\t" + (now - lapMillis) + " ms, " + name);
		lapMillis = now;
	}

	private void end() {
		Logger.debug(tag, label + ": end, " + (System.currentTimeMillis() - startMillis) + " ms");
	}

	private void restart(String name) {
		start(name);
	}
}
