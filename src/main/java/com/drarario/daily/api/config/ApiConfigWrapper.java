/*
 * Base class that holds the shared tables and preference access for API environment lookup,
 * leaving resource reads and the per-method url choice to a subclass. configMap maps a method name
 * to its ApiEnvironmentConfig, and environmentByKey maps a config string to one of three
 * environment labels. environmentNames lists the names that isEnvironmentName accepts. getUrl is
 * the single entry point: a nonzero environment type wins, then the debug switch, then the
 * default.
 */
package com.drarario.daily.api.config;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.drarario.res.AppResources;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ApiConfigWrapper {
    /**
     * Checked by ApiEnvironmentConfig: the rd, qa and release arrays must have GROUP_SIZE entries,
     * and the combined array must have ALL_SIZE.
     */
    public static final int GROUP_SIZE = 3;
    public static final int ALL_SIZE = 9;

    public static final String DEFAULT_KEY = "default";

    /**
     * Resolved when the class is first loaded, so AppContextHolder.appContext must already be set;
     * otherwise class initialisation fails and the class cannot be used.
     */
    public static final String RD_ENV_NAME = getResources().getString(
            AppResources.StringIds.environment_rd);
    public static final String QA_ENV_NAME = getResources().getString(
            AppResources.StringIds.environment_qa);
    public static final String RELEASE_ENV_NAME = getResources().getString(
            AppResources.StringIds.environment_release);

    private SharedPreferences preferences;

    /**
     * Keyed by the exact method string, so lookups are sensitive to case and to any "?" the caller
     * leaves in.
     */
    protected final HashMap<String, ApiEnvironmentConfig> configMap = new HashMap<String, ApiEnvironmentConfig>();

    /**
     * Keys are entries of the resource config arrays; values are RD_ENV_NAME, QA_ENV_NAME or
     * RELEASE_ENV_NAME, and later load calls overwrite earlier ones.
     */
    protected final Map<String, String> environmentByKey = new HashMap<String, String>();
    protected final ArrayList<String> environmentNames = new ArrayList<String>();

    public ApiConfigWrapper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    protected static final Resources getResources() {
        return AppContextHolder.appContext.getResources();
    }

    // ------------------------------------------------------------------------

    public abstract String getDefaultUrl(String method);

    public abstract String getInitedUrl(String method);

    public abstract String getDebugUrl(String method);

    // ========================================================================

    public static String mapEnvironmentCode(String envName) {
        // The comparisons are written constant-first, so a null envName falls through to "0"
        // without throwing.
        if ("0".equals(envName)) {
            return "0";
        } else if ("1".equals(envName)) {
            return "3";
        } else if ("2".equals(envName)) {
            return "6";
        }
        return "0";
    }

    // ========================================================================

    public abstract String getEnvironmentOf(String method);

    public abstract void registerEnvironmentNames();

    public abstract boolean isEnvironmentName(String name);

    // ========================================================================

    public abstract void loadAppConfigs();

    public abstract void loadXiaozuConfigs();

    public abstract List<String> buildAppApiConfigs();

    public abstract List<String> buildXiaozuApiConfigs();

    // ========================================================================

    protected abstract String getAppRdName();

    protected abstract String getAppQaName();

    protected abstract String getAppReleaseName();

    protected abstract String getXiaozuRdName();

    protected abstract String getXiaozuQaName();

    protected abstract String getXiaozuReleaseName();

    protected abstract String[] getAppRdConfigs();

    protected abstract String[] getAppQaConfigs();

    protected abstract String[] getAppReleaseConfigs();

    public abstract String[] getAllAppConfigs();

    protected abstract String[] getXiaozuRdConfigs();

    protected abstract String[] getXiaozuQaConfigs();

    protected abstract String[] getXiaozuReleaseConfigs();

    public abstract String[] getAllXiaozuConfigs();

    // ========================================================================

    public static boolean isDebugMode() {
        // Only environment type 0 counts as non-debug; 1, 2 or any other value returns true.
        int env = AppConfig.environmentType;
        return env != 0;
    }

    /**
     * Throws for an empty method or releaseUrl, and the build methods catch this. A second config
     * for the same method replaces the first.
     */
    protected final void addConfig(String method, ApiEnvironmentConfig config) throws Exception {
        boolean isEmpty = TextUtils.isEmpty(method) || TextUtils.isEmpty(config.releaseUrl);
        if (isEmpty) {
            throw new Exception("api has no ReleaseConfig, method is " + method);
        }
        configMap.put(method, config);
    }

    public final ApiEnvironmentConfig getConfig(String method) {
        return configMap.get(method);
    }

    // ========================================================================

    protected static String buildKey(String category, String method) {
        // Example: ("api_config_fanshuapp_onekey_category_default", "default") gives
        // "api_config_fanshuapp_onekey_category_default_default".
        return category + "_" + method;
    }

    /**
     * A null or empty array is ignored. Each entry is set to the RD label even if an earlier call
     * set another.
     */
    protected final void addRdEnvironments(String[] APIs) {
        if (APIs != null && APIs.length > 0) {
            for (String api : APIs) {
                environmentByKey.put(api, RD_ENV_NAME);
            }
        }
    }

    protected final void addQaEnvironments(String[] APIs) {
        if (APIs != null && APIs.length > 0) {
            for (String api : APIs) {
                environmentByKey.put(api, QA_ENV_NAME);
            }
        }
    }

    protected final void addReleaseEnvironments(String[] APIs) {
        if (APIs != null && APIs.length > 0) {
            for (String api : APIs) {
                environmentByKey.put(api, RELEASE_ENV_NAME);
            }
        }
    }

    // ========================================================================

    public final String getUrl(String method, boolean isDebugMode, boolean debugable) {
        // Example: (method, false, true) returns getDebugUrl(method); (method, true, true) returns
        // getInitedUrl(method).
        if (isDebugMode) {
            return getInitedUrl(method);
        }
        if (debugable) {
            return getDebugUrl(method);
        }
        return getDefaultUrl(method);
    }

    // ========================================================================

    public final String getPreference(String key, String defaultValue) {
        // Without preferences, or when the key is absent, the supplied default is returned.
        String value = defaultValue;
        if (preferences != null) {
            value = preferences.getString(key, defaultValue);
        }
        return value;
    }

    /**
     * False when preferences are missing or the key is absent.
     */
    public final boolean getBooleanPreference(String key) {
        boolean result = false;
        if (preferences != null) {
            result = preferences.getBoolean(key, false);
        }
        return result;
    }
}
