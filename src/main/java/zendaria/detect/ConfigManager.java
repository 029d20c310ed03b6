/*
 * Parses a JSON configuration string into two shared maps and builds a registry of detector
 * singletons. The first map holds per-detection option maps keyed by detection name, and the
 * second holds environment switches keyed by category. A single lazily created instance holds all
 * three maps, and static methods fill them. loadConfig must run before a report reads switches or
 * configures, and registerDetectors must run before any lookup in detectors, which stays null
 * until then. Report building walks configures and pairs each key with the registered detector
 * whose getName() equals it.
 */
package zendaria.detect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zendaria.check.Detector;
import zendaria.check.detectors.AttackDetector;
import zendaria.check.detectors.DebuggerDetector;
import zendaria.check.detectors.DevDetector;
import zendaria.check.detectors.EmulatorDetector;
import zendaria.check.detectors.GameHackDetector;
import zendaria.check.detectors.InjectDetector;
import zendaria.check.detectors.JavaHookDetector;
import zendaria.check.detectors.MultiAppDetector;
import zendaria.check.detectors.NativeHookDetector;
import zendaria.check.detectors.ProxyDetector;
import zendaria.check.detectors.RootDetector;
import zendaria.check.detectors.ScreenshotDetector;
import zendaria.check.detectors.TcpdumpDetector;
import zendaria.check.detectors.ThreatsDetector;
import zendaria.core.AppEnv;
import zendaria.util.JsonUtils;

public class ConfigManager {

  /**
   * The JSON has two top-level objects: "devicenv" maps report categories to switch values, and
   * "detections" holds one object per detection name, optionally with a "configure" object of
   * string pairs handed to that detector. The field is public and mutable, so it can be replaced
   * before loadConfig reads it.
   */
  public static String defaultConfig = "{\n" +
      "    \"devicenv\": {\n" +
      "        \"system\": 1,\n" +
      "        \"network\": 1,\n" +
      "        \"application\": 1,\n" +
      "        \"device\": 1\n" +
      "    },\n" +
      "    \"detections\": {\n" +
      "        \"attack\": {},\n" +
      "\t\"debuger\": {},\n" +
      "\t\"dev\": {},\n" +
      "\t\"emu\": {},\n" +
      "\t\"gamehack\": {\n" +
      "            \"configure\": {\n" +
      "               \"huluxia\" : \"com.huluxia.gametools\", \n" +
      "\t       \"bamenshenqi\" : \"com.zhangkongapp.joke.bamenshenqi\",\n" +
      "\t       \"muzhiwan\" : \"com.muzhiwan.installer\", \n" +
      "\t       \"xxtools\" : \"com.xxAssistant\", \n" +
      "\t       \"sbtool\" : \"org.sbtools.gamehack\" \n" +
      "            }\n" +
      "        },\n" +
      "\t\"inject\": {},\n" +
      "\t\"javahook\": {},\n" +
      "\t\"nativehook\":{},\n" +
      "        \"root\": {},\n" +
      "        \"screenshot\":{},\n" +
      "        \"tcpdump\":{},\n" +
      "\t\"threats\": {\n" +
      "            \"configure\": {\n" +
      "                \"pc0123\": \"com.example.myxposed\", \n" +
      "                \"lbe\": \"com.lbe.parallel\"\n" +
      "            }\n" +
      "        },\n" +
      "\t\"multiapp\": {},\n" +
      "        \"proxy\": {}\n" +
      "    }\n" +
      "}";

  private static ConfigManager instance = null;

  /**
   * The null check and the creation sit inside the same class lock, so concurrent first callers
   * still share one instance.
   */
  public static ConfigManager getInstance() {
    synchronized (ConfigManager.class) {
      if (instance == null) {
        instance = new ConfigManager();
      }
    }
    return instance;
  }

  /**
   * Filled from "devicenv"; the report adds a section only when its switch equals the string "1".
   */
  public AppEnv.SyncMap<String, String> switches;
  /**
   * A key with a null value still counts, so that detection runs with no options.
   */
  public AppEnv.SyncMap<String, Map<String, String>> configures;
  /**
   * Stays null until registerDetectors runs; the non-null value also marks registration as done.
   */
  public AppEnv.SyncMap<String, Detector> detectors;

  public ConfigManager() {
    switches = new AppEnv.SyncMap<>();
    configures = new AppEnv.SyncMap<>();
    detectors = null;
  }

  /**
   * Returns without change on a null or empty config. A missing "detections" or "devicenv" object,
   * or a detection whose value is not an object, throws JSONException partway through, which can
   * leave earlier entries already applied. For the default config, "gamehack" gets a five-entry
   * map through mergeConfigure, while "root" gets a null map.
   */
  public synchronized static void loadConfig() throws JSONException {
    if (defaultConfig == null || defaultConfig.equals("")) {
      return;
    }
    JSONObject json = new JSONObject(defaultConfig);
    JSONObject detections = json.getJSONObject("detections");
    Iterator detectionsIter = detections.keys();
    while (detectionsIter.hasNext()) {
      String key = (String) detectionsIter.next();
      JSONObject value = detections.getJSONObject(key);
      if (value.has("configure")) {
        Map<String, String> conf = JsonUtils.jsonToMap(value.getJSONObject("configure"));
        mergeConfigure(key, conf);
      } else {
        // This also replaces any option map left by an earlier load for the same key.
        ConfigManager.getInstance().configures.put(key, null);
      }
    }
    JSONObject devicevenv = json.getJSONObject("devicenv");
    AppEnv.SyncMap<String, String> switchMap = ConfigManager.getInstance().switches;
    Map<String, String> switchValues = JsonUtils.jsonToMap(devicevenv);
    // The bulk putAll goes straight to the backing map, so it is wrapped in a lock on the SyncMap
    // object itself.
    synchronized (switchMap) {
      switchMap.map.putAll(switchValues);
    }
  }

  /**
   * Reuses any existing map for the key, so entries absent from conf survive and matching keys are
   * overwritten. For example, an existing {a:x} merged with {b:y, a:z} gives {a:z, b:y}.
   */
  private static void mergeConfigure(
      final String key,
      final Map<String, String> conf
  ) {
    Map<String, String> configureRaw = ConfigManager.getInstance().configures.get(key);
    if (configureRaw == null) {
      configureRaw = new HashMap<String, String>();
    }
    configureRaw.putAll(conf);
    ConfigManager.getInstance().configures.put(key, configureRaw);
  }

  /**
   * A second call returns at once. The registry is filled in a local map and assigned only at the
   * end, so the field never holds a partly filled registry. Keys come from each detector's
   * getName(), which must match the detection names in the config for the report to find them; a
   * repeated name would keep only the later put.
   */
  public static void registerDetectors() {
    synchronized (ConfigManager.class) {
      if (ConfigManager.getInstance().detectors != null) {
        return;
      }
      AppEnv.SyncMap<String, Detector> registered = new AppEnv.SyncMap<String, Detector>();
      registered.put(AttackDetector.getInstance().getName(), AttackDetector.getInstance());
      registered.put(DebuggerDetector.getInstance().getName(), DebuggerDetector.getInstance());
      registered.put(DevDetector.getInstance().getName(), DevDetector.getInstance());
      registered.put(EmulatorDetector.getInstance().getName(), EmulatorDetector.getInstance());
      registered.put(InjectDetector.getInstance().getName(), InjectDetector.getInstance());
      registered.put(JavaHookDetector.getInstance().getName(), JavaHookDetector.getInstance());
      registered.put(NativeHookDetector.getInstance().getName(), NativeHookDetector.getInstance());
      registered.put(RootDetector.getInstance().getName(), RootDetector.getInstance());
      registered.put(ScreenshotDetector.getInstance().getName(), ScreenshotDetector.getInstance());
      registered.put(TcpdumpDetector.getInstance().getName(), TcpdumpDetector.getInstance());
      registered.put(ThreatsDetector.getInstance().getName(), ThreatsDetector.getInstance());
      registered.put(GameHackDetector.getInstance().getName(), GameHackDetector.getInstance());
      registered.put(ProxyDetector.getInstance().getName(), ProxyDetector.getInstance());
      registered.put(MultiAppDetector.getInstance().getName(), MultiAppDetector.getInstance());
      ConfigManager.getInstance().detectors = registered;
    }
  }
};
