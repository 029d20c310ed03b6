/*
 * Build constants for this module: a release build with DEBUG false, version name 1.0.0 and
 * version code 1.
 */
package sg.bigo.sdk.call;

public final class CallBuildConfig {
    public static final String APPLICATION_ID = "sg.bigo.sdk.call";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "flavorHello";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
