package sg.bigo.sdk.network;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "flavorHello";
    public static final String LIBRARY_PACKAGE = "sg.bigo.sdk.network";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
