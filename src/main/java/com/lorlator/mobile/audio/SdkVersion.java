/*
 * Holds the SDK version name, version code and build-type label as constants behind static
 * getters; the static block sets IS_RELEASE and picks the release label as the build type.
 */
package com.lorlator.mobile.audio;

public final class SdkVersion {
    public static final String DEV_BUILD_TYPE = "dev-build";
    public static final String DAILY_BUILD_TYPE = "daily-build";
    public static final String RELEASE_BUILD_TYPE = "release-build";

    public static final String SNAPSHOT_SUFFIX = "-SNAPSHOT";
    private static final String VERSION_NAME = "1.3.25";
    private static final int VERSION_CODE = 1350;
    public static final boolean IS_RELEASE;
    private static final String BUILD_TYPE;

    static {
        IS_RELEASE = false;
        BUILD_TYPE = RELEASE_BUILD_TYPE;
    }

    public static String getBuildType() {
        return BUILD_TYPE;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getVersionCode() {
        // Returns the literal 1350 rather than VERSION_CODE, so the two values must be changed
        // together.
        return 1350;
    }
}
