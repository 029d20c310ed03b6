package sg.bigo.hello;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "sg.bigo.hello";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavorDraraRio";
  public static final int VERSION_CODE = 351;
  public static final String VERSION_NAME = "4.1.0-SNAPSHOT";
  public static final String LIBRARY_PACKAGE_NAME = "sg.bigo.hello";
}
