/*
 * Static entry points that forward each call to one shared ReportManager, so a listener set here
 * applies to all later reports from any caller.
 */
package sg.bigo.web.report;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class WebKitReporter {
  /**
   * Created eagerly when the class loads and never replaced.
   */
  private static ReportManager reporter = new ReportManager();

  public static void setListener(ReportListener listener) {
    reporter.setListener(listener);
  }

  public static void reportWebkitInit(long initCost) {
    reporter.reportWebkitInit(initCost);
  }

  public static void reportFirstLoad(String url, long firstUrlTime, long distanceInitCost) {
    reporter.reportFirstLoad(url, firstUrlTime, distanceInitCost);
  }

  public static void reportLoadStatus(String event, String url, long time, long loadUrlCost) {
    reporter.reportLoadStatus(event, url, time, loadUrlCost);
  }

  public static void reportLoadStart(String url, String originalUrl, long loadUrlCost) {
    reporter.reportLoadStart(url, originalUrl, loadUrlCost);
  }

  /**
   * time arrives as the distance-from-init cost and ends up in load_time.
   */
  public static void reportLoadFinish(String url, String originalUrl, long time, long loadUrlCost) {
    reporter.reportLoadFinish(url, originalUrl, time, loadUrlCost);
  }

  public static void reportLoadFail(String url, String originalUrl, int errorCode, long time, long loadUrlCost) {
    reporter.reportLoadFail(url, originalUrl, errorCode, time, loadUrlCost);
  }

  public static void reportLoadTimeouts(HashMap<String, Long> startMap) {
    // each entry maps a url to the elapsedRealtime at which its load started
    for (Map.Entry<String, Long> entry : startMap.entrySet()) {
      Long start = entry.getValue();
      // A null start counts as 0, which makes cost the full elapsedRealtime since boot; the clock
      // is read again for each entry, and each url is reported as its own timeout.
      long cost = SystemClock.elapsedRealtime() - (start == null ? 0L : start.longValue());
      reporter.reportLoadTimeout(entry.getKey(), cost);
    }
  }

  public static void reportJsCall(int code, String curUrl, String method, String params) {
    reporter.reportJsCall(code, curUrl, method, params);
  }

  public static void reportDetail(Map<String, String> params) {
    reporter.reportDetail(params);
  }

  public static void reportEvent(String event, Map<String, String> params) {
    reporter.reportEvent(event, params);
  }
}
