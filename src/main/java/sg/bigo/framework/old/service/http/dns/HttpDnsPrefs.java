/*
 * Stores HttpDns state in a SharedPreferences file per process: each host key maps to a string set
 * of the server's int addresses, next to two meta keys for the fetch time and a force-fetch flag.
 * HttpDnsManager reads the set entries back into its cache, queues unknown hosts as empty sets
 * with the flag raised, and consumes the flag to trigger a fetch. The built-in host set and the
 * fixed host-to-IP map are read from HttpServiceImpl when the class is initialized.
 */
package sg.bigo.framework.old.service.http.dns;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.framework.old.service.http.request.HttpServiceImpl;
import sg.bigo.log.Logger;

public final class HttpDnsPrefs {
    public static final String TAG = "HttpDns";

    private static final String PREFS_NAME = "HttpDnsCache";

    /**
     * 缺省固化的HttpDns域名
     */
    private static final Set<String> builtinHosts = HttpServiceImpl.getHostSet();

    /**
     * 获取HardCode解析列表
     */
    private static final HashMap<String, String> hardCodeHosts = HttpServiceImpl.getHostIpMap();
    /**
     * Host names and these meta keys share one namespace, so readers drop these keys or skip
     * non-Set values to get only hosts.
     */
    public static final String KEY_CACHE_FETCHED_TIME = "cache_fetched_time";
    public static final String KEY_FORCE_FETCH_FLAG = "force_fetch_flag";

    private static String processName;

    static {
        String curProcess = ProcessUtils.getProcessName();
        // The main process uses "HttpDnsCache_ui" and every other process uses
        // "HttpDnsCache_service", so processes do not share this state.
        processName = ProcessUtils.isMainProcess(curProcess)?"ui":"service";
    }

    public static SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME + "_" + processName, Context.MODE_PRIVATE);
    }

    /**
     * 返回并清除强制拉取标记
     */
    public static boolean consumeForceFetchFlag(SharedPreferences preferences) {
        // The key's presence alone is the flag; removing it makes the flag fire once, and apply
        // updates memory at once while writing to disk later.
        if (preferences.contains(KEY_FORCE_FETCH_FLAG)) {
            preferences.edit().remove(KEY_FORCE_FETCH_FLAG).apply();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when reading prefs throws a NullPointerException; callers check for null.
     */
    public static Map<String, ?> getAllEntries(SharedPreferences prefs) {
        Map<String, ?> allMap = null;
        try {
            allMap = prefs.getAll();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        new StringBuilder("getAll allMap:").append(allMap);
        return allMap;
    }

    /**
     * 获得所有HttpDns域名
     *
     * @return 返回内建和Prefs中指定的所有域名
     */
    private static Set<String> getAllHostNames(SharedPreferences prefs) {
        // Union of the built-in hosts and every prefs key except the two meta keys; on a failed
        // read only the built-in hosts are returned.
        Set<String> hosts = new HashSet<>();
        //包括硬编码中的域名
        hosts.addAll(builtinHosts);//builtin
        //包括Prefs中保存的域名
        Map<String, ?> all = getAllEntries(prefs);
        if (all == null) {
            Logger.error(TAG, "getAllHostNames all == null from sp");
        } else {
            hosts.addAll(all.keySet());
            hosts.remove(KEY_CACHE_FETCHED_TIME);
            hosts.remove(KEY_FORCE_FETCH_FLAG);

        }
        return hosts;
    }

    public static void clearPrefs(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Empty host names are skipped, and a null or empty address list removes that host's key. Each
     * int is written as a decimal string, and the linked set drops repeated values while keeping
     * their order.
     */
    public static void saveDnsCache(SharedPreferences prefs, Map<String, ArrayList<Integer>> dnsCache) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ArrayList<Integer>> pair : dnsCache.entrySet()) {
            String host = pair.getKey();
            ArrayList<Integer> parsed = pair.getValue();

            // host不对的处理
            if (TextUtils.isEmpty(host)) {
                continue;
            } else if (parsed == null || parsed.isEmpty()) {
                // parsed结果为空的清理
                editor.remove(host);
                continue;
            }

            // 解析结果字符串化写入sp
            Set<String> strSet = new LinkedHashSet<>();
            for (Integer ip : parsed) {
                strSet.add(String.valueOf(ip));
            }
            if (!strSet.isEmpty()) {
                // put the server cache
                editor.putStringSet(host, strSet);
            }
        }

        editor.apply();
    }

    public static void addHostToFetch(SharedPreferences prefs, String hostName) {
        // 没有解析过的顺便写入, 以备下次解析
        if (!TextUtils.isEmpty(hostName) && !prefs.contains(hostName)) {
            // The empty set marks the host as known but unresolved, and the flag makes the next
            // shouldForceFetch call start a fetch.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet(hostName, new HashSet<String>(){});
            editor.putBoolean(KEY_FORCE_FETCH_FLAG, true);
            editor.apply();
            new StringBuilder("addToFetch hostName:").append(hostName);
        }
    }

    public static void saveFetchTime(SharedPreferences prefs, Long fetchTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_CACHE_FETCHED_TIME, fetchTime);
        editor.apply();
    }

    /**
     * Returns 0 for null prefs or when no fetch time is stored, which callers treat as never
     * fetched.
     */
    private static long getFetchTime(SharedPreferences prefs) {
        long result = 0;
        if (prefs != null) {
            result = prefs.getLong(KEY_CACHE_FETCHED_TIME, 0);
        }
        return result;
    }

    static Map<String, String> getHardCodeHosts() {
        return hardCodeHosts;
    }
}
