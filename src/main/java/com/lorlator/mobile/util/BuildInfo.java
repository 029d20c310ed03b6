/*
 * Compile-time constants describing the build: debug logging off, release build type, empty
 * flavor, plus a fixed version code and name.
 */
package com.lorlator.mobile.util;

/**
 * Build constants.
 */
public final class BuildInfo {
    /** is debug mode. */
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.lorlator.mobile.util";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 356;
    public static final String VERSION_NAME = "1.0.0";
}
