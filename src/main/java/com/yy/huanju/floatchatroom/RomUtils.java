package com.yy.huanju.floatchatroom;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 悬浮窗权限相关的 ROM 判断。
 */
public class RomUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    private static String getSystemProperty(String key) {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isMiuiRom() {
        return !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME));
    }

    /**
     * MIUI 大版本号（"V10" 返回 10）；非 MIUI 或无法解析时返回 -1。
     */
    public static int getMiuiVersion() {
        String version = getSystemProperty(KEY_MIUI_VERSION_NAME);
        if (TextUtils.isEmpty(version)) {
            return -1;
        }
        try {
            return Integer.parseInt(version.trim().substring(1));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 是否为国内前五大厂商（小米、华为/荣耀、OPPO、vivo、魅族）的系统。
     */
    public static boolean isTop5Rom() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        return manufacturer.contains("xiaomi") || manufacturer.contains("huawei")
                || manufacturer.contains("honor") || manufacturer.contains("oppo")
                || manufacturer.contains("vivo") || manufacturer.contains("meizu");
    }
}
