/*
 * Keeps a process-wide map of extra fields for BLiveStatSdk and pushes the whole map to the SDK
 * after every change. Whenever fields are added or the setting AB flag list is replaced, that list
 * is merged into the JSON stored under abflags_v2, as a group_name array. All mutators are
 * synchronized on the single instance, because they share the map and the list.
 */
package com.yy.huanju.config;

import androidx.collection.ArrayMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.CollectionUtils;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

public class ExtraLogStatProxy {

    private final static String TAG = "ExtraLogStatProxy";

    private Map<String, String> mExtraLog = new ArrayMap<>();
    private List<String> mSettingAbFlagsList;

    private static final String AB_FLAG_V2 = "abflags_v2";
    private static final String GROUP_NAME = "group_name";

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ExtraLogStatProxy sInstance = null;

    public static ExtraLogStatProxy getInstance() {
        if (sInstance == null) {
            synchronized (ExtraLogStatProxy.class) {
                if (sInstance == null) {
                    sInstance = new ExtraLogStatProxy();
                }
            }
        }
        return sInstance;
    }

    private ExtraLogStatProxy() {

    }

    public synchronized void addExtraLog(Map<String, String> extraLog) {
        if (extraLog != null && mExtraLog != null) {
            mExtraLog.putAll(extraLog);
            // Merged after every add, because putAll may replace abflags_v2 with a value that
            // lacks the setting flags.
            mExtraLog = mergeExtraLog(mExtraLog, mSettingAbFlagsList);
            BLiveStatSdk.getInstance().setExtras(mExtraLog, true);
        }
    }

    public synchronized void reset() {
        mExtraLog.clear();
        mSettingAbFlagsList = null;
        // Pushes the emptied map, so the SDK also drops the extras it was given earlier.
        BLiveStatSdk.getInstance().setExtras(mExtraLog, true);
    }

    public synchronized void setSettingAbFlagList(List<String> settingAbFlagsList) {
        mSettingAbFlagsList = settingAbFlagsList;
        mExtraLog = mergeExtraLog(mExtraLog, mSettingAbFlagsList);
        BLiveStatSdk.getInstance().setExtras(mExtraLog, true);
    }

    private Map<String, String> mergeExtraLog(Map<String, String> extraLog, List<String> settingAbFlagsList) {
        // A null or empty setting list leaves the map untouched, including any existing abflags_v2
        // value.
        if (CollectionUtils.isCollectionEmpty(settingAbFlagsList)) {
            return extraLog;
        }
        Set<String> groupNameSet = new HashSet<>(settingAbFlagsList);
        String abFlagV2 = extraLog.get(AB_FLAG_V2);
        try {
            if (abFlagV2 != null) {
                // If abflags_v2 is not valid JSON, the exception skips the rewrite below and the
                // old value stays unmerged. Example: abflags_v2 {"group_name":["a"]} with settings
                // ["b","a"] becomes {"group_name":[...]} holding a and b once each, in no fixed
                // order, since a HashSet removes duplicates.
                JSONObject json = new JSONObject(abFlagV2);
                JSONArray groupNameArr = json.optJSONArray(GROUP_NAME);
                if (groupNameArr != null) {
                    for (int i = 0; i < groupNameArr.length(); i++) {
                        groupNameSet.add(groupNameArr.optString(i));
                    }
                }
            }
            Map<String, Set<String>> groupAbFlag = new HashMap<>();
            groupAbFlag.put(GROUP_NAME, groupNameSet);
            extraLog.put(AB_FLAG_V2, new JSONObject(groupAbFlag).toString());
        } catch (JSONException e) {

        }
        return extraLog;
    }
}
