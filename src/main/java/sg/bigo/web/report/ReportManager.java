/*
 * Builds WebView load and init telemetry as string maps and hands them to one registered
 * ReportListener. Each report method fills a fresh map with URL, timing and SDK flags read from
 * WebViewSDK.INSTANC. It then passes the map either straight to reportEvent or through sendReport,
 * which first merges the process-wide common params, the network type and, when a provider is set,
 * rtt and uid. The common params and provider are static, so applyCommonParams affects every
 * instance, while the listener belongs to each instance; nothing is delivered until setListener
 * has been given a non-null listener. Exceptions inside the public report methods are logged and
 * swallowed.
 */
package sg.bigo.web.report;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.web.WebViewSDK;
import sg.bigo.common.NetworkUtils;

public final class ReportManager {

  /**
   * Shared by all instances and only ever added to: each applyCommonParams call overwrites the
   * keys it supplies and keeps older keys it omits.
   */
  private static HashMap<String, String> commonParams = new HashMap<>();
  /**
   * Per-instance sink; while it is null, reports are dropped (reportJsCall returns before even
   * building its map).
   */
  ReportListener listener;
  /**
   * One event code is shared by the init, first-load, status, start, finish, fail and timeout
   * reports; each of them writes a different result value, which is what tells them apart.
   */
  private final String EVENT_MAIN = "05304013";
  private final String KEY_LOAD_TIME = "load_time";
  private final String KEY_LOAD_URL_COST = "load_url_cost";
  private final String KEY_ERROR_CODE = "error_code";
  private final String KEY_HTTP_CODE = "http_code";
  private final String KEY_FORMAT_URL = "format_url";
  private final String KEY_URL = "url";
  private final String KEY_TIME = "time";
  private final String KEY_RESULT = "result";
  private final String KEY_OVERWALL = "overwall";
  private final String KEY_WEBCACHE = "webcache";
  private final String KEY_ORIGINAL_URL = "original_url";
  private final String KEY_CACHE_EFFECT = "cache_effect";
  /**
   * Static like commonParams; it is set only when applyCommonParams receives params with a
   * non-null provider, so a later call without one keeps the previous provider.
   */
  private static ReportParams.RttUidProvider rttUidProvider;

  public void setListener(ReportListener listener) {
    this.listener = listener;
  }

  /**
   * params must be non-null or this throws NullPointerException. Only sendReport reads the merged
   * values, and it reads them at send time, so values applied here affect reports sent after this
   * call.
   */
  public static void applyCommonParams(ReportParams params) {
    commonParams.putAll(params.toMap());
    commonParams.put("platform", "android");
    if (params.getListener() != null) {
      rttUidProvider = params.getListener();
    }
  }

  /**
   * webkit 初始化耗时上报
   */
  public void reportWebkitInit(long initCost) {
    // Goes through reportEvent, not sendReport, so this report carries no common params, network,
    // rtt or uid; the try block turns any failure reading WebViewSDK into a log line the caller
    // never sees.
    try {
      new StringBuilder("Webkit initial time: ").append(initCost);
      HashMap<String, String> map = new HashMap<>();
      map.put(KEY_TIME, String.valueOf(initCost));
      map.put(KEY_RESULT, "0");
      map.put(KEY_OVERWALL, String.valueOf(WebViewSDK.INSTANC.isEnableOverwall()));
      map.put(KEY_WEBCACHE, String.valueOf(WebViewSDK.INSTANC.isWebcacheEnabled()));
      reportEvent(EVENT_MAIN, map);
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }

  /**
   * 首次加载耗时上报
   */
  public void reportFirstLoad(String url, long firstUrlTime, long distanceInitCost) {
    try {
      new StringBuilder("First load url time: ").append(firstUrlTime).append(", distance init cost: ").append(distanceInitCost);
      HashMap<String, String> map = new HashMap<>();
      // load_time takes distanceInitCost while time takes firstUrlTime; url and original_url both
      // receive the same url.
      map.put(KEY_LOAD_TIME, String.valueOf(distanceInitCost));
      map.put(KEY_URL, url);
      map.put(KEY_ORIGINAL_URL, url);
      map.put(KEY_FORMAT_URL, formatUrl(url));
      map.put(KEY_TIME, String.valueOf(firstUrlTime));
      map.put(KEY_RESULT, "4");
      map.put(KEY_OVERWALL, String.valueOf(WebViewSDK.INSTANC.isEnableOverwall()));
      map.put(KEY_WEBCACHE, String.valueOf(WebViewSDK.INSTANC.isWebcacheEnabled()));
      map.put(KEY_CACHE_EFFECT, String.valueOf(WebViewSDK.INSTANC.cacheEffect(url)));
      // Sent via reportEvent, so like the init report it lacks the fields sendReport merges.
      reportEvent(EVENT_MAIN, map);
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }

  /**
   * 无结果状态上报
   *
   * @param status 页面加载的状态, EVENT_LOAD_START 记为 101, 其他记为 102
   * @param url 页面 url
   * @param time 时间戳
   */
  public void reportLoadStatus(String status, String url, long time, long loadUrlCost) {
    try {
      new StringBuilder().append(status).append(" ;url: ").append(url).append(" ;time: ").append(time)
          .append(" ;loadUrlCost: ").append(loadUrlCost);
      HashMap<String, String> map = new HashMap<>();
      // Here load_time is loadUrlCost, unlike finish and fail where it is the distance-from-init
      // cost; time is the caller's timestamp, not the current clock.
      map.put(KEY_LOAD_TIME, String.valueOf(loadUrlCost));
      map.put(KEY_URL, url);
      map.put(KEY_ORIGINAL_URL, url);
      map.put(KEY_FORMAT_URL, formatUrl(url));
      map.put(KEY_TIME, String.valueOf(time));
      map.put(KEY_OVERWALL, String.valueOf(WebViewSDK.INSTANC.isEnableOverwall()));
      map.put(KEY_WEBCACHE, String.valueOf(WebViewSDK.INSTANC.isWebcacheEnabled()));
      map.put(KEY_CACHE_EFFECT, String.valueOf(WebViewSDK.INSTANC.cacheEffect(url)));
      // Only an exact match of EVENT_LOAD_START yields 101; EVENT_LOAD_FINISH, any other string
      // and null all give 102.
      if (EVENT_LOAD_START.equals(status)) {
        map.put(KEY_RESULT, "101");
      } else {
        map.put(KEY_RESULT, "102");
      }
      reportEvent(EVENT_MAIN, map);
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }

  /**
   * 页面 url 加载
   */
  public void reportLoadStart(String url, String originalUrl, long loadUrlCost) {
    try {
      new StringBuilder("LoadStart url: ").append(url).append(" ;loadUrlCost: ").append(loadUrlCost);
      HashMap<String, String> map = new HashMap<>();
      // Adds host and path first; if parsing fails the report still goes out without them.
      putUriParts(url, map);
      map.put(KEY_URL, url);
      // url feeds url, format_url, host and path, while originalUrl feeds original_url and the
      // cache_effect lookup below.
      map.put(KEY_ORIGINAL_URL, originalUrl);
      map.put(KEY_FORMAT_URL, formatUrl(url));
      // time is the current wall clock, unlike reportLoadStatus, which takes it from the caller.
      map.put(KEY_TIME, String.valueOf(System.currentTimeMillis()));
      map.put(KEY_RESULT, "5");
      map.put(KEY_LOAD_URL_COST, String.valueOf(loadUrlCost));
      map.put(KEY_OVERWALL, String.valueOf(WebViewSDK.INSTANC.isEnableOverwall()));
      map.put(KEY_WEBCACHE, String.valueOf(WebViewSDK.INSTANC.isWebcacheEnabled()));
      map.put(KEY_CACHE_EFFECT, String.valueOf(WebViewSDK.INSTANC.cacheEffect(originalUrl)));
      // Delivered through reportEvent, so no common params are merged, whereas finish and fail
      // reports go through sendReport and get them.
      reportEvent(EVENT_MAIN, map);
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }

  /**
   * 页面 url 加载完成
   */
  public void reportLoadFinish(String url, String originalUrl, long distanceInitCost, long loadUrlCost) {
    try {
      new StringBuilder("LoadFinish url: ").append(url).append(" ;cost: ").append(distanceInitCost).append(" ;loadUrlCost: ")
          .append(loadUrlCost);
      HashMap<String, String> map = new HashMap<>();
      putUriParts(url, map);
      map.put(KEY_LOAD_TIME, String.valueOf(distanceInitCost));
      map.put(KEY_LOAD_URL_COST, String.valueOf(loadUrlCost));
      // error_code and http_code are always 0 here, which keeps the same keys as reportLoadFail.
      map.put(KEY_ERROR_CODE, "0");
      map.put(KEY_HTTP_CODE, "0");
      map.put(KEY_URL, url);
      map.put(KEY_ORIGINAL_URL, originalUrl);
      map.put(KEY_FORMAT_URL, formatUrl(url));
      map.put(KEY_TIME, String.valueOf(System.currentTimeMillis()));
      map.put(KEY_RESULT, "1");
      map.put(KEY_OVERWALL, String.valueOf(WebViewSDK.INSTANC.isEnableOverwall()));
      map.put(KEY_WEBCACHE, String.valueOf(WebViewSDK.INSTANC.isWebcacheEnabled()));
      map.put(KEY_CACHE_EFFECT, String.valueOf(WebViewSDK.INSTANC.cacheEffect(originalUrl)));
      // sendReport adds common params, network and rtt/uid; a listener exception thrown there is
      // caught below and logged.
      sendReport(map);
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }

  /**
   * 页面 url 加载失败
   */
  public void reportLoadFail(String url, String originalUrl, int errorCode, long distanceInitCost, long loadUrlCost) {
    try {
      new StringBuilder("LoadFail url: ").append(url).append(" ;cost: ").append(distanceInitCost).append(" ;loadUrlCost: ")
          .append(loadUrlCost).append(" ;errorCode: ").append(errorCode);
      HashMap<String, String> map = new HashMap<>();
      putUriParts(url, map);
      map.put(KEY_LOAD_TIME, String.valueOf(distanceInitCost));
      map.put(KEY_LOAD_URL_COST, String.valueOf(loadUrlCost));
      // errorCode is the only failure detail; http_code stays 0 whatever the error.
      map.put(KEY_ERROR_CODE, String.valueOf(errorCode));
      map.put(KEY_HTTP_CODE, "0");
      map.put(KEY_URL, url);
      map.put(KEY_ORIGINAL_URL, originalUrl);
      map.put(KEY_FORMAT_URL, formatUrl(url));
      map.put(KEY_TIME, String.valueOf(System.currentTimeMillis()));
      map.put(KEY_RESULT, "2");
      map.put(KEY_OVERWALL, String.valueOf(WebViewSDK.INSTANC.isEnableOverwall()));
      map.put(KEY_WEBCACHE, String.valueOf(WebViewSDK.INSTANC.isWebcacheEnabled()));
      map.put(KEY_CACHE_EFFECT, String.valueOf(WebViewSDK.INSTANC.cacheEffect(originalUrl)));
      sendReport(map);
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }

  /**
   * 页面 url 加载超时
   */
  public void reportLoadTimeout(String url, long timeoutTime) {
    try {
      HashMap<String, String> map = new HashMap<>();
      putUriParts(url, map);
      // timeoutTime is recorded as load_time; the url serves as both url and original_url, and no
      // load_url_cost key is written.
      map.put(KEY_LOAD_TIME, String.valueOf(timeoutTime));
      map.put(KEY_ERROR_CODE, "0");
      map.put(KEY_HTTP_CODE, "0");
      map.put(KEY_URL, url);
      map.put(KEY_ORIGINAL_URL, url);
      map.put(KEY_FORMAT_URL, formatUrl(url));
      map.put(KEY_TIME, String.valueOf(System.currentTimeMillis()));
      map.put(KEY_RESULT, "3");
      map.put(KEY_OVERWALL, String.valueOf(WebViewSDK.INSTANC.isEnableOverwall()));
      map.put(KEY_WEBCACHE, String.valueOf(WebViewSDK.INSTANC.isWebcacheEnabled()));
      map.put(KEY_CACHE_EFFECT, String.valueOf(WebViewSDK.INSTANC.cacheEffect(url)));
      sendReport(map);
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }

  /**
   * js 调用上报
   */
  public void reportJsCall(int code, String curUrl, String method, String params) {
    try {
      // Checked before the map is built, unlike the other reports; a null curUrl, method or params
      // is stored as a null value, which HashMap allows.
      if (listener == null) {
        return;
      }
      Map<String, String> map = new HashMap<>();
      map.put(KEY_CODE, String.valueOf(code));
      map.put(KEY_CUR_URL, curUrl);
      map.put(KEY_METHOD, method);
      map.put(KEY_PARAMS, params);
      // Calls the listener directly with its own event code, bypassing reportEvent and sendReport,
      // so no shared fields are added.
      listener.report(EVENT_JS_CALL, map);
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }

  /**
   * Mutates and delivers the map it is given. Common params are put after the report's own keys,
   * so on a name clash the common value wins; the network type is read afresh on every call.
   */
  void sendReport(HashMap<String, String> map) {
    map.putAll(commonParams);
    map.put("network", NetworkUtils.getNetworkType());

    if (rttUidProvider != null) {
      String rtt = rttUidProvider.obtainRtt();
      // putIfNotEmpty only rejects a null value or an empty key, so a null rtt or uid, turned into
      // an empty string, still adds its key with an empty value.
      ReportParams.putIfNotEmpty(map, "rtt", rtt == null ? "" : rtt);
      String uid = rttUidProvider.obtainUID();
      ReportParams.putIfNotEmpty(map, "uid", uid == null ? "" : uid);
    }

    if (listener != null) {
      listener.report(EVENT_MAIN, map);
    }
  }

  /**
   * Uses android.net.Uri, which leaves host or path null when the input lacks them; for example, a
   * bare "example.com" gives path "example.com" and no host. Any exception, such as one from a
   * null url, is swallowed.
   */
  static void putUriParts(String url, Map<String, String> out) {
    try {
      Uri uri = Uri.parse(url);
      String host = uri.getHost();
      String path = uri.getPath();
      if (host != null) out.put("host", host);
      if (path != null) out.put("path", path);
    } catch (Exception ignore) {
    }
  }

  static String formatUrl(String url) {
    String format = "";
    if (!TextUtils.isEmpty(url)) {
      try {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
          format = "http://" + url;
        } else {
          URL parsedUrl = new URL(url);
          format = parsedUrl.getProtocol() + "://" + parsedUrl.getHost() + parsedUrl.getPath();
        }
      } catch (Exception e) {
        format = url;
      }
    }
    return format;
  }

  private static final String EVENT_CODE_21 = "05304021";
  private static final String EVENT_CODE_22 = "05304022";
  private static final String EVENT_DETAIL = "05304023";

  /**
   * 上报 05304023 事件
   */
  public void reportDetail(Map<String, String> map) {
    // Passes the caller's map unchanged under EVENT_DETAIL; no common params, network or rtt/uid
    // are added, and a null map or missing listener drops it silently.
    if (map == null || listener == null) {
      return;
    }
    listener.report(EVENT_DETAIL, map);
  }

  /**
   * Used by several report methods as well as by outside callers; the map is handed over as given,
   * so later changes by the caller are visible to a listener that keeps it.
   */
  public void reportEvent(String eventCode, Map<String, String> map) {
    if (map == null || listener == null) {
      return;
    }
    listener.report(eventCode, map);
  }

  public static final String TAG = "WebKitReport";

  /**
   * Value callers pass as status to reportLoadStatus to get result 101; EVENT_LOAD_FINISH has no
   * branch of its own there.
   */
  public static final String EVENT_LOAD_START = "load_start";
  public static final String EVENT_LOAD_FINISH = "load_finish";

  private static final String EVENT_JS_CALL = "050101120";
  private static final String KEY_CODE = "code";
  private static final String KEY_CUR_URL = "cur_url";
  private static final String KEY_METHOD = "method";
  private static final String KEY_PARAMS = "params";
}
