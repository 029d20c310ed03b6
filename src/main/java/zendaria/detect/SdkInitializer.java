/*
 * Initializes the SDK once, in order: the environment from the Context, then the config, then the
 * detector registry. initialized is set only after all three succeed, and getReport returns an
 * error JSON until then. A failing step is logged and leaves the flag false, so a later init call
 * starts again from the first step.
 */
package zendaria.detect;

import android.content.Context;

import zendaria.core.AppEnv;
import zendaria.util.LogUtils;

public class SdkInitializer {

  private static boolean initialized = false;

  /**
   * "set-config" replaces the config text used by the next loadConfig, so it matters only before
   * init succeeds. "set-debug" turns logging on only for "1". A null value throws and is logged,
   * and unknown commands do nothing.
   */
  private static synchronized void applyCommand(String cmd, String value) {
    try {
      switch (cmd) {
        case "set-config": { // 设置默认配置
          ConfigManager.getInstance().defaultConfig = value;
        }
        break;

        case "set-debug": { // 设置调试信息
          LogUtils.enabled = value.equals("1");
        }
        break;
      }
    } catch (Throwable e) {
      LogUtils.logError("设置配置错误", e);
    }
  }

  private synchronized static void init(Context context) {
    if (initialized) {
      return;
    }
    try {
      AppEnv.init(context);
    } catch (Throwable e) {
      LogUtils.logError("初始化context错误", e);
      return;
    }
    try {
      ConfigManager.loadConfig();
    } catch (Throwable e) {
      LogUtils.logError("初始化config错误", e);
      return;
    }
    try {
      ConfigManager.registerDetectors();
    } catch (Throwable e) {
      LogUtils.logError("初始化module错误", e);
      return;
    }
    initialized = true;
  }

  /**
   * Only the flag check holds the lock; the report itself is built outside it.
   */
  private static String getReport() {
    synchronized (SdkInitializer.class) {
      if (!initialized) {
        return "{\"error\":\"init fail\"}";
      }
    }
    return ReportBuilder.buildReport();
  }
};
