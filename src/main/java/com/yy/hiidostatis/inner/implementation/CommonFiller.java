/*
 * Gathers shared report fields by delegating to the MD5 helper and the device info helpers, and
 * turns a digest failure into an empty key.
 */
package com.yy.hiidostatis.inner.implementation;

import android.content.Context;

import com.yy.hiidostatis.inner.util.cipher.Coder;
import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;
import com.yy.hiidostatis.inner.util.log.L;
import com.yy.sdk.util.DeviceInfo;

/**
 * 统计上报的公共字段。
 */
public final class CommonFiller {

    private CommonFiller() {
    }

    /** 上报的校验值：MD5(act + time)；计算失败时为 "" */
    public static String calKey(String act, String time) {
        try {
            // The two parts are joined with no separator, so act "a" with time "12" hashes the
            // same text as act "a1" with time "2".
            return Coder.encryptMD5(act + time);
        } catch (Exception e) {
            L.error(CommonFiller.class, "calKey failed: " + e.getMessage());
            return "";
        }
    }

    public static String getIMEI(Context context) {
        return DeviceInfo.imei(context);
    }

    public static String getMacAddr(Context context) {
        return DeviceProxy.getMac(context);
    }
}
