/*
 * Parses dotted version strings into Ver objects and rejects any non-numeric segment.
 */
package com.yy.sdk.util;

import android.text.TextUtils;

/**
 * 版本号解析。
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /** 解析 "1.2.3" 形式的版本号；空串或含非数字段时返回 null */
    public static Ver getVerFromStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // split drops trailing empty segments, so "1.2." gives [1, 2], while an empty inner
        // segment as in "1..2" fails to parse and returns null.
        String[] segs = str.trim().split("\\.");
        int[] parts = new int[segs.length];
        try {
            for (int i = 0; i < segs.length; i++) {
                parts[i] = Integer.parseInt(segs[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new Ver(parts);
    }
}
