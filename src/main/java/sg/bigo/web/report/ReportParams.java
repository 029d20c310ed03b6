/*
 * Collects device and app attributes through chained setters and turns them into the common field
 * map that ReportManager.applyCommonParams merges into reports. Setters store null as an empty
 * string, so toMap includes an attribute set to null with an empty value and omits only attributes
 * never set. It also carries the optional RttUidProvider that ReportManager queries on each
 * sendReport.
 */
package sg.bigo.web.report;

import android.text.TextUtils;

import java.util.HashMap;

public final class ReportParams {
  String ua;
  String appName;
  String os;
  String version;
  String countryCode;
  String mcc;
  String mnc;
  String mobile;
  String position;
  RttUidProvider listener;

  /**
   * Queried on every sendReport call, with no caching; a null return is reported as an empty
   * string.
   */
  public interface RttUidProvider {
    String obtainRtt();
    String obtainUID();
  }

  public final HashMap<String, String> toMap() {
    HashMap<String, String> params = new HashMap<>();
    putIfNotEmpty(params, "app_name", appName);
    putIfNotEmpty(params, "os", os);
    putIfNotEmpty(params, "ua", ua);
    putIfNotEmpty(params, "version", version);
    putIfNotEmpty(params, "countrycode", countryCode);
    putIfNotEmpty(params, "mcc", mcc);
    putIfNotEmpty(params, "mnc", mnc);
    putIfNotEmpty(params, "mobile", mobile);
    putIfNotEmpty(params, "position", position);
    return params;
  }

  private static ReportParams create() {
    return new ReportParams();
  }

  public final ReportParams setUa(String ua) {
    this.ua = emptyIfNull(ua);
    return this;
  }

  public final ReportParams setAppName(String appName) {
    this.appName = emptyIfNull(appName);
    return this;
  }

  public final ReportParams setOs(String os) {
    this.os = emptyIfNull(os);
    return this;
  }

  public final ReportParams setVersion(String version) {
    this.version = emptyIfNull(version);
    return this;
  }

  public final ReportParams setCountryCode(String countryCode) {
    this.countryCode = emptyIfNull(countryCode);
    return this;
  }

  public final ReportParams setMcc(String mcc) {
    this.mcc = emptyIfNull(mcc);
    return this;
  }

  public final ReportParams setMnc(String mnc) {
    this.mnc = emptyIfNull(mnc);
    return this;
  }

  public final ReportParams setMobile(String mobile) {
    this.mobile = emptyIfNull(mobile);
    return this;
  }

  public final ReportParams setPosition(String position) {
    this.position = emptyIfNull(position);
    return this;
  }

  public final ReportParams setListener(RttUidProvider listener) {
    this.listener = listener;
    return this;
  }

  public final RttUidProvider getListener() {
    return this.listener;
  }

  /**
   * An empty value is still stored; only a null value or a null or empty key is skipped. For
   * example, key "mcc" with value "" adds mcc with an empty value.
   */
  public static void putIfNotEmpty(HashMap<String, String> params, String key, String value) {
    if (value != null && !TextUtils.isEmpty(key)) {
      params.put(key, value);
    }
  }

  private static String emptyIfNull(String value) {
    return value == null ? "" : value;
  }
}
