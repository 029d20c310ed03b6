/*
 * Builds the JSON sections of a detection report. buildFullReport composes header, fingerprint,
 * environment and detections from private helpers, and ReportBuilder reuses the package-visible
 * buildHeader and buildDetections. The header id comes from the device serial when usable.
 * Otherwise a random id is kept in private SharedPreferences, so later runs reuse it. Environment
 * sections read the switches loaded by ConfigManager.
 */
package zendaria.detect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import zendaria.core.AppEnv;
import zendaria.util.DeviceUtils;
import zendaria.util.JsonUtils;
import zendaria.util.LogUtils;
import zendaria.util.PrefsUtils;

public final class ReportJson {

  /**
   * results maps each detector name to what its detect call returned. Sections are added in the
   * order header, fingerprint, devicenv, detections.
   */
  public static JSONObject buildFullReport(final Map<String, Object> results) {
    JSONObject json = new JSONObject();
    JsonUtils.putIfNotEmpty(json, "header", buildHeader());
    JsonUtils.putIfNotEmpty(json, "fingerprint", buildFingerprint());
    JsonUtils.putIfNotEmpty(json, "devicenv", buildDevEnv());
    JsonUtils.putIfNotEmpty(json, "detections", buildDetections(results));
    return json;
  }

  /**
   * Picks the id in this order: the serial number when non-empty and free of the fixed marker
   * string, then the stored "rcid" preference, then a new random UUID with dashes removed (32 hex
   * characters). The new UUID is saved so later calls reuse it, and the chosen id passes through
   * DeviceUtils.md52 before it is written.
   */
  static JSONObject buildHeader() {
    JSONObject header = new JSONObject();
    JsonUtils.putIfNotEmpty(header, "version", "1.0.10");
    // restore rcid
    String rcid = AppEnv.config.getSerialNumber();
    if (rcid == null || rcid.equals("") || rcid.contains("0123456789ABCDEF")) {
      SharedPreferences settings = AppEnv.context.getSharedPreferences("Persisted_SDK_RC", Context.MODE_PRIVATE);
      rcid = settings.getString("rcid", "");
      if (rcid == null || rcid.equals("")) {
        rcid = UUID.randomUUID().toString().replaceAll("-", "");
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("rcid", rcid);
        // apply, added in API 9, writes in the background; older releases fall back to the
        // synchronous commit.
        if (Build.VERSION.SDK_INT >= 9) {
          editor.apply();
        } else {
          editor.commit();
        }
      }
    }
    // put to json
    if (rcid != null && !rcid.equals("")) {
      rcid = DeviceUtils.md52(rcid);
    } else {
      // A single space keeps the header's "rcid" field present even when no id could be found.
      rcid = " ";
    }
    if (rcid != null) {
      try {
        // Uses JSONObject.put directly, so the one-space placeholder is written as is.
        header.put("rcid", rcid);
      } catch (JSONException e) {
        LogUtils.logError("put2json2错误", e);
      }
    }
    JsonUtils.putIfNotEmpty(header, "phonenum", AppEnv.config.getPhoneNumber());
    JsonUtils.putIfNotEmpty(header, "timestamp", DeviceUtils.utcTime());
    try {
      // A null key makes trim throw; the catch then stops the loop, so the remaining entries are
      // skipped. Keys that are blank after trimming are skipped.
      Iterator it = HeaderStore.entries.map.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry pairs = (Map.Entry) it.next();
        String key = (String) pairs.getKey();
        if (!key.trim().equals("")) {
          JsonUtils.putIfNotEmpty(header, key, (String) pairs.getValue());
        }
      }
    } catch (Throwable e) {
      LogUtils.logError("生成headerjson错误", e);
    }
    return header;
  }

  /**
   * Applies the same rules as buildHeader through PrefsUtils but returns the raw id, without
   * hashing.
   */
  private static String restoreRcid(String rcid) {
    if (rcid != null && !rcid.equals("") && !rcid.contains("0123456789ABCDEF")) {
      return rcid;
    }
    SharedPreferences settings = null;
    settings = AppEnv.context.getSharedPreferences("Persisted_SDK_RC", Context.MODE_PRIVATE);
    rcid = PrefsUtils.getString(settings, "rcid");
    if (rcid == null || rcid.equals("")) {
      rcid = UUID.randomUUID().toString();
      rcid = rcid.replaceAll("-", "");
      PrefsUtils.putString(settings, "rcid", rcid);
    }
    return rcid;
  }

  /**
   * A true Boolean becomes 1, and a non-empty map becomes {"details": {...}}. A false or null
   * result, an empty map, and any other type are dropped. For example, {root:true, dev:false,
   * threats:{k:"v"}} gives {"root":1,"threats":{"details":{"k":"v"}}}.
   */
  static JSONObject buildDetections(final Map<String, Object> results) {
    JSONObject json = new JSONObject();
    Iterator it = results.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      String name = (String) entry.getKey();
      Object info = entry.getValue();
      if (info == null) {
        continue;
      }
      if (info instanceof Boolean) {
        if (((Boolean) info)) {
          JsonUtils.putIfNotEmpty(json, name, Integer.valueOf(1));
        }
      } else if (info instanceof Map) {
        // The cast is unchecked; a non-String value fails later in buildDetails with
        // ClassCastException.
        Map<String, String> map = (Map<String, String>) info;
        if (map.size() == 0) {
          continue;
        }
        JSONObject obj = new JSONObject();
        JsonUtils.putIfNotEmpty(obj, "details", buildDetails(map));
        JsonUtils.putIfNotEmpty(json, name, obj);
      }
    }
    return json;
  }

  private static JSONObject buildDetails(final Map<String, String> map) {
    JSONObject json = new JSONObject();
    Iterator it = map.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      JsonUtils.putIfNotEmpty(json, (String) entry.getKey(), (String) entry.getValue());
    }
    return json;
  }

  /**
   * Collects the same identifiers as ReportBuilder's fingerprint block, without any switch gating.
   */
  private static JSONObject buildFingerprint() {
    JSONObject json = new JSONObject();
    JsonUtils.putIfNotEmpty(json, "imsi", AppEnv.config.getImsi());
    JsonUtils.putIfNotEmpty(json, "bssid", AppEnv.config.getBssid());
    JsonUtils.putIfNotEmpty(json, "mac", AppEnv.config.getMacAddress2());
    JsonUtils.putIfNotEmpty(json, "simid", AppEnv.config.getSimSerial());
    JsonUtils.putIfNotEmpty(json, "usbid", AppEnv.config.getUsbSerial());
    JsonUtils.putIfNotEmpty(json, "bluetoothid", AppEnv.config.getBluetoothAddress());
    JsonUtils.putIfNotEmpty(json, "sn", AppEnv.config.getSerialNumber());
    return json;
  }

  /**
   * Applies the same "1" switch gating as ReportBuilder, but takes the carrier label from
   * DeviceUtils.carrierName instead of an inline prefix check.
   */
  private static JSONObject buildDevEnv() {
    JSONObject json = new JSONObject();
    {
      String val = ConfigManager.getInstance().switches.get("system");
      if (val != null && val.equals("1")) {
        JSONObject system = new JSONObject();
        {
          JsonUtils.putIfNotEmpty(system, "name", "ANDROID");
          JsonUtils.putIfNotEmpty(system, "version", android.os.Build.VERSION.RELEASE);
        }
        JsonUtils.putIfNotEmpty(json, "system", system);
      }
      val = ConfigManager.getInstance().switches.get("device");
      if (val != null && val.equals("1")) {
        JSONObject device = new JSONObject();
        {
          JsonUtils.putIfNotEmpty(device, "memtotal", AppEnv.config.getTotalMemory());
          JsonUtils.putIfNotEmpty(device, "screen", AppEnv.config.getScreenInfo());
          JsonUtils.putIfNotEmpty(device, "model", android.os.Build.MODEL);
          JsonUtils.putIfNotEmpty(device, "brand", android.os.Build.BRAND);
          JsonUtils.putIfNotEmpty(device, "board", android.os.Build.BOARD);
          JsonUtils.putIfNotEmpty(device, "display", android.os.Build.DISPLAY);
          JsonUtils.putIfNotEmpty(device, "battery", AppEnv.settings.getBatteryLevel());
        }
        JsonUtils.putIfNotEmpty(json, "device", device);
      }
      val = ConfigManager.getInstance().switches.get("network");
      if (val != null && val.equals("1")) {
        JSONObject network = new JSONObject();
        {
          JsonUtils.putIfNotEmpty(network,
              "isp",
              DeviceUtils.carrierName(AppEnv.config.getImsi()));
          JsonUtils.putIfNotEmpty(network, "netype", AppEnv.config.getNetworkType());
          JsonUtils.putIfNotEmpty(network, "ip", AppEnv.settings.getHostIp());
        }
        JsonUtils.putIfNotEmpty(json, "network", network);
      }
    }
    return json;
  }
};
