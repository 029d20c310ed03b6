package fm.jiecao.jcvideoplayer_lib;

/**
 * Build configuration constants of this library.
 */
public final class BuildConfig {
  /**
   * Compile-time constants stay inlined in compiled callers until those callers are rebuilt.
   */
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "fm.jiecao.jcvideoplayer_lib";
  @Deprecated
  public static final String APPLICATION_ID = "fm.jiecao.jcvideoplayer_lib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "4.1_alpha";
}
