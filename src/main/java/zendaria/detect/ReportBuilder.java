/*
 * Runs the configured detections and assembles the final report as a JSON string. For each
 * configured detection name that has a registered detector, it calls detect with that name's
 * option map and keeps the result under the detector's own name. It then adds the header, a device
 * fingerprint, environment sections gated by ConfigManager switches, and the detections built by
 * ReportJson. Any Throwable is logged and turns into a null return.
 */
package zendaria.detect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import zendaria.check.Detector;
import zendaria.core.AppEnv;
import zendaria.util.JsonUtils;
import zendaria.util.LogUtils;

public final class ReportBuilder {

  public static String buildReport() {
    try {
      // 1. 执行检测
      Map<String, Object> results = new HashMap<>();
      // Walks configures rather than detectors, so only detections named in the config run, and a
      // configured name with no detector is skipped.
      Iterator it = ConfigManager.getInstance().configures.map.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry entry = (Map.Entry) it.next();
        String name = (String) entry.getKey();
        Map<String, String> conf = (Map<String, String>) entry.getValue();
        // Before registerDetectors, detectors is null; this call then throws, and the catch below
        // returns null.
        Detector detector = ConfigManager.getInstance().detectors.get(name);
        if (detector != null) {
          // Results are plain Objects; buildDetections keeps only true Booleans and non-empty
          // maps.
          results.put(detector.getName(), detector.detect(conf));
        }
      }
      // 2. 构建JSON
      JSONObject json = new JSONObject();
      JsonUtils.putIfNotEmpty(json, "header", ReportJson.buildHeader());
      // Unlike the environment sections, the fingerprint is not gated by any switch.
      JSONObject deviceinfo = new JSONObject();
      {
        JsonUtils.putIfNotEmpty(deviceinfo, "imsi", AppEnv.config.getImsi());
        JsonUtils.putIfNotEmpty(deviceinfo, "bssid", AppEnv.config.getBssid());
        JsonUtils.putIfNotEmpty(deviceinfo, "mac", AppEnv.config.getMacAddress2());
        JsonUtils.putIfNotEmpty(deviceinfo, "simid", AppEnv.config.getSimSerial());
        JsonUtils.putIfNotEmpty(deviceinfo, "usbid", AppEnv.config.getUsbSerial());
        JsonUtils.putIfNotEmpty(deviceinfo, "bluetoothid", AppEnv.config.getBluetoothAddress());
        JsonUtils.putIfNotEmpty(deviceinfo, "sn", AppEnv.config.getSerialNumber());
      }
      JsonUtils.putIfNotEmpty(json, "fingerprint", deviceinfo);
      JSONObject devicenv = new JSONObject();
      {
        // A missing switch or any value other than "1" leaves the section out.
        String val = ConfigManager.getInstance().switches.get("system");
        if (val != null && val.equals("1")) {
          JSONObject system = new JSONObject();
          {
            JsonUtils.putIfNotEmpty(system, "name", "ANDROID");
            JsonUtils.putIfNotEmpty(system, "version", android.os.Build.VERSION.RELEASE);
          }
          JsonUtils.putIfNotEmpty(devicenv, "system", system);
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
          JsonUtils.putIfNotEmpty(devicenv, "device", device);
        }
        val = ConfigManager.getInstance().switches.get("network");
        if (val != null && val.equals("1")) {
          JSONObject network = new JSONObject();
          {
            String imsi = AppEnv.config.getImsi();
            // The carrier label comes from the IMSI prefix. For example, "46001…" takes the third
            // branch, while "46000" and "46002" share the first carrier label. A null or empty
            // IMSI gives the no-SIM label, and any other prefix gives the unknown label.
            if (imsi == null || imsi.equals("")) {
              imsi = "无sim卡";
            } else if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
              imsi = "中国移动";
            } else if (imsi.startsWith("46001")) {
              imsi = "中国联通";
            } else if (imsi.startsWith("46003")) {
              imsi = "中国电信";
            } else if (imsi.startsWith("454")) {
              imsi = "香港电讯";
            } else {
              imsi = "未知";
            }
            JsonUtils.putIfNotEmpty(network, "isp", imsi);
            JsonUtils.putIfNotEmpty(network, "netype", AppEnv.config.getNetworkType());
            JsonUtils.putIfNotEmpty(network, "ip", AppEnv.settings.getHostIp());
          }
          JsonUtils.putIfNotEmpty(devicenv, "network", network);
        }
      }
      JsonUtils.putIfNotEmpty(json, "devicenv", devicenv);
      JsonUtils.putIfNotEmpty(json, "detections", ReportJson.buildDetections(results));
      return json.toString();
    } catch (Throwable e) {
      // Callers must handle a null report.
      LogUtils.logError("检测出错", e);
      return null;
    }
  }
}
