/*
 * Process-wide singleton that supplies the list of camera filters. getInstance uses double-checked
 * locking on a volatile field, so at most one FilterManager is published to all threads.
 * getFilters builds the list on its first call with eleven FilterItem entries, each pairing a
 * label with a GPUImageFilterTools.FilterType and a drawable, and returns that same list object on
 * every later call. Entry order is insertion order, starting with NORMAL.
 */
package com.drarario.daily.logic.camera;

import com.drarario.daily.logic.camera.filter.FilterItem;
import com.drarario.daily.logic.camera.util.GPUImageFilterTools;
import com.drarario.xiaozu.R;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a half-built object.
     */
    private static volatile FilterManager instance = null;
    private List<FilterItem> filters = null;

    private FilterManager() {

    }

    static public FilterManager getInstance() {
        if (instance == null) {
            synchronized (FilterManager.class) {
                if (instance == null) {
                    instance = new FilterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached mutable ArrayList itself, so changes a caller makes to it are seen by
     * every later caller.
     */
    public final List<FilterItem> getFilters() {
        if (filters == null) {
            filters = new ArrayList<FilterItem>();
            FilterItem aFilterItem = null;
            List<FilterItem> items = new ArrayList<>();

            // Each entry is built with 0 as its third argument.
            aFilterItem = new FilterItem("原图", GPUImageFilterTools.FilterType.NORMAL, 0, R.drawable.ic_filter_normal);
            items.add(aFilterItem);

            aFilterItem = new FilterItem("日漫", GPUImageFilterTools.FilterType.FS_RIMAN, 0, R.drawable.ic_filter_riman);
            items.add(aFilterItem);

            aFilterItem = new FilterItem("鲜艳", GPUImageFilterTools.FilterType.FS_F1_HAIZEI, 0, R.drawable.ic_filter_lookup_f1_haizei);
            items.add(aFilterItem);

            aFilterItem = new FilterItem("黑白", GPUImageFilterTools.FilterType.FS_F2_SISHEN, 0, R.drawable.ic_filter_lookup_f2_sishen);
            items.add(aFilterItem);

            aFilterItem = new FilterItem("重彩", GPUImageFilterTools.FilterType.FS_YINHUN, 0, R.drawable.ic_filter_yinhun);
            items.add(aFilterItem);

            aFilterItem = new FilterItem("复古", GPUImageFilterTools.FilterType.FS_F7_FATE, 0, R.drawable.ic_filter_lookup_f7_fate);
            items.add(aFilterItem);

            aFilterItem = new FilterItem("美颜", GPUImageFilterTools.FilterType.FS_F3_NAMEI, 0, R.drawable.ic_filter_lookup_f3_namei);
            items.add(aFilterItem);

            aFilterItem = new FilterItem("清新", GPUImageFilterTools.FilterType.FS_F6_LL, 0, R.drawable.ic_filter_lookup_f6_ll);
            items.add(aFilterItem);

            aFilterItem = new FilterItem("柔光", GPUImageFilterTools.FilterType.FS_F4_LINGBO, 0, R.drawable.ic_filter_lookup_f4_lingbo);
            items.add(aFilterItem);

            aFilterItem = new FilterItem("青涩", GPUImageFilterTools.FilterType.FS_F5_CHUYIN, 0, R.drawable.ic_filter_lookup_f5_chuyin);
            items.add(aFilterItem);

            aFilterItem = new FilterItem("水彩", GPUImageFilterTools.FilterType.FS_XHC, 0, R.drawable.ic_filter_xhc);
            items.add(aFilterItem);

            filters.addAll(items);
        }
        return filters;
    }
}
