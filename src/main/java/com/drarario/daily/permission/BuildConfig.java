package com.drarario.daily.permission;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.drarario.daily.permission";
  @Deprecated
  public static final String APPLICATION_ID = "com.drarario.daily.permission";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
