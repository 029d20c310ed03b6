/*
 * Lazily creates one process-wide config holder and routes URL and switch queries to it. The
 * constructor opens the shared preference file, builds the implementation and runs its setup in a
 * fixed sequence. getUrl then chooses among the three lookups from the build type and a stored
 * switch.
 */
package com.drarario.daily.api.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarario.daily.AppContextHolder;

public class ApiConfigManager {
    private static final String TAG = "ApiConfigManager";

    private static volatile ApiConfigManager instance;

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a partly
     * constructed instance.
     */
    public static ApiConfigManager getInstance() {
        if (instance == null) {
            synchronized (ApiConfigManager.class) {
                if (instance == null) {
                    instance = new ApiConfigManager();
                }
            }
        }
        return instance;
    }

    public ApiConfigWrapper wrapper;

    /**
     * AppContextHolder.appContext must be set before the first getInstance call. The category
     * registrations done by the two build calls must exist before getDebugUrl is used, since it
     * finds preference keys through them.
     */
    private ApiConfigManager() {
        SharedPreferences preferences = AppContextHolder.appContext
                .getSharedPreferences(ApiPreferenceKeys.API_CONFIG_PREFERENCE,
                        Context.MODE_MULTI_PROCESS);
        wrapper = new ApiConfigImpl(preferences);
        wrapper.registerEnvironmentNames();
        wrapper.buildAppApiConfigs();
        wrapper.loadAppConfigs();
        wrapper.buildXiaozuApiConfigs();
        wrapper.loadXiaozuConfigs();
    }

    public final String getUrl(String method) {
        // Example: environmentType 0 with this switch on uses getDebugUrl; any nonzero
        // environmentType uses getInitedUrl whatever the switch says.
        boolean debugable = wrapper.getBooleanPreference(ApiPreferenceKeys.ENVIRONMENT_DEBUGABLE);
        boolean isDebugMode = ApiConfigWrapper.isDebugMode();
        return wrapper.getUrl(method, isDebugMode, debugable);
    }

    public final boolean isSwitchOn(String key) {
        if (wrapper != null) {
            return wrapper.getBooleanPreference(key);
        }
        return false;
    }

    /**
     * For "0", "1" and "2" this returns the key times three ("1" gives "3"), and "0" for anything
     * else, including null.
     */
    public final String getEnvironmentCode(String key) {
        String code = "0";
        if (wrapper != null) {
            code = ApiConfigWrapper.mapEnvironmentCode(key);
        }
        return code;
    }

    public final boolean isEnvironmentName(String name) {
        if (wrapper != null) {
            return wrapper.isEnvironmentName(name);
        }
        return false;
    }

    public final String getEnvironmentOf(String method) {
        if (wrapper != null) {
            return wrapper.getEnvironmentOf(method);
        }
        return "";
    }

    public final String[] getAllAppConfigs() {
        if (wrapper != null) {
            return wrapper.getAllAppConfigs();
        }
        return new String[] {};
    }

    public final String[] getAllXiaozuConfigs() {
        if (wrapper != null) {
            return wrapper.getAllXiaozuConfigs();
        }
        return new String[] {};
    }

}
