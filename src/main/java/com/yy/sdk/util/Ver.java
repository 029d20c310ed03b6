/*
 * Holds a version as a private copy of its integer segments and compares two versions segment by
 * segment, treating missing segments as 0; a null other counts as older.
 */
package com.yy.sdk.util;

/**
 * 点分版本号，如 "1.2.3"，逐段按数值比较，缺少的段视为 0。
 */
public class Ver {
    private final int[] mParts;

    public Ver(int[] parts) {
        mParts = parts == null ? new int[0] : parts.clone();
    }

    /** 严格比 other 新时返回 true */
    public boolean bigThan(Ver other) {
        if (other == null) {
            return true;
        }
        // Segments compare as numbers, so 1.10 beats 1.9, while 1.2 and 1.2.0 are equal and give
        // false in both directions.
        int n = Math.max(mParts.length, other.mParts.length);
        for (int i = 0; i < n; i++) {
            int a = i < mParts.length ? mParts[i] : 0;
            int b = i < other.mParts.length ? other.mParts[i] : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mParts.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(mParts[i]);
        }
        return sb.toString();
    }
}
