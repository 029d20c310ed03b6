/*
 * Forwards device identifier requests to DeviceInfo, giving the stats code one place to read the
 * install-scoped id and the WiFi MAC.
 */
package com.yy.hiidostatis.inner.util.hdid;

import android.content.Context;

import com.yy.sdk.util.DeviceInfo;

/**
 * 统计用设备标识。
 */
public final class DeviceProxy {

    private DeviceProxy() {
    }

    /** 本应用安装内固定的设备 id */
    public static String getHdid(Context context) {
        return DeviceInfo.uuid(context);
    }

    /** WiFi MAC 地址，取不到时为 "" */
    public static String getMac(Context context) {
        return DeviceInfo.wifiMac(context);
    }
}
