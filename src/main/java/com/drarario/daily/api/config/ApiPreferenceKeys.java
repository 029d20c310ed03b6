/*
 * Holds the preference file name, switch and category key strings, and static registries that map
 * a category key to the API method names in it. The build methods in ApiConfigImpl register
 * categories here. getDebugUrl then calls findCategory to turn a method name into its category,
 * which becomes the prefix of the preference key holding the selected index. Each register call
 * writes to a type-specific map and to a combined map, and the lookups read only the combined map.
 * The maps are static, so their content lasts for the process and grows with every registration.
 */
package com.drarario.daily.api.config;

import android.text.TextUtils;

import com.drarario.daily.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ApiPreferenceKeys {
    // ====================================================================

    public static final String API_CONFIG_PREFERENCE = "api_config_preference";

    // ====================================================================
    /**
     * 逻辑分组 - 预定义功能配置
     */
    public static final String GROUP_FUNCTION_CONFIG = "group_function_config";

    // H5页面是否可调试
    public static final String SWITCH_WEBVIEW_DEBUGABLE = "switch_webview_debugable";
    // 退出登录时的开关
    public static final String SWITCH_ACCOUNT_LOGOUT = "switch_account_logout";
    // ABT准入功能
    public static final String SWITCH_ABT_OPTION = "switch_abt_option";

    // ====================================================================

    /**
     * 全功能发布环境切换集合
     */
    public static final String ENVIRONMENT_DEBUGABLE = "environment_debugable";
    public static final String ENVIRONMENT_ONEKEY_ALL = "environment_onekey_all";

    /**
     * 单独A/B接口环境切换集合
     */
    public static final String HELLO_CONFIG_DRARARIO = "hello_config_drarario";
    public static final String HELLO_CONFIG_DRARARIO_ONEKEY = "hello_config_drarario_onekey";

    // ====================================================================
    /**
     * APP默认
     */
    public static final String DEFAULT_KEY = "default";

    /**
     * APP H5地址配置
     */
    public static final String H5_CONFIG_FANSHUAPP = "h5_config_fanshuapp";
    public static final String H5_CONFIG_FANSHUAPP_ONEKEY = "h5_config_fanshuapp_onekey";
    public static final String H5_CONFIG_FANSHUAPP_ONEKEY_CATEGORY = "h5_config_fanshuapp_onekey_category";
    public static final String H5_CONFIG_FANSHUAPP_CATEGORY_DEFAULT = "h5_config_fanshuapp_onekey_category_default";
    public static final String H5_CONFIG_FANSHUAPP_CATEGORY_MATCH = "h5_config_fanshuapp_onekey_category_match";
    public static final String H5_CONFIG_FANSHUAPP_CATEGORY_ROOM = "h5_config_fanshuapp_onekey_category_room";

    /**
     * 小组H5地址配置
     */
    public static final String H5_CONFIG_FANSHUXIAOZU = "h5_config_fanshuxiaozu";
    public static final String H5_CONFIG_FANSHUXIAOZU_ONEKEY = "h5_config_fanshuxiaozu_onekey";
    public static final String H5_CONFIG_FANSHUXIAOZU_ONEKEY_CATEGORY = "h5_config_fanshuxiaozu_onekey_category";
    public static final String H5_CONFIG_FANSHUXIAOZU_CATEGORY_DEFAULT = "h5_config_fanshuxiaozu_onekey_category_default";
    public static final String H5_CONFIG_FANSHUXIAOZU_CATEGORY_HELP = "h5_config_fanshuxiaozu_onekey_category_help";

    /**
     * APP本地接口配置
     */
    public static final String API_CONFIG_FANSHUAPP = "api_config_fanshuapp";
    public static final String API_CONFIG_FANSHUAPP_ONEKEY = "api_config_fanshuapp_onekey";
    public static final String API_CONFIG_FANSHUAPP_ONEKEY_CATEGORY = "api_config_fanshuapp_onekey_category";
    /**
     * Category of the app "default" method. With buildKey it gives the preference key
     * "api_config_fanshuapp_onekey_category_default_default", which getDebugUrl reads for html and
     * write paths.
     */
    public static final String API_CONFIG_FANSHUAPP_CATEGORY_DEFAULT = "api_config_fanshuapp_onekey_category_default";

    // ====================================================================

    /**
     * 小组app接口A/B配置
     */
    public static final String API_CONFIG_FANSHUXIAOZU = "api_config_fanshuxiaozu";
    public static final String API_XIAOZU_ONEKEY = "api_config_fanshuxiaozu_onekey";
    public static final String API_XIAOZU_ONEKEY_CATEGORY = "api_config_fanshuxiaozu_onekey_category";
    /**
     * Each xiaozu category key is the onekey category string plus a suffix. buildKey joins it to a
     * method with "_", so "rank/charm" is read from
     * "api_config_fanshuxiaozu_onekey_category_rank_rank/charm".
     */
    public static final String API_XIAOZU_CATEGORY_PROFILE = "api_config_fanshuxiaozu_onekey_category_profile";
    public static final String API_XIAOZU_CATEGORY_EMOTICON = "api_config_fanshuxiaozu_onekey_category_emoticon";
    public static final String API_XIAOZU_CATEGORY_WECHAT = "api_config_fanshuxiaozu_onekey_category_wechat";
    public static final String API_XIAOZU_CATEGORY_SNS = "api_config_fanshuxiaozu_onekey_category_sns";
    public static final String API_XIAOZU_CATEGORY_ROOM = "api_config_fanshuxiaozu_onekey_category_room";
    public static final String API_XIAOZU_CATEGORY_RANK = "api_config_fanshuxiaozu_onekey_category_rank";
    public static final String API_XIAOZU_CATEGORY_MATCH = "api_config_fanshuxiaozu_onekey_category_match";
    public static final String API_XIAOZU_CATEGORY_UPLOAD = "api_config_fanshuxiaozu_onekey_category_upload";

    private static final String TAG = "PreferenceConstants";

    /**
     * Category key to method names. ALL_CATEGORIES receives every app and xiaozu registration, so
     * a category name used by both sides holds the union of their lists there.
     */
    private static final Map<String, ArrayList<String>> APP_CATEGORIES = new HashMap<String, ArrayList<String>>();
    private static final Map<String, ArrayList<String>> XIAOZU_CATEGORIES = new HashMap<String, ArrayList<String>>();
    private static final Map<String, ArrayList<String>> ALL_CATEGORIES = new HashMap<String, ArrayList<String>>();

    /**
     * Same layout for index registrations, searched by findIndexCategory.
     */
    private static final Map<String, ArrayList<String>> APP_INDEX_CATEGORIES = new HashMap<String, ArrayList<String>>();
    private static final Map<String, ArrayList<String>> XIAOZU_INDEX_CATEGORIES = new HashMap<String, ArrayList<String>>();
    private static final Map<String, ArrayList<String>> ALL_INDEX_CATEGORIES = new HashMap<String, ArrayList<String>>();

    /**
     * Everything here is static; an instance carries no state.
     */
    public ApiPreferenceKeys() {
        super();
    }

    // ====================================================================

    private static void putCategory(String category, List<String> list,
            Map<String, ArrayList<String>> categories) {
        // An empty category, a null or empty list, or a null map is ignored without error.
        if (TextUtils.isEmpty(category) || (list == null || list.isEmpty()) || categories == null) {
            return;
        }

        // An existing category gets the new names appended, duplicates included, so registering
        // the same list twice lists each name twice. A new category gets its own copy, so later
        // changes to the caller's list do not reach the map.
        if (categories.containsKey(category)) {
            categories.get(category).addAll(list);
        } else {
            categories.put(category, new ArrayList<String>(list));
        }
    }

    /**
     * Writes to both maps so that findCategory, which reads only ALL_CATEGORIES, can see app
     * methods.
     */
    public static void registerAppCategory(String category, ArrayList<String> list) {
        putCategory(category, list, APP_CATEGORIES);
        putCategory(category, list, ALL_CATEGORIES);
    }

    public static void registerXiaozuCategory(String category, ArrayList<String> list) {
        putCategory(category, list, XIAOZU_CATEGORIES);
        putCategory(category, list, ALL_CATEGORIES);
    }

    /**
     * Index registrations follow the same two-map pattern and are visible only to
     * findIndexCategory.
     */
    public static void registerAppIndex(String category, ArrayList<String> list) {
        putCategory(category, list, APP_INDEX_CATEGORIES);
        putCategory(category, list, ALL_INDEX_CATEGORIES);
    }

    public static void registerXiaozuIndex(String category, ArrayList<String> list) {
        putCategory(category, list, XIAOZU_INDEX_CATEGORIES);
        putCategory(category, list, ALL_INDEX_CATEGORIES);
    }

    // ====================================================================

    public static Map<String, ArrayList<String>> getAppCategories() {
        // The getters return the live maps, so a caller that modifies one changes the registry
        // itself.
        return APP_CATEGORIES;
    }

    public static Map<String, ArrayList<String>> getXiaozuCategories() {
        return XIAOZU_CATEGORIES;
    }

    public static Map<String, ArrayList<String>> getAppIndexCategories() {
        return APP_INDEX_CATEGORIES;
    }

    public static Map<String, ArrayList<String>> getXiaozuIndexCategories() {
        return XIAOZU_INDEX_CATEGORIES;
    }

    // ====================================================================

    public static String findCategory(String api) {
        // Scans every category and returns the first whose list contains api exactly, or "" for an
        // empty api or no match. HashMap iteration order is not defined, so a method registered in
        // two categories may resolve to either. Example: "match/face/init" returns
        // API_XIAOZU_CATEGORY_MATCH, while "profile/info?" returns "" because no "?" is removed
        // here.
        boolean isEmpty = TextUtils.isEmpty(api);
        if (isEmpty) {
            return "";
        }

        String category = "";

        if (ALL_CATEGORIES != null && !ALL_CATEGORIES.isEmpty()) {
            Iterator<String> iterator = ALL_CATEGORIES.keySet().iterator();

            String c;
            while (iterator.hasNext()) {
                c = iterator.next();
                ArrayList<String> values = ALL_CATEGORIES.get(c);

                if (values != null && !values.isEmpty()) {
                    if (values.contains(api)) {
                        category = c;
                        break;
                    }
                }
            }
        }

        return category;
    }

    public static String findIndexCategory(String api) {
        // Same search over the index maps; "" means not found.
        boolean isEmpty = TextUtils.isEmpty(api);
        if (isEmpty) {
            return "";
        }

        String category = "";

        if (ALL_INDEX_CATEGORIES != null && !ALL_INDEX_CATEGORIES.isEmpty()) {
            Iterator<String> iterator = ALL_INDEX_CATEGORIES.keySet().iterator();

            String c;
            while (iterator.hasNext()) {
                c = iterator.next();
                ArrayList<String> values = ALL_INDEX_CATEGORIES.get(c);

                if (values != null && !values.isEmpty()) {
                    if (values.contains(api)) {
                        category = c;
                        break;
                    }
                }
            }
        }

        return category;
    }

    // ====================================================================

    public static void dumpCategories() {
        // Each pair is logged twice, once from its own map and once from ALL_CATEGORIES.
        logCategoryMap(APP_CATEGORIES);
        logCategoryMap(XIAOZU_CATEGORIES);
        logCategoryMap(ALL_CATEGORIES);
    }

    public static void dumpIndexCategories() {
        // Index pairs are likewise logged twice.
        logCategoryMap(APP_INDEX_CATEGORIES);
        logCategoryMap(XIAOZU_INDEX_CATEGORIES);
        logCategoryMap(ALL_INDEX_CATEGORIES);
    }

    private static void logCategoryMap(Map<String, ArrayList<String>> categories) {
        // Empty maps log nothing; each line is "category - api" at debug level through Logger.
        if (categories != null && !categories.isEmpty()) {
            for (String category : categories.keySet()) {
                for (String api : categories.get(category)) {
                    Logger.debug(TAG, category + " - " + api);
                }
            }
        }
    }

}
