/*
 * Static build settings: framework package (deprecated legacy name equal to it), debug off,
 * release build type, empty flavor and channel, build number -1, app package.
 */
package sg.bigo.framework;

public final class FrameworkConstants {
    public static final  String  frameworkPackage       = "sg.bigo.framework";
    @Deprecated
    public static final  String  legacyFrameworkPackage = "sg.bigo.framework";
    public static final  boolean isDebug                = false;

    public static final String buildType      = "release";
    public static final String buildFlavor    = "";
    public static final int    buildNumber    = -1;
    public static final String buildChannel   = "";
    public static final String appPackage     = "com.example.app";
}
