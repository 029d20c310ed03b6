/*
 * Holds one shared H5ConfigWrapperImpl, built on the first getInstance call from the multi-process
 * api_config_preference SharedPreferences, and answers URL and environment queries through it. The
 * constructor first registers environment names, then builds and loads the app tables, then the
 * Xiaozu tables. All of these steps read resources through AppContextHolder.appContext, so that
 * context must be set before the first getInstance call.
 */
package com.drarario.daily.h5config;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.api.config.ApiConfigWrapper;

public class ConfigProvider {

	private static final String TAG = "H5ConfigManager";

	/**
	 * 单例模式 - Begin
	 */
	private volatile static ConfigProvider instance;

	/**
	 * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
	 * built instance, and the second check inside the lock stops two racing threads from each
	 * building one.
	 */
	public static ConfigProvider getInstance() {
		if (null == instance) {
			synchronized (ConfigProvider.class) {
				if (null == instance) {
					instance = new ConfigProvider();
				}
			}
		}
		return instance;
	}

	/**
	 * 单例模式 - End
	 */

	public ApiConfigWrapper configWrapper;

	private ConfigProvider() {
		SharedPreferences preferences = AppContextHolder.appContext
				.getSharedPreferences("api_config_preference", Context.MODE_MULTI_PROCESS);
		configWrapper = new H5ConfigWrapperImpl(preferences);
		// Names are registered before any table is built, so isEnvironmentName works as soon as
		// the provider exists.
		configWrapper.registerEnvironmentNames();

		configWrapper.buildAppApiConfigs();
		configWrapper.loadAppConfigs();

		configWrapper.buildXiaozuApiConfigs();
		configWrapper.loadXiaozuConfigs();

	}

	public final String getUrl(String key) {
		// Both flags are fetched on every call rather than kept in the provider, and the wrapper's
		// getUrl gets both of them along with the key.
		boolean isDebugable = configWrapper.getBooleanPreference("environment_debugable");
		boolean isDebugMode = ApiConfigWrapper.isDebugMode();
		return configWrapper.getUrl(key, isDebugMode, isDebugable);
	}

	/**
	 * key 对应的地址是否使用 https
	 */
	public final boolean isHttps(String key) {
		String url = getUrl(key);
		return url != null && url.regionMatches(true, 0, "https://", 0, "https://".length());
	}

	public final String getEnvironmentCode(String key) {
		// configWrapper is a public non-final field, so it can be replaced or set to null after
		// construction, and these guards then return defaults. The code itself comes from the
		// static mapEnvironmentCode, and the null case returns the string 0.
		if (configWrapper != null) {
			return ApiConfigWrapper.mapEnvironmentCode(key);
		} else {
			return String.valueOf(0);
		}
	}

	public final boolean isEnvironmentName(String key) {
		return configWrapper != null && configWrapper.isEnvironmentName(key);
	}

	public final String getEnvironmentOf(String key) {
		if (configWrapper != null) {
			return configWrapper.getEnvironmentOf(key);
		} else {
			return "";
		}
	}

	public final String[] getAllAppConfigs() {
		if(configWrapper != null){
			return configWrapper.getAllAppConfigs();
		}else{
			return new String[] {};
		}
	}

	public final String[] getAllXiaozuConfigs() {
		if(configWrapper != null){
			return configWrapper.getAllXiaozuConfigs();
		}else{
			return new String[] {};
		}
	}
}
