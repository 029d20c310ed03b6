package com.yy.huanju;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.yy.huanju";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "official";
  public static final int VERSION_CODE = 351;
  public static final String VERSION_NAME = "4.1.0-SNAPSHOT";
  public static final String ENVIRONMENT_CONTENT_PROVIDER_AUTHORITY = "com.drarario.xiaozu.provider.environment";
  public static final String LIBRARY_PACKAGE_NAME = "com.yy.huanju";
  public static final boolean FOR_EXPERIMENT = false;
  public static final boolean SHOW_DEV_PAGE = true;
}
