/*
 * Holds no members; its private constructor prevents any instance from being created.
 */
package com.lorlator.mobile.util;

public final class NoInstanceUtil {
    private NoInstanceUtil() {
    }
}
