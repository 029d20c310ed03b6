/*
 * Remembers, per host and per network, either the scheme last saved or how many times a ping
 * failed. The data lives in the ping_status shared-preferences file, keyed by host. Each host's
 * value is a JSON object whose keys are network tags and whose values are PingEntry objects
 * serialized as JSON strings. Every write reads the whole object, replaces the current network's
 * entry, drops entries outside three days and stores the rest; reads return the current network's
 * entry. The host set and port map are taken from HttpServiceImpl once, at class initialization.
 */
package sg.bigo.framework.old.service.http.request;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.NetworkUtils;
import sg.bigo.common.PrefsUtils;

public final class HttpSchemeCache {
    public static final String LOG_TAG = "HttpLog";

    private static final String PING_STATUS_PREF = "ping_status";
    private static final String SCHEME_KEY = "scheme";
    private static final String FAIL_TIMES_KEY = "failTimes";
    private static final String TIME_KEY = "time";

    /**
     * Equals 259,200,000 ms. Entries whose timestamp is further than this from now, in either
     * direction, are dropped on write and treated as due by shouldRetry.
     */
    private static final long EXPIRE_MILLIS = 3 * 24 * 3600 * 1000L;
    private static final HashSet<String> ALLOWED_HOSTS;
    private static final HashMap<String, Integer> PORT_MAP;

    static {
        ALLOWED_HOSTS = HttpServiceImpl.getPreferredHosts();
        PORT_MAP = HttpServiceImpl.getHostPorts();
    }

    /**
     * 返回预设的端口号
     *
     * @param scheme scheme
     * @param host host
     * @return 如果预设了，返回预设值，否则返回-1
     */
    public static int getPort(String scheme, String host) {
        String key = scheme + "://" + host;
        Integer value = PORT_MAP.get(key);
        int port = value == null ? -1 : value;
        new StringBuilder("getPort, ").append(key).append(", port=").append(port);
        return port;
    }

    /**
     * Returns "wifi(<ssid>)" on Wi-Fi and an empty string otherwise. parseEntry rejects an empty
     * tag, and the write loops skip empty keys. As a result, on other networks reads return null
     * and writes store no new entry.
     */
    private static String getNetworkTag() {
        StringBuffer tag = new StringBuffer();
        // network type 1 is Wi-Fi
        if (NetworkUtils.getNetworkTypeCode() == 1) {
            String ssid = NetworkUtils.getWifiSsid();
            tag.append("wifi(");
            tag.append(ssid);
            tag.append(")");
        }
        return tag.toString();
    }

    /**
     * Saves scheme for the current network with failTimes reset to 0 and the current time, then
     * rewrites the host's whole object. An empty host or scheme does nothing. Stored JSON that
     * cannot be parsed is discarded and a new map is started.
     */
    private static void saveOkHttpScheme(String host, String scheme) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
            return;
        }
        SharedPreferences sp = PrefsUtils.getSharedPreferences(PING_STATUS_PREF, 0);
        String jsonStr = sp.getString(host, "");
        HashMap<String, PingEntry> map = parseEntryMap(jsonStr);
        if (map == null) {
            map = new HashMap<>();
        }
        long timestamp = System.currentTimeMillis();
        String networkTag = getNetworkTag();
        map.put(networkTag, new PingEntry(scheme, 0, timestamp));
        // Keeps only entries with a non-empty tag that are within three days of now; an entry
        // written four days ago is left out of the rewrite.
        HashMap<String, PingEntry> expiredMap = new HashMap<>();
        for (Map.Entry<String, PingEntry> entry : map.entrySet()) {
            String key = entry.getKey();
            PingEntry value = entry.getValue();
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            if (Math.abs(timestamp - value.timestamp) > EXPIRE_MILLIS) {
                continue;
            }
            expiredMap.put(key, value);
        }
        // If no entry survives, toJson returns "" and that is stored, which later reads treat as
        // nothing stored.
        String result = toJson(expiredMap);
        sp.edit().putString(host, result).apply();
        StringBuilder sb = new StringBuilder();
        sb.append("setOkHttpScheme");
        sb.append(", host=").append(host);
        sb.append(", scheme=").append(scheme);
        sb.append(", network=").append(networkTag);
    }

    /**
     * Returns the current network's saved scheme. An empty host, or no readable entry, gives "".
     */
    private static String getOkHttpScheme(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        PingEntry result = getPingStatus(host);
        String scheme = result != null ? result.scheme : "";
        StringBuilder sb = new StringBuilder();
        sb.append("getOkHttpScheme");
        sb.append(", host=").append(host);
        sb.append(", scheme=").append(scheme);
        return scheme;
    }

    /**
     * Returns null for an empty host, when nothing is stored for it, or when the current network's
     * entry is missing or unreadable.
     */
    public static PingEntry getPingStatus(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        SharedPreferences sp = PrefsUtils.getSharedPreferences(PING_STATUS_PREF, 0);
        String jsonStr = sp.getString(host, "");
        String networkTag = getNetworkTag();
        return parseEntry(jsonStr, networkTag);
    }

    /**
     * Returns a new list copied from the host set, so callers can change it without touching the
     * set.
     */
    public static List<String> getAllHosts() {
        return new ArrayList<>(ALLOWED_HOSTS);
    }

    /**
     * Runs the same read, replace, prune and write cycle as saveOkHttpScheme, but stores an empty
     * scheme and the given count. The count replaces the earlier value rather than being added to
     * it.
     */
    public static void savePingFailed(String host, int failTimes) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        SharedPreferences sp = PrefsUtils.getSharedPreferences(PING_STATUS_PREF, 0);
        String jsonStr = sp.getString(host, "");
        HashMap<String, PingEntry> map = parseEntryMap(jsonStr);
        if (map == null) {
            map = new HashMap<>();
        }
        long timestamp = System.currentTimeMillis();
        String networkTag = getNetworkTag();
        map.put(networkTag, new PingEntry("", failTimes, timestamp));
        HashMap<String, PingEntry> expiredMap = new HashMap<>();
        for (Map.Entry<String, PingEntry> entry : map.entrySet()) {
            String key = entry.getKey();
            PingEntry value = entry.getValue();
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            if (Math.abs(timestamp - value.timestamp) > EXPIRE_MILLIS) {
                continue;
            }
            expiredMap.put(key, value);
        }
        String result = toJson(expiredMap);
        sp.edit().putString(host, result).apply();
        StringBuilder sb = new StringBuilder();
        sb.append("savePingFailed");
        sb.append(", host=").append(host);
        sb.append(", network=").append(networkTag);
    }

    /**
     * optString returns "" for a missing tag, and parsing "" as a JSONObject throws. A network
     * with no entry therefore ends in the catch and returns null.
     */
    private static PingEntry parseEntry(String jsonStr, String networkTag) {
        if (TextUtils.isEmpty(jsonStr) || TextUtils.isEmpty(networkTag)) {
            return null;
        }
        PingEntry entry = new PingEntry();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String str = jsonObj.optString(networkTag);
            JSONObject subJsonObj = new JSONObject(str);
            boolean ret = entry.fromJson(subJsonObj);
            return ret ? entry : null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds every network's entry and skips entries that fromJson rejects. One inner string
     * that is not JSON makes the whole result null, which writers treat as an empty map, so the
     * other networks' entries are not carried into the next write.
     */
    private static HashMap<String, PingEntry> parseEntryMap(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        HashMap<String, PingEntry> map = new HashMap<>();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            Iterator<String> it = jsonObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                String str = jsonObj.optString(key);
                JSONObject subJsonObj = new JSONObject(str);
                PingEntry entry = new PingEntry();
                boolean ret = entry.fromJson(subJsonObj);
                if (ret) {
                    map.put(key, entry);
                }
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each entry is stored as a JSON string value holding its own JSON text, which parseEntryMap
     * parses again. Empty tags are skipped, and an empty map gives "".
     */
    private static String toJson(HashMap<String, PingEntry> map) {
        if (map.isEmpty()) {
            return "";
        }
        String result;
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, PingEntry> entry : map.entrySet()) {
            String key = entry.getKey();
            PingEntry value = entry.getValue();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String str = value.toJson();
            try {
                obj.putOpt(key, str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        result = obj.toString();
        StringBuilder sb = new StringBuilder();
        sb.append("toJson json=").append(result);
        return result;
    }

    /**
     * One network's record for a host: the saved scheme (empty after a failed ping), the failure
     * count, and the write time in epoch milliseconds.
     */
    public static final class PingEntry {
        public PingEntry() {}

        public PingEntry(String scheme, int failTimes, long timestamp) {
            this.scheme = scheme;
            this.failTimes = failTimes;
            this.timestamp = timestamp;
        }

        public String scheme;
        public int failTimes;
        public long timestamp;

        /**
         * A missing scheme reads as "" and a missing failTimes as 0. A missing or non-numeric time
         * makes Long.valueOf throw, so the entry is rejected with false.
         */
        boolean fromJson(JSONObject obj) {
            if (obj == null) {
                return false;
            }
            try {
                scheme = obj.optString(SCHEME_KEY);
                failTimes = obj.optInt(FAIL_TIMES_KEY);
                String tmp = obj.optString(TIME_KEY);
                timestamp = Long.valueOf(tmp);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * The time is written as a decimal string to match fromJson, which parses it back with
         * Long.valueOf. On a JSON error the method returns "".
         */
        public final String toJson() {
            String result = "";
            try {
                JSONObject obj = new JSONObject();
                obj.putOpt(SCHEME_KEY, scheme);
                obj.putOpt(FAIL_TIMES_KEY, failTimes);
                obj.putOpt(TIME_KEY, String.valueOf(timestamp));
                result = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Returns true when the entry is more than three days from now in either direction.
         * Otherwise it returns true only when fewer than 10 failures are recorded and the scheme
         * is neither http nor https. For example, an entry from one day ago with scheme https
         * gives false, while scheme "" with failTimes 3 gives true.
         */
        public final boolean shouldRetry() {
            boolean ret;
            long timestamp = System.currentTimeMillis();
            if (Math.abs(this.timestamp - timestamp) > EXPIRE_MILLIS) {
                ret = true;
            } else
                ret = failTimes < 10 && (!TextUtils.equals(scheme, "http") && !TextUtils.equals(scheme, "https"));
            return ret;
        }
    }
}
