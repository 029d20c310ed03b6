package com.yy.hiidostatis.inner.util;

import java.util.TimerTask;

/**
 * 既可交给 ThreadPool 的 Timer 定时执行、也可交给 ThreadPool 直接或延迟执行的任务。
 */
public abstract class SharedTimerTask extends TimerTask {
}
