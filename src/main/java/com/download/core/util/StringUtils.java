package com.download.core.util;

/**
 * String checks for the download core.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for the empty string; whitespace counts as content.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
