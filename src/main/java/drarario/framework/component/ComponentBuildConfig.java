/*
 * Holds fixed build constants for this module: a release build with DEBUG false, an empty flavor
 * and version name, version code -1, and the package name twice.
 */
package drarario.framework.component;

/**
 * Build configuration constants of this module.
 */
public final class ComponentBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "drarario.framework.component";
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "drarario.framework.component";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
