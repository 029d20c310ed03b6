/*
 * Defines this module's build constants as compile-time literals: DEBUG false, release build type,
 * no flavor, version code -1, an empty version name, and the package name under two fields.
 */
package drarario.framework.component.resources;

/**
 * Build configuration constants of this module.
 */
public final class ResourcesBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "drarario.framework.component.resources";
  @Deprecated
  public static final String APPLICATION_ID_DEPRECATED = "drarario.framework.component.resources";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
