/*
 * Exposes compile-time build constants: DEBUG false, build type release, empty flavor and version
 * name, version code -1, and the package name stored twice, once deprecated.
 */
package drarario.framework.component.business;

/**
 * Build configuration constants of this module.
 */
public final class BusinessBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "drarario.framework.component.business";
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "drarario.framework.component.business";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
