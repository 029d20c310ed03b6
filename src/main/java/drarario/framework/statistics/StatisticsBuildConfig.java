/*
 * Provides fixed build constants that javac inlines into readers: DEBUG false, release build type,
 * empty flavor and version name, version code -1, and the package name twice.
 */
package drarario.framework.statistics;

/**
 * Build configuration constants of this module.
 */
public final class StatisticsBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "drarario.framework.statistics";
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "drarario.framework.statistics";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
