/*
 * Picks request timeouts from static state: a network type code and optional per-network
 * overrides. getConnectTimeout and getRetryTimeout map types 2 and 3 to fixed longer values and
 * any other type to a default. getTimeout uses the overrides for normal requests, falls back to
 * built-in values and caps the result at five minutes. The static initializer starts the type at
 * 3, so the type-3 values apply until it is changed.
 */
package sg.bigo.svcapi;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

public final class TimeoutConfig {
  private static final String TAG = "YYTimeouts";
  private static final int DEFAULT_TIMEOUT = 8000;
  private static final int TIMEOUT_2G = 25000;
  private static final int TIMEOUT_3G = 20000;
  private static final int RETRY_DEFAULT = 10000;
  private static final int RETRY_2G = 20000;
  private static final int RETRY_3G = 15000;
  private static final String NET_2G = "2G";
  private static final String NET_3G = "3G";
  private static final String NET_4G = "4G";
  private static final String NET_WIFI = "WIFI";
  /**
   * Five minutes in milliseconds, 300000, the upper bound for the non-retry values of getTimeout.
   */
  private static final int MAX_TIMEOUT = (int)TimeUnit.MINUTES.toMillis(5L);
  private static int configured2G = 0;
  private static int configured3G = 0;
  private static int configured4G = 0;
  private static int configuredWifi = 0;
  private static int networkType;

  private TimeoutConfig() {
  }

  private static void setTimeoutConfigs(Map<String, Integer> config) {
    new StringBuilder("setTimeoutConfigs=").append(config);
    // All overrides are reset before parsing, so a null or empty map clears them back to zero,
    // which getTimeout treats as unset.
    configuredWifi = configured4G = configured3G = configured2G = 0;

    try {
      if (config != null && !config.isEmpty()) {
        Iterator<Entry<String, Integer>> iterator = config.entrySet().iterator();

        while(true) {
          while(iterator.hasNext()) {
            Entry<String, Integer> entry = iterator.next();
            // Keys match case-insensitively, e.g. "wifi" sets configuredWifi; unknown keys are
            // skipped and a null value becomes 0.
            if (NET_2G.equalsIgnoreCase(entry.getKey())) {
              configured2G = toIntOrZero(entry.getValue());
            } else if (NET_3G.equalsIgnoreCase(entry.getKey())) {
              configured3G = toIntOrZero(entry.getValue());
            } else if (NET_4G.equalsIgnoreCase(entry.getKey())) {
              configured4G = toIntOrZero(entry.getValue());
            } else if (NET_WIFI.equalsIgnoreCase(entry.getKey())) {
              configuredWifi = toIntOrZero(entry.getValue());
            }
          }

          return;
        }
      }
    } catch (Exception ignored) {
    }

  }

  private static int toIntOrZero(Integer obj) {
    return obj instanceof Integer ? (Integer)obj : 0;
  }

  private static void setNetworkType(int type) {
    new StringBuilder("setNetworkType=").append(type);
    networkType = type;
  }

  public static int getConnectTimeout() {
    if (networkType == 2) {
      return TIMEOUT_2G;
    } else {
      return networkType == 3 ? TIMEOUT_3G : DEFAULT_TIMEOUT;
    }
  }

  public static int getRetryTimeout() {
    if (networkType == 2) {
      return RETRY_2G;
    } else {
      return networkType == 3 ? RETRY_3G : RETRY_DEFAULT;
    }
  }

  public static int getTimeout(boolean isRetry) {
    if (isRetry) {
      return getRetryTimeout();
    } else {
      int timeout;
      if (networkType == 2) {
        // A non-positive override falls back to the built-in value; e.g. configured2G = 400000
        // becomes min(300000, 400000) = 300000.
        timeout = configured2G > 0 ? configured2G : 20000;
        return Math.min(MAX_TIMEOUT, timeout);
      } else if (networkType == 3) {
        timeout = configured3G > 0 ? configured3G : 15000;
        return Math.min(MAX_TIMEOUT, timeout);
      } else {
        timeout = configuredWifi > 0 ? configuredWifi : 10000;
        return Math.min(MAX_TIMEOUT, timeout);
      }
    }
  }

  static {
    networkType = 3;
  }
}
