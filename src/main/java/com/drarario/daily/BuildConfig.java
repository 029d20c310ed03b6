package com.drarario.daily;

public final class BuildConfig {
  public final static String APPLICATION_ID = "com.drarario.xiaozu";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "base";
  public final static int VERSION_CODE = 73300;
  public final static String VERSION_NAME = "7.3.3";
  public final static boolean DEBUG = false;
  public final static String ANALYTICS_APP_ID = "YOUR_ANALYTICS_APP_ID";
  public final static String ANALYTICS_APP_SECRET = "YOUR_ANALYTICS_APP_SECRET";
  public final static boolean LOG_ENABLED = true;
  public final static boolean TEST_MODE = false;
  // APM monitor mode of this build, a sg.bigo.apm.Mode value (3 = RELEASE, 1 = TEST)
  public final static int MONITOR_MODE = 3;
  public final static boolean OFFLINE_MODE = false;
  public final static boolean CRASH_REPORT = false;
  public final static boolean SHARE_ENABLED = false;
  public final static boolean PUSH_DISABLED = false;
  public final static boolean SPLASH_ENABLED = true;
  public final static int BUILD_NUMBER = 73300;
  public final static String VERSION_LABEL = "7.3.3";
  public final static String CHANNEL_NAME = "xiaozu";
  public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";
  public final static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
  public final static String SECONDARY_APP_ID = "YOUR_SECONDARY_APP_ID";
  public final static String SHARE_APP_ID = "YOUR_SHARE_APP_ID";
  public final static String LOGIN_APP_ID = "YOUR_LOGIN_APP_ID";
  public final static String AD_APP_ID = "YOUR_AD_APP_ID";
  public final static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public final static String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

  public final static Integer MAX_LEVEL = 2;

  public final static Integer DEFAULT_LEVEL = MAX_LEVEL;
}
