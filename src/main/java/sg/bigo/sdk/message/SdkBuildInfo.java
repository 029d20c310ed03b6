/*
 * Build constants for the message SDK module: a release build with DEBUG false, the database,
 * module and package names, and version 0.2.2 with code 177.
 */
package sg.bigo.sdk.message;

public final class SdkBuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String DB_NAME = "imsdk-db";
    public static final String FLAVOR = "flavorDefault";
    public static final String MESSAGE_MODULE_NAME = "imsdk-message";
    public static final String PACKAGE_NAME = "sg.bigo.sdk.message";
    public static final int VERSION_CODE = 177;
    public static final String VERSION_NAME = "0.2.2";
}
