/*
 * Remembers, per host and per network, which URL scheme last worked when pinging that host, stored
 * as JSON in a multiprocess shared-preferences file. Each host key holds a JSON object that maps a
 * network flag (wifi plus the SSID, or mobile plus the leading IMSI characters) to a PingInfo
 * serialized as its own JSON string. setHttpScheme records a success and savePingFailed records a
 * failure count: both read the stored map, overwrite the current network's entry, drop entries
 * older than three days and write the map back. getHttpScheme and getPingInfo read the current
 * network's entry, while getPingHost and getPort expose fixed tables filled in the static block.
 */
package com.yy.sdk.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yy.sdk.util.DeviceInfo;
import com.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.core.pref.MultiprocessSharedPreferences;

/**
 * http协议切换
 *
 */

public class HttpSharePrefManager {
    public static final String TAG = "HttpLog";

    private static final String PREF_NAME = "ping_status";
    /**
     * getPingHost returns these hosts; this class fills the set only in its static block.
     */
    private static final HashSet<String> sKnownHost = new HashSet<>();
    //ip端口切换
    private static final HashMap<String, Integer> sHostPortMap = new HashMap<>();

    //ping records expire after 3 days.
    private static final long INVALID_TIME = 3 * 24 * 60 * 60 * 1000;

    /**
     * These are the field names inside each PingInfo's JSON; time is stored as a string and read
     * back with Long.valueOf.
     */
    private static final String JSON_KEY_SCHEME = "scheme";
    private static final String JSON_KEY_FAIL_TIMES = "failTimes";
    private static final String JSON_KEY_TIME = "time";

    static {
        sKnownHost.add("protostats.service.example");
        sKnownHost.add("crash.service.example");
        sKnownHost.add("hotroom.live.service.example");
        sKnownHost.add("esx.service.example");
        sKnownHost.add("fs.calldev.service.example");
        sKnownHost.add("video.fs.service.example");
        sKnownHost.add("video.esx.service.example");
        sKnownHost.add("mobile.media.example");
        sKnownHost.add("video_ul_gcs.service.example");

        sHostPortMap.put("http://crash.service.example", 8000);
    }

    /**
     * Holds one host's ping result on one network: the working scheme (empty after a failure), the
     * failure count passed to savePingFailed, and the wall-clock milliseconds when it was
     * recorded.
     */
    public static class PingInfo {
        public String scheme;
        public int failTimes;
        public long time;

        public PingInfo() {

        }

        public PingInfo(String scheme, int failTimes, long time) {
            this.scheme = scheme;
            this.failTimes = failTimes;
            this.time = time;
        }

        /**
         * Returns false on null, on a missing or mistyped key, or on a time that is not a number;
         * in those cases some fields may already have been set.
         */
        private boolean parseJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return false;
            }

            try {
                scheme = jsonObject.getString(JSON_KEY_SCHEME);
                failTimes = jsonObject.getInt(JSON_KEY_FAIL_TIMES);
                time = Long.valueOf(jsonObject.getString(JSON_KEY_TIME));
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return false;
        }

        public String toJson() {
            try {
                JSONObject obj = new JSONObject();
                obj.putOpt(JSON_KEY_SCHEME, scheme);
                obj.putOpt(JSON_KEY_FAIL_TIMES, failTimes);
                // time is written as a string so that parseJson's Long.valueOf can read it back.
                obj.putOpt(JSON_KEY_TIME, String.valueOf(time));
                return obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The empty string is returned only if building the object throws.
            return "";
        }

        /**
         * A record more than three days from now, in either direction, always needs a ping;
         * otherwise 10 or more failures stop pinging, and a stored http or https needs none. For
         * example, a record from yesterday with failTimes 3 and an empty scheme returns true, and
         * the same record with failTimes 10 returns false.
         */
        public boolean isNeedPing() {
            long curTime = System.currentTimeMillis();
            //invalid time
            if (Math.abs(time - curTime) > INVALID_TIME) {
                return true;
            }

            if (failTimes >= 10) {
                return false;
            }

            return !(TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https"));
        }
    }

    /**
     * -1 means no override port is configured; for example, the http crash host gives 8000, while
     * its https form gives -1.
     */
    public static int getPort(String scheme, String hostName) {
        String url = scheme + "://" + hostName;
        Integer port = sHostPortMap.get(url);

        return port == null ? -1 : port;
    }

    /**
     * Builds the key that separates records by network: netType 1 gives wifi(SSID), and any other
     * type gives mobile(first five IMSI characters), or plain mobile when the IMSI is empty or
     * shorter than five.
     */
    public static String getNetWorkFlag(Context context) {
        final int GB_NET_IMSI_LEN = 5;

        String flag = "";
        int netType = Utils.getMyNetworkType(context);

        if (netType == 1) {
            String ssid = Utils.getWifiSSID(context);
            flag = "wifi(" + ssid + ")";
        } else {
            String imsi = DeviceInfo.imsi(context);
            if (TextUtils.isEmpty(imsi) || imsi.length() < GB_NET_IMSI_LEN) {
                flag = "mobile";
            } else {
                flag = "mobile(" + imsi.substring(0, GB_NET_IMSI_LEN) + ")";
            }
        }

        return flag;
    }

    /**
     * Save success scheme info.
     *
     * @param context
     * @param host
     * @param scheme
     */
    public static void setHttpScheme(Context context, String host, String scheme) {
        if (context == null || TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
            return;
        }

        SharedPreferences pref = MultiprocessSharedPreferences.getPreferences(PREF_NAME);
        // An absent or unparsable stored value yields null, so a fresh map is started and the old
        // value is overwritten.
        HashMap<String, PingInfo> infos = getPingInfos(pref.getString(host, ""));

        if (infos == null) {
            infos = new HashMap<>();
        }

        long curTime = System.currentTimeMillis();
        String flag = getNetWorkFlag(context);
        // A success resets the failure count to 0 for the current network only; entries for other
        // networks are kept.
        PingInfo info = new PingInfo(scheme, 0, curTime);
        infos.put(flag, info);

        HashMap<String, PingInfo> infosNew = new HashMap<>();
        for (Map.Entry<String, PingInfo> entry : infos.entrySet()) {
            String k = entry.getKey();
            PingInfo v = entry.getValue();

            // Entries with an empty key or older than three days are pruned; the new entry always
            // passes because its time is now.
            if (!TextUtils.isEmpty(k) && v != null && Math.abs(curTime - v.time) <= INVALID_TIME) {
                infosNew.put(k, v);
            }
        }

        String json = toJson(infosNew);
        SharedPreferences pr = pref;
        pr.edit().putString(host, json).apply();
    }

    /**
     * Returns an empty string when there is no record, when the context or host is missing, or
     * after a recorded failure, because failures store an empty scheme.
     */
    public static String getHttpScheme(Context context, String host) {
        String scheme = "";
        if (context == null || TextUtils.isEmpty(host)) {
            return scheme;
        }

        PingInfo info = getPingInfo(context, host);
        if (info != null) {
            scheme = info.scheme;
        }

        return scheme;
    }

    /**
     * Returns null when nothing valid is stored for this host on the current network.
     */
    public static PingInfo getPingInfo(Context context, String host) {
        if (context == null || TextUtils.isEmpty(host)) {
            return null;
        }

        SharedPreferences pref = MultiprocessSharedPreferences.getPreferences(PREF_NAME);
        String json = pref.getString(host, "");

        String flag = getNetWorkFlag(context);
        return getPingInfo(json, flag);
    }

    /**
     * A new list is built on each call, so callers can change it without touching the set.
     */
    public static List<String> getPingHost() {
        return new ArrayList<>(sKnownHost);
    }

    /**
     * failTimes is stored as given rather than added to the stored count, so the caller must keep
     * the running total. The scheme is cleared, so getHttpScheme returns empty on this network
     * until a later success.
     */
    public static void savePingFailed(Context context, String host, int failTimes) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(host)) {
            return;
        }

        SharedPreferences pref = MultiprocessSharedPreferences.getPreferences(PREF_NAME);
        HashMap<String, PingInfo> infos = getPingInfos(pref.getString(host, ""));
        if (infos == null) {
            infos = new HashMap<>();
        }

        long curTime = System.currentTimeMillis();
        String flag = getNetWorkFlag(context);
        PingInfo info = new PingInfo("", failTimes, curTime);
        infos.put(flag, info);

        HashMap<String, PingInfo> infos_new = new HashMap<>();
        for (Map.Entry<String, PingInfo> entry : infos.entrySet()) {
            String k = entry.getKey();
            PingInfo v = entry.getValue();

            if (!TextUtils.isEmpty(k) && v != null && Math.abs(curTime - v.time) <= INVALID_TIME) {
                infos_new.put(k, v);
            }
        }

        String json = HttpSharePrefManager.toJson(infos_new);
        pref.edit().putString(host, json).apply();
    }

    /**
     * The value under a flag is itself a JSON string, so it is parsed twice; a missing flag throws
     * JSONException and yields null.
     */
    private static PingInfo getPingInfo(String json, String flag) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(flag)) {
            return null;
        }

        PingInfo info = new PingInfo();

        try {
            JSONObject jsonObject = new JSONObject(json);
            String value = jsonObject.getString(flag);
            if (info.parseJson(new JSONObject(value))) {
                return info;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Entries whose inner JSON lacks a field are skipped, but any malformed JSON makes the whole
     * result null.
     */
    private static HashMap<String, PingInfo> getPingInfos(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        HashMap<String, PingInfo> infos = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = jsonObject.getString(key);

                JSONObject valueObj = new JSONObject(value);
                PingInfo info = new PingInfo();
                if (info.parseJson(valueObj)) {
                    infos.put(key, info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return infos;
    }

    /**
     * A null or empty map gives an empty string, which the readers treat the same as having no
     * record.
     */
    private static String toJson(HashMap<String, PingInfo> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, PingInfo> entry : map.entrySet()) {
            String key = entry.getKey();
            PingInfo info = entry.getValue();

            if (TextUtils.isEmpty(key)) {
                continue;
            }

            String ping = info.toJson();
            try {
                // Each PingInfo is stored as a nested JSON string rather than as an object, which
                // matches the double parse in the readers.
                jsonObject.putOpt(key, ping);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }

}
