/*
 * Holds one mutable static UI switch; the class cannot be instantiated.
 */
package com.drarario.daily;

/**
 * 界面开关。
 */
public final class UiConfig {

    /** 二级页面是否支持右滑返回 */
    public static boolean UISlidingBack = true;

    private UiConfig() {
    }
}
