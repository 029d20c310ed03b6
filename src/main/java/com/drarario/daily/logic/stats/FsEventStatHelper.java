/*
 * Reports custom statistics events to the BLiveStat SDK and defines ArgFrom, a serializable record
 * of two entry ids plus the chain of screens a user passed through, which getUIpath flattens into
 * one string.
 */
package com.drarario.daily.logic.stats;

import android.text.TextUtils;

import com.drarario.daily.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.blivestat.BLiveStatSdk;

/**
 * 自定义事件统计：事件 id + 参数，交给统计 SDK 延迟批量上报。
 */
public final class FsEventStatHelper {
    private static final String TAG = "FsEventStatHelper";

    private FsEventStatHelper() {
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // Copying means later changes to the caller's map cannot reach the SDK, and a null map
        // reports as empty.
        Map<String, String> extras = params == null ? new HashMap<String, String>()
                : new HashMap<String, String>(params);
        Logger.debug(TAG, "onEvent " + eventId + " " + extras);
        try {
            // Any exception from the SDK is logged and swallowed, so a reporting failure never
            // reaches the caller.
            BLiveStatSdk.getInstance().reportEvent(eventId, extras);
        } catch (Exception e) {
            Logger.error(TAG, "fs stat error:" + e.getLocalizedMessage());
        }
    }

    /**
     * 页面来源：from1/from2 为入口编号，paths 为依次经过的界面编号。
     */
    public static class ArgFrom implements Serializable {
        private static final long serialVersionUID = 1L;
        private static final String PATH_SEPARATOR = "_";

        public String from1 = "";
        public String from2 = "";
        /**
         * Entries added through addUIpath are never null or empty, since it skips such names.
         */
        public List<String> paths = new ArrayList<String>();

        public ArgFrom() {
        }

        public ArgFrom(String from1, String from2) {
            // Unlike the "" defaults, these arguments are stored as given, so from1 or from2 can
            // be null here.
            this.from1 = from1;
            this.from2 = from2;
        }

        public void addUIpath(String path) {
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }

        public void addUIpaths(List<String> list) {
            if (list != null) {
                for (String path : list) {
                    addUIpath(path);
                }
            }
        }

        public String getUIpath() {
            // Joins entries with "_", e.g. paths ["3", "12"] give "3_12"; an empty list gives an
            // empty string.
            return TextUtils.join(PATH_SEPARATOR, paths);
        }

        @Override
        public String toString() {
            return "ArgFrom{from1=" + from1 + ", from2=" + from2 + ", paths=" + getUIpath() + "}";
        }
    }
}
