/*
 * Stores linkd DNS state in one SharedPreferences file per process tag. Each host is a key whose
 * value is a set of integer addresses kept as strings, with an empty set marking a host queued for
 * fetch. Two reserved keys hold the last fetch time and a force-fetch flag. HttpDnsCache reads and
 * writes this state only through these static helpers, and every write uses apply, so it completes
 * asynchronously.
 */
package com.yy.sdk.http.dns;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yy.huanju.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class HttpDnsCacheUtils {

    private static final String PREF = "HttpDnsCache";
    private static final String KEY_CACHE_FETCHED_TIME = "cache_fetched_time";
    private static final String KEY_FORCE_FETCH_FLAG = "force_fetch_flag";

    public static final String TAG = "HttpDnsCacheUtils";
    /**
     * Hosts included in every fetch request, whether or not they were ever saved in preferences.
     */
    private static final Set<String> sKnownHosts = new HashSet<>();

    static {
        //添加已知的hosts
        sKnownHosts.add("collector.example");
        sKnownHosts.add("assets.example");
        sKnownHosts.add("downloads.example");
    }

    static SharedPreferences getSharedPreferencesForProcess(Context context, String processTag) {
        return context.getSharedPreferences(PREF + "_" + processTag, Context.MODE_PRIVATE);
    }

    static boolean isNeedForceFetch(SharedPreferences sp) {
        // Reading the flag also removes it, so one addToFetch triggers at most one forced fetch.
        boolean contains = sp.contains(KEY_FORCE_FETCH_FLAG);
        if (contains) {
            SharedPreferences.Editor edit = sp.edit();
            edit.remove(KEY_FORCE_FETCH_FLAG).apply();
        }

        return contains;
    }

    static Map<String, ?> getAll(SharedPreferences sp) {
        Map<String, ?> allHostIpPairs = null;
        try {
            allHostIpPairs = sp.getAll();
        } catch (final NullPointerException e) {
            e.printStackTrace();
        }
        return allHostIpPairs;
    }

    static Set<String> getAllHostNames(SharedPreferences sp) {
        Set<String> allHostNames = new HashSet<>();
        allHostNames.addAll(sKnownHosts);
        Map<String, ?> allHostIp = getAll(sp);
        if (allHostIp == null) {
            Log.e(TAG, "getAllHostNames all == null from sp");
        } else {
            allHostNames.addAll(allHostIp.keySet());
            // The reserved keys are removed so that only host names remain.
            allHostNames.remove(KEY_CACHE_FETCHED_TIME);
            allHostNames.remove(KEY_FORCE_FETCH_FLAG);
        }
        return allHostNames;
    }

    static void clear(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    static void saveHosts(SharedPreferences sp, Map<String, ArrayList<Integer>> response) {
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, ArrayList<Integer>> entry : response.entrySet()) {
            final String key = entry.getKey();
            ArrayList<Integer> list = entry.getValue();

            if (TextUtils.isEmpty(key)) {
                continue;
            }

            // A host with no addresses is removed; otherwise its integers are stored as decimal
            // strings, so 16909060 becomes "16909060".
            if (list == null || list.isEmpty()) {
                editor.remove(key);
                continue;
            }

            final Set<String> ipSet = new LinkedHashSet<>();
            for (Integer ip : list) {
                ipSet.add(String.valueOf(ip));
            }
            if (!ipSet.isEmpty()) {
                editor.putStringSet(key, ipSet);
            }
        }
        editor.apply();
    }

    static void addToFetch(SharedPreferences sp, String hostName) {
        // A host already saved, with or without addresses, is not queued again, so the force flag
        // is set only for a new host.
        if (TextUtils.isEmpty(hostName) || sp.contains(hostName)) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(hostName, new HashSet<String>());
        editor.putBoolean(KEY_FORCE_FETCH_FLAG, true);
        editor.apply();
    }

    static long getCacheFetchedTime(SharedPreferences sp) {
        // A null preferences object or a missing key gives 0, which makes the cache count as
        // expired.
        return sp != null ? sp.getLong(KEY_CACHE_FETCHED_TIME, 0L) : 0L;
    }

    static void saveCacheFetchedTime(SharedPreferences sp, Long cacheFetchedTime){
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(KEY_CACHE_FETCHED_TIME, cacheFetchedTime);
        editor.apply();
    }
}
