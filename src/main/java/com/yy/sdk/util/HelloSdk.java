/*
 * Holds a process-wide version code that stays zero until setVersionCode stores one.
 */
package com.yy.sdk.util;

public class HelloSdk {
    private static int sVersionCode = 0;

    public static void setVersionCode(int versionCode) {
        sVersionCode = versionCode;
    }

    public static int getVersionCode() {
        return sVersionCode;
    }
}
