/*
 * Returns a fixed release version name string; nothing is looked up at runtime.
 */
package com.yy.sdk.debug;

public class DevelopCompatHelper {
    public static String appReleaseVersionName() {
        return "7.3.3";
    }
}
