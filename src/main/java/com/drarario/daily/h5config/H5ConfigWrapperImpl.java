/*
 * Supplies H5 page URLs for two groups of pages, app and Xiaozu, from Android string resources.
 * The build methods register lists of page paths with ApiPreferenceKeys and store, for each path,
 * an ApiEnvironmentConfig that holds the group's rd, qa and release names, their URL arrays and an
 * all-configs array. The load methods pass the group's rd, qa and release arrays to the inherited
 * add*Environments methods. The three URL getters then resolve one path's config: the default
 * getter takes the release URL, the inited getter picks by AppConfig.environmentType, and the
 * debug getter uses a stored index into allConfigs. Each getter returns an empty string rather
 * than null.
 */
package com.drarario.daily.h5config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.api.config.ApiConfigWrapper;
import com.drarario.daily.api.config.ApiEnvironmentConfig;
import com.drarario.daily.api.config.ApiPreferenceKeys;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.util.Logger;
import com.yy.huanju.R;

import java.util.ArrayList;
import java.util.List;

public final class H5ConfigWrapperImpl extends ApiConfigWrapper {

	private static final String TAG = "H5ConfigWrapperImpl";

	public H5ConfigWrapperImpl(SharedPreferences preferences) {
		super(preferences);
	}

    /**
     * 构建默认环境
     */
    @Override
    public final String getDefaultUrl(String categoryName) {
        ApiEnvironmentConfig apiEnvironmentConfig = getConfig(categoryName);
        String defaultUrl = "";
        if (apiEnvironmentConfig != null) {
            defaultUrl = apiEnvironmentConfig.releaseUrl;
        }
        Logger.debug(TAG, "默认环境Default: " + categoryName + " <==> " + defaultUrl);
        // For example, an unregistered path has no config, so defaultUrl stays empty and the
        // method returns an empty string; a config whose releaseUrl is null also gives an empty
        // string, never null.
        return TextUtils.isEmpty(defaultUrl) ? "" : defaultUrl;
    }

	/**
	 * 构建环境的Inited
	 */
	@Override
	public final String getInitedUrl(String categoryName) {
		// If the path has no config, the switch leaves initedUrl empty whatever environmentType
		// is, so the caller gets an empty string.
		ApiEnvironmentConfig apiEnvironmentConfig = getConfig(categoryName);
		String initedUrl = "";
		// AppConfig.environmentType picks the list: 1 selects rd, 2 selects qa, and 0 or any other value
		// selects release.
		int appInited = AppConfig.environmentType;
        switch (appInited) {
            case 1: {
                if (apiEnvironmentConfig != null) {
                    initedUrl = apiEnvironmentConfig.rdUrl;
                }
                break;
            }
            case 2: {
                if (apiEnvironmentConfig != null) {
                    initedUrl = apiEnvironmentConfig.qaUrl;
                }
                break;
            }
            case 0:
            default: {
                if (apiEnvironmentConfig != null) {
                    initedUrl = apiEnvironmentConfig.releaseUrl;
                }
                break;
            }
        }

		// The log line shows the environment type beside the chosen URL, for example AppInited = 2
		// for a qa pick.
		String frac = "AppInited = " + appInited + ", " + categoryName + " <==> " + initedUrl;
		Logger.debug(TAG, "构建环境Inited: " + frac);
		return TextUtils.isEmpty(initedUrl) ? "" : initedUrl;
	}

	/**
	 * 构建环境的Debugable
	 */
	@Override
	public final String getDebugUrl(String categoryName) {
		// Picks a URL by an index stored for this path in preferences; the index is stored as a
		// string and parsed here.
		ApiEnvironmentConfig apiEnvironmentConfig = getConfig(categoryName);
		String debugUrl = "";
		int index = 0;
		if (apiEnvironmentConfig != null) {
			// The preference key joins the index category the path was registered under in the
			// build methods with the path itself, so each path keeps its own stored choice.
			String category = ApiPreferenceKeys.findIndexCategory(categoryName);
			String key = buildKey(category,  categoryName);
			// When nothing is stored, the default string 0 selects allConfigs[0]. A stored value
			// that is not an integer makes parseInt throw NumberFormatException out of this
			// method, and a non-negative index must be below allConfigs.length.
			String indexStr = getPreference(key, "0");
			index = Integer.parseInt(indexStr);
			// Worked cases: a stored 2 gives allConfigs[2], while a stored -1, or any other
			// negative value, falls back to releaseUrl without indexing.
			if (index >= 0) {
				debugUrl = apiEnvironmentConfig.allConfigs[index];
			}else{
				debugUrl = apiEnvironmentConfig.releaseUrl;
			}
		}
		String frac = "index = " + index + ", " + categoryName + " <==> " + debugUrl;
		Logger.debug(TAG, "调试环境Debugable: " + frac);
		return TextUtils.isEmpty(debugUrl) ? "" : debugUrl;
	}

	@Override
	public final String getEnvironmentOf(String name) {
		// Plain lookup in the inherited environmentByKey map, with no empty-string fallback,
		// unlike the URL getters.
		return environmentByKey.get(name);
	}

	@Override
	public final void registerEnvironmentNames() {
		// These three names feed isEnvironmentName, which accepts an exact match or any string
		// that starts with one of them.
		environmentNames.add(AppContextHolder.appContext.getResources().getString(R.string.environment_fanshuapp_release_0));
		environmentNames.add(AppContextHolder.appContext.getResources().getString(R.string.h5_environment_fanshuapp_release_0));
		environmentNames.add(AppContextHolder.appContext.getResources().getString(R.string.h5_environment_fanshuxiaozu_release_0));
	}

	@Override
	public final boolean isEnvironmentName(String name) {
		boolean isTrue = false;
		try {
			// The exact match is tried first, then a prefix scan, so a registered name with a
			// suffix appended still counts. A null name makes startsWith throw once the scan runs;
			// the catch prints the exception and the method returns false.
			isTrue = environmentNames.contains(name);
			if (!isTrue) {
				for (String envName : environmentNames) {
					isTrue = name.startsWith(envName);
					if (isTrue) {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTrue;
	}

	@Override
	public final void loadAppConfigs() {
		// Reads the three app arrays from resources and passes them on in rd, qa, release order;
		// the Xiaozu loader below does the same with its own arrays.
		String[] rds = getAppRdConfigs();
		addRdEnvironments(rds);

		String[] qas = getAppQaConfigs();
		addQaEnvironments(qas);

		String[] releases = getAppReleaseConfigs();
		addReleaseEnvironments(releases);
	}

	@Override
	public final void loadXiaozuConfigs() {
		String[] rds = getXiaozuRdConfigs();
		addRdEnvironments(rds);

		String[] qas = getXiaozuQaConfigs();
		addQaEnvironments(qas);

		String[] releases = getXiaozuReleaseConfigs();
		addReleaseEnvironments(releases);
	}

	@Override
	public final List<String> buildAppApiConfigs() {
		// Each group of paths is registered with ApiPreferenceKeys under its own category key,
		// which getDebugUrl later finds through findIndexCategory. Each group is also appended to
		// categories, so every path gets a config in the loop.
		List<String> categories = new ArrayList<String>();
		try {
            ArrayList<String> matchIndexes = new ArrayList<String>();
            matchIndexes.add("/inside/cardlist/");
            matchIndexes.add("/inside/card/");
            matchIndexes.add("/inside/card/#/result");
            ApiPreferenceKeys.registerAppIndex("h5_config_fanshuapp_onekey_category_match", matchIndexes);
            categories.addAll(matchIndexes);

            ArrayList<String> roomIndexes = new ArrayList<String>();
            // This path is a format template with three %d slots; it is registered and used as a
            // config key exactly as written, without formatting.
            roomIndexes.add("/api/webview?page=room_complain&uid=%d&from=%d&roomid=%d");
            ApiPreferenceKeys.registerAppIndex("h5_config_fanshuapp_onekey_category_room", roomIndexes);
            categories.addAll(roomIndexes);

            ArrayList<String> defaultIndexes = new ArrayList<String>();
			defaultIndexes.add("/help/agreement.html");
			defaultIndexes.add("/page/userlegal.html");
            defaultIndexes.add("/help/neirongshengchan.html");
            defaultIndexes.add("/help/yinsibaohu.html");
            defaultIndexes.add("/page/supervision.html");
            defaultIndexes.add("/inside/phone/");
            defaultIndexes.add("/api/webview?page=coin_help");
            defaultIndexes.add("/api/webview/?page=task");
            defaultIndexes.add("/api/webview/framehelp.php");
            ApiPreferenceKeys.registerAppIndex("h5_config_fanshuapp_onekey_category_default", defaultIndexes);
            categories.addAll(defaultIndexes);

			// Every path gets the same environment names and arrays from resources; only the
			// category name passed to ApiEnvironmentConfig and addConfig differs.
			for (String categoryName : categories) {
				String name_0 = getAppRdName();
				String name_1 = getAppQaName();
				String name_2 = getAppReleaseName();

				String[] rds = getAppRdConfigs();
				String[] qas = getAppQaConfigs();
				String[] releases = getAppReleaseConfigs();
				String[] allConfigs = getAllAppConfigs();

				ApiEnvironmentConfig apiEnvironmentConfig = new ApiEnvironmentConfig(categoryName, name_0, name_1, name_2, rds, qas,
						releases, allConfigs);
				addConfig(categoryName, apiEnvironmentConfig);
			}
		} catch (Exception e) {
			// On an exception the stack trace is printed and the method still returns categories,
			// which then holds only the paths appended before the failure; only paths the loop
			// reached have configs.
			e.printStackTrace();
		}
		return categories;
	}

	@Override
	public final List<String> buildXiaozuApiConfigs() {
		List<String> categories = new ArrayList<String>();
		try {
			ArrayList<String> indexes = new ArrayList<String>();
			indexes.add("/help/play.html");
			indexes.add("/help/level.html");
			indexes.add("/hello/share.html");
			indexes.add("/help/pay.html");
			indexes.add("/help/drarario.html");
			// The Xiaozu group has one help category with five paths; the loop below matches the
			// app build except that it uses the Xiaozu names and arrays.
			ApiPreferenceKeys.registerXiaozuIndex("h5_config_fanshuxiaozu_onekey_category_help", indexes);
			categories.addAll(indexes);

			for (String categoryName : categories) {

				String name_0 = getXiaozuRdName();

				String name_1 = getXiaozuQaName();

				String name_2 = getXiaozuReleaseName();

				String[] rds = getXiaozuRdConfigs();

				String[] qas = getXiaozuQaConfigs();

				String[] releases = getXiaozuReleaseConfigs();

				String[] allConfigs = getAllXiaozuConfigs();

				ApiEnvironmentConfig apiEnvironmentConfig = new ApiEnvironmentConfig(categoryName, name_0, name_1, name_2, rds, qas,
						releases, allConfigs);
				addConfig(categoryName, apiEnvironmentConfig);
			}
			// Runs after the Xiaozu paths are registered; since ConfigProvider builds the app
			// group first, both groups' categories are registered by this point.
			ApiPreferenceKeys.dumpIndexCategories();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categories;
	}

	@Override
	public final String getAppRdName() {
		// Each name and array getter reads resources through AppContextHolder.appContext on every
		// call, so that context must be set before any of them runs.
		return AppContextHolder.appContext.getResources().getString(R.string.h5_environment_fanshuapp_rd_0);
	}

	@Override
	public final String getAppQaName() {
		return AppContextHolder.appContext.getResources().getString(R.string.h5_environment_fanshuapp_qa_0);
	}

	@Override
	public final String getAppReleaseName() {
		return AppContextHolder.appContext.getResources().getString(R.string.h5_environment_fanshuapp_release_0);
	}

	@Override
	public final String getXiaozuRdName() {
		return AppContextHolder.appContext.getResources().getString(R.string.h5_environment_fanshuxiaozu_rd_0);
	}

	@Override
	public final String getXiaozuQaName() {
		return AppContextHolder.appContext.getResources().getString(R.string.h5_environment_fanshuxiaozu_qa_0);
	}

	@Override
	public final String getXiaozuReleaseName() {
		return AppContextHolder.appContext.getResources().getString(R.string.h5_environment_fanshuxiaozu_release_0);
	}

	@Override
	public final String[] getAppRdConfigs() {
		return AppContextHolder.appContext.getResources().getStringArray(R.array.environment_entries_fanshuapp_h5_config_rd);
	}

	@Override
	public final String[] getAppQaConfigs() {
		return AppContextHolder.appContext.getResources().getStringArray(R.array.environment_entries_fanshuapp_h5_config_qa);
	}

	@Override
	public final String[] getAppReleaseConfigs() {
		return AppContextHolder.appContext.getResources().getStringArray(R.array.environment_entries_fanshuapp_h5_config_release);
	}

	@Override
	public final String[] getAllAppConfigs() {
		// This array is the all-configs argument for every app ApiEnvironmentConfig, so a stored
		// debug index for an app path must fall within its length.
		return AppContextHolder.appContext.getResources().getStringArray(R.array.environment_entries_fanshuapp_h5_config_all);
	}

	@Override
	public final String[] getXiaozuRdConfigs() {
		return AppContextHolder.appContext.getResources().getStringArray(R.array.environment_entries_fanshuxiaozu_h5_config_rd);
	}

	@Override
	public final String[] getXiaozuQaConfigs() {
		return AppContextHolder.appContext.getResources().getStringArray(R.array.environment_entries_fanshuxiaozu_h5_config_qa);
	}

	@Override
	public final String[] getXiaozuReleaseConfigs() {
		return AppContextHolder.appContext.getResources().getStringArray(R.array.environment_entries_fanshuxiaozu_h5_config_release);
	}

	@Override
	public final String[] getAllXiaozuConfigs() {
		return AppContextHolder.appContext.getResources().getStringArray(R.array.environment_entries_fanshuxiaozu_h5_config_all);
	}
}
