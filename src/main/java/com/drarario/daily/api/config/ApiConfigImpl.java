/*
 * Builds the per-method environment table and resolves the value returned for an API method from
 * it. The two build methods register method names under preference categories in ApiPreferenceKeys
 * and store one ApiEnvironmentConfig per method through addConfig, filled from string and
 * string-array resources; the two load methods label each entry of the rd, qa and release arrays
 * in environmentByKey. The three url methods share one lookup: a method starting with "api?f=" or
 * "api/write" uses the "default" config, and any other is looked up with every "?" removed. Each
 * url method then reads a different field of that config. Until the build methods have run no
 * config is found, and every url method returns an empty string.
 */
package com.drarario.daily.api.config;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.drarario.res.AppResources;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class ApiConfigImpl extends ApiConfigWrapper {
    private static final String TAG = "ApiConfigWrapperImpl";

    /**
     * String.replace drops every occurrence, so "room/hot?" is looked up as "room/hot".
     */
    private static final String QUERY_SEPARATOR = "?";

    public ApiConfigImpl(SharedPreferences preferences) {
        super(preferences);
    }

    /**
     * Returns the config's releaseUrl whatever the build type or preferences are, or "" when no
     * config matches. Example: "api?f=x" and "api/write/y" both read the "default" config.
     */
    @Override
    public final String getDefaultUrl(String method) {
        boolean isHtml = method.startsWith("api?f=");
        boolean isWritePath = method.startsWith("api/write");
        ApiEnvironmentConfig environment = null;
        String api = method;

        if (isHtml || isWritePath) {
            environment = getConfig(ApiPreferenceKeys.DEFAULT_KEY);
        } else {
            api = method.replace(QUERY_SEPARATOR, "");
            environment = getConfig(api);
        }
        String url = "";
        if (environment != null) {
            url = environment.releaseUrl;
        }
        // The "https" flag logged here is whether the value is one of the names in
        // environmentNames.
        Logger.debug(TAG, "默认环境Default: https = " + isEnvironmentName(url) + ", " + api + " <==> " + url);
        // TextUtils.isEmpty counts null as empty, so a null field also gives "" rather than null.
        return TextUtils.isEmpty(url) ? "" : url;
    }

    /**
     * AppConfig.environmentType picks the field and is read on every call: 1 gives rdUrl, 2 gives
     * qaUrl, and 0 or any other value gives releaseUrl. Example: type 2 with the "room/hot" config
     * returns its qaUrl.
     */
    @Override
    public final String getInitedUrl(String method) {
        boolean isHtml = method.startsWith("api?f=");
        boolean isWritePath = method.startsWith("api/write");
        ApiEnvironmentConfig environment = null;
        String api = method;

        if (isHtml || isWritePath) {
            environment = getConfig(ApiPreferenceKeys.DEFAULT_KEY);
        } else {
            api = method.replace(QUERY_SEPARATOR, "");
            environment = getConfig(api);
        }

        int appEnvironmentIndex = AppConfig.environmentType;
        String url = "";
        if (environment != null) {
            switch (appEnvironmentIndex) {
                case 1:
                    url = environment.rdUrl;
                    break;
                case 2:
                    url = environment.qaUrl;
                    break;
                case 0:
                default:
                    url = environment.releaseUrl;
                    break;
            }
        }
        String msg = "AppInited = " + appEnvironmentIndex + ", https = "
                + isEnvironmentName(url) + ", " + api + " <==> " + url;
        Logger.debug(TAG, "构建环境Inited: " + msg);
        return TextUtils.isEmpty(url) ? "" : url;
    }

    /**
     * Returns allConfigs[index], where index is stored in preferences under category + "_" +
     * method. Example: "room/hot" belongs to API_XIAOZU_CATEGORY_ROOM, so the key is
     * "api_config_fanshuxiaozu_onekey_category_room_room/hot", and a stored "4" returns
     * allConfigs[4].
     */
    @Override
    public final String getDebugUrl(String method) {
        boolean isHtml = method.startsWith("api?f=");
        boolean isWritePath = method.startsWith("api/write");
        ApiEnvironmentConfig environment = null;
        String api = method;

        if (isHtml || isWritePath) {
            environment = getConfig(ApiPreferenceKeys.DEFAULT_KEY);
        } else {
            api = method.replace(QUERY_SEPARATOR, "");
            environment = getConfig(api);
        }
        String url = "";
        int index = 0;
        if (environment != null) {
            String key;
            if (!isHtml && !isWritePath) {
                // An unregistered method gives category "", so the key becomes "_" + method.
                key = buildKey(ApiPreferenceKeys.findCategory(api), api);
            } else {
                key = buildKey(ApiPreferenceKeys.API_CONFIG_FANSHUAPP_CATEGORY_DEFAULT, ApiPreferenceKeys.DEFAULT_KEY);
            }
            // With no stored value the index is 0. The stored string must parse as an int, or
            // NumberFormatException leaves this method. A non-negative index must be below
            // allConfigs.length, which is nine after construction.
            index = Integer.parseInt(getPreference(key, "0"));
            if (index >= 0) {
                url = environment.allConfigs[index];
            } else {
                // Any negative index, e.g. -1, selects the release value instead.
                url = environment.releaseUrl;
            }
        }
        String msg = "index = " + index + ", https = " + isEnvironmentName(url)
                + ", " + api + " <==> " + url;
        Logger.debug(TAG, "调试环境Debugable: " + msg);
        return TextUtils.isEmpty(url) ? "" : url;
    }

    // ========================================================================

    @Override
    public final String getEnvironmentOf(String method) {
        // The argument must equal an entry of one of the resource config arrays; anything else
        // returns null.
        return environmentByKey.get(method);
    }

    /**
     * Registers three names in this order: app rd, app release, xiaozu release. environmentNames
     * is a list, so a second call would add duplicates.
     */
    @Override
    public final void registerEnvironmentNames() {
        Resources resources = AppContextHolder.appContext.getResources();

        environmentNames.add(resources
                .getString(AppResources.StringIds.environment_fanshuapp_rd_0));
        environmentNames.add(resources
                .getString(AppResources.StringIds.environment_fanshuapp_release_0));
        environmentNames.add(resources
                .getString(AppResources.StringIds.environment_fanshuxiaozu_release_0));
    }

    /**
     * Exact match; an exception during the lookup is printed and reported as false.
     */
    @Override
    public final boolean isEnvironmentName(String name) {
        boolean result = false;
        try {
            result = environmentNames.contains(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Order matters: an entry found in more than one array keeps the label written last, so
     * release beats qa and qa beats rd.
     */
    @Override
    public final void loadAppConfigs() {
        addRdEnvironments(getAppRdConfigs());
        addQaEnvironments(getAppQaConfigs());
        addReleaseEnvironments(getAppReleaseConfigs());
    }

    /**
     * Writes into the same map as loadAppConfigs, so an entry shared with the app arrays keeps
     * whichever label was written last.
     */
    @Override
    public final void loadXiaozuConfigs() {
        addRdEnvironments(getXiaozuRdConfigs());
        addQaEnvironments(getXiaozuQaConfigs());
        addReleaseEnvironments(getXiaozuReleaseConfigs());
    }

    /**
     * Registers "default" under the app default category, then builds its config. An exception is
     * printed and swallowed, such as an empty release name rejected by addConfig or an array of
     * the wrong length. The list is returned even if no config was stored.
     */
    @Override
    public final List<String> buildAppApiConfigs() {
        ArrayList<String> order = new ArrayList<String>();

        try {
            ArrayList<String> methodsDefault = new ArrayList<String>();
            methodsDefault.add(ApiPreferenceKeys.DEFAULT_KEY);
            ApiPreferenceKeys.registerAppCategory(ApiPreferenceKeys.API_CONFIG_FANSHUAPP_CATEGORY_DEFAULT, methodsDefault);
            order.addAll(methodsDefault);

            for (String method : order) {
                ApiEnvironmentConfig config = new ApiEnvironmentConfig(
                        method,
                        getAppRdName(),
                        getAppQaName(),
                        getAppReleaseName(),
                        getAppRdConfigs(),
                        getAppQaConfigs(),
                        getAppReleaseConfigs(),
                        getAllAppConfigs());

                addConfig(method, config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * Registers 36 methods in eight categories, then gives each a config with the same xiaozu
     * values, so methods differ only through the preference index read in getDebugUrl. A second
     * call appends every list again to its category.
     */
    @Override
    public final List<String> buildXiaozuApiConfigs() {
        ArrayList<String> order = new ArrayList<String>();
        try {

            ArrayList<String> methodsProfile = new ArrayList<String>();
            methodsProfile.add("profile/info");
            methodsProfile.add("profile/getalbum");
            methodsProfile.add("profile/edit");
            methodsProfile.add("profile/uploadalbum");
            methodsProfile.add("profile/gettabs");
            methodsProfile.add("profile/changealbumpos");
            methodsProfile.add("profile/delalbums");
            methodsProfile.add("profile/medal");
            methodsProfile.add("profile/search");
            ApiPreferenceKeys.registerXiaozuCategory(ApiPreferenceKeys.API_XIAOZU_CATEGORY_PROFILE, methodsProfile);
            order.addAll(methodsProfile);

            ArrayList<String> methodsEmoticon = new ArrayList<String>();
            methodsEmoticon.add("emoticon/category");
            methodsEmoticon.add("emoticon/getemoticon");
            methodsEmoticon.add("emoticon/unlock");
            ApiPreferenceKeys.registerXiaozuCategory(ApiPreferenceKeys.API_XIAOZU_CATEGORY_EMOTICON, methodsEmoticon);
            order.addAll(methodsEmoticon);

            ArrayList<String> methodsWeChat = new ArrayList<String>();
            methodsWeChat.add("wechat/tokenshare");
            ApiPreferenceKeys.registerXiaozuCategory(ApiPreferenceKeys.API_XIAOZU_CATEGORY_WECHAT, methodsWeChat);
            order.addAll(methodsWeChat);

            ArrayList<String> methodsSNS = new ArrayList<String>();
            methodsSNS.add("sns/share/token");
            ApiPreferenceKeys.registerXiaozuCategory(ApiPreferenceKeys.API_XIAOZU_CATEGORY_SNS, methodsSNS);
            order.addAll(methodsSNS);

            ArrayList<String> methodsRoom = new ArrayList<String>();
            methodsRoom.add("room/hot");
            methodsRoom.add("room/recommendroom");
            methodsRoom.add("room/recommenduser");
            ApiPreferenceKeys.registerXiaozuCategory(ApiPreferenceKeys.API_XIAOZU_CATEGORY_ROOM, methodsRoom);
            order.addAll(methodsRoom);

            ArrayList<String> methodsRank = new ArrayList<String>();
            methodsRank.add("rank/charm");
            methodsRank.add("rank/heroism");
            ApiPreferenceKeys.registerXiaozuCategory(ApiPreferenceKeys.API_XIAOZU_CATEGORY_RANK, methodsRank);
            order.addAll(methodsRank);

            ArrayList<String> methodsMatch = new ArrayList<String>();
            methodsMatch.add("match/flow/quickmatch");
            methodsMatch.add("match/flow/audiomatch");
            methodsMatch.add("match/nearby/list");
            methodsMatch.add("match/info/user");
            methodsMatch.add("match/info/analysecard");
            methodsMatch.add("match/set/filter");
            methodsMatch.add("match/info/filter");
            methodsMatch.add("match/info/card");
            methodsMatch.add("match/flow/init");
            methodsMatch.add("match/face/list");
            methodsMatch.add("match/face/init");
            methodsMatch.add("match/set/allowmatchstatus");
            methodsMatch.add("match/info/setting");
            methodsMatch.add("match/face/mycard");
            methodsMatch.add("match/set/cover");
            methodsMatch.add("match/flow/room");
            ApiPreferenceKeys.registerXiaozuCategory(ApiPreferenceKeys.API_XIAOZU_CATEGORY_MATCH, methodsMatch);
            order.addAll(methodsMatch);

            ArrayList<String> methodsUpload = new ArrayList<String>();
            methodsUpload.add("upload/position");
            ApiPreferenceKeys.registerXiaozuCategory(ApiPreferenceKeys.API_XIAOZU_CATEGORY_UPLOAD, methodsUpload);
            order.addAll(methodsUpload);

            // The first exception ends the loop, so later methods get no config and resolve to "";
            // they stay in the returned list.
            for (String method : order) {
                ApiEnvironmentConfig config = new ApiEnvironmentConfig(
                        method,
                        getXiaozuRdName(),
                        getXiaozuQaName(),
                        getXiaozuReleaseName(),
                        getXiaozuRdConfigs(),
                        getXiaozuQaConfigs(),
                        getXiaozuReleaseConfigs(),
                        getAllXiaozuConfigs());

                addConfig(method, config);
            }
            // Also logs app entries registered earlier, because the maps are shared statics.
            ApiPreferenceKeys.dumpCategories();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

    // ========================================================================

    @Override
    protected final String getAppRdName() {
        // Name getters read a string resource on each call. The values become rdUrl, qaUrl and
        // releaseUrl of each config, which are what getDefaultUrl and getInitedUrl return.
        return getResources().getString(AppResources.StringIds.environment_fanshuapp_rd_0);
    }

    @Override
    protected final String getAppQaName() {
        return getResources().getString(AppResources.StringIds.environment_fanshuapp_qa_0);
    }

    @Override
    protected final String getAppReleaseName() {
        return getResources().getString(AppResources.StringIds.environment_fanshuapp_release_0);
    }

    @Override
    protected final String getXiaozuRdName() {
        return getResources().getString(AppResources.StringIds.environment_fanshuxiaozu_rd_0);
    }

    @Override
    protected final String getXiaozuQaName() {
        return getResources().getString(AppResources.StringIds.environment_fanshuxiaozu_qa_0);
    }

    @Override
    protected final String getXiaozuReleaseName() {
        return getResources().getString(AppResources.StringIds.environment_fanshuxiaozu_release_0);
    }

    /**
     * Array getters read a string-array resource on each call. The rd, qa and release arrays must
     * hold three entries and the all arrays nine, or ApiEnvironmentConfig rejects them. Their
     * entries are also the keys the load methods label.
     */
    @Override
    protected final String[] getAppRdConfigs() {
        return getResources()
                .getStringArray(AppResources.ArrayIds.environment_entries_fanshuapp_api_config_rd);
    }

    @Override
    protected final String[] getAppQaConfigs() {
        return getResources()
                .getStringArray(AppResources.ArrayIds.environment_entries_fanshuapp_api_config_qa);
    }

    @Override
    protected final String[] getAppReleaseConfigs() {
        return getResources()
                .getStringArray(
                        AppResources.ArrayIds.environment_entries_fanshuapp_api_config_release);
    }

    /**
     * These nine entries are the choices getDebugUrl indexes for the default config.
     */
    @Override
    public final String[] getAllAppConfigs() {
        return getResources()
                .getStringArray(
                        AppResources.ArrayIds.environment_entries_fanshuapp_api_config_all);
    }

    @Override
    protected final String[] getXiaozuRdConfigs() {
        return getResources()
                .getStringArray(AppResources.ArrayIds.environment_entries_fanshuxiaozu_api_config_rd);
    }

    @Override
    protected final String[] getXiaozuQaConfigs() {
        return getResources()
                .getStringArray(AppResources.ArrayIds.environment_entries_fanshuxiaozu_api_config_qa);
    }

    @Override
    protected final String[] getXiaozuReleaseConfigs() {
        return getResources()
                .getStringArray(
                        AppResources.ArrayIds.environment_entries_fanshuxiaozu_api_config_release);
    }

    /**
     * Every xiaozu method's allConfigs comes from this array.
     */
    @Override
    public final String[] getAllXiaozuConfigs() {
        return getResources()
                .getStringArray(
                        AppResources.ArrayIds.environment_entries_fanshuxiaozu_api_config_all);
    }

}
