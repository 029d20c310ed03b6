/*
 * Builds a debug preference screen for picking server environments for API and H5 configs.
 * onCreate binds the screen to the api_config_preference file, loads the XML layout, then fills
 * five screens: four groups (app API, xiaozu API, app H5, xiaozu H5) each get a one-key
 * environment preference and one list preference per category item, and the hello screen gets only
 * a one-key preference. API lists take their choices from ApiConfigManager and H5 lists from
 * ConfigProvider. Four listener instances pass changes on to static ApiConfigUIHelper calls, and
 * summaries are refreshed on every resume.
 */
package com.drarario.daily.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.config.ApiConfigManager;
import com.drarario.daily.api.config.ApiPreferenceKeys;
import com.drarario.daily.h5config.ConfigProvider;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;

@SuppressWarnings("deprecation")
public class ApiConfigActivity extends PreferenceActivity {

	public static final String TAG = "ApiConfigActivity";

	/**
	 * The two domains are the first argument to formatLogMessage when labelling categories, app
	 * groups with FSAPP_DOMAIN and xiaozu groups with FSXIAOZU_DOMAIN; ONE_KEY_LABEL is added only
	 * to the one-key categories.
	 */
	public static final String FSXIAOZU_DOMAIN = "community.example";
	public static final String FSAPP_DOMAIN = "portal.example";
	public static final String ONE_KEY_LABEL = "一键设置";

	/**
	 * Assigned in onCreate only after the file name and mode are set, so it points at
	 * api_config_preference; it is null before onCreate.
	 */
	SharedPreferences preferences = null;

	/**
	 * One instance of each listener is shared by every preference of its kind; as inner classes
	 * they can hand the activity to the helper as its context.
	 */
	private SwitchChangeListener switchChangeListener = new SwitchChangeListener();
	private ItemChangeListener itemChangeListener = new ItemChangeListener();
	private OneKeyCategoryChangeListener categoryChangeListener = new OneKeyCategoryChangeListener();
	private OneKeyAllChangeListener oneKeyAllChangeListener = new OneKeyAllChangeListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Name and mode must be set before addPreferencesFromResource, because the inflated
		// preferences read and store their values through this file as they load; set later, they
		// would use the default preferences file.
		getPreferenceManager().setSharedPreferencesName("api_config_preference");
		// Multi-process mode makes the file reload when another process of the app has written it.
		getPreferenceManager().setSharedPreferencesMode(MODE_MULTI_PROCESS);
		addPreferencesFromResource(R.xml.api_config);

		preferences = getPreferenceManager().getSharedPreferences();

		Map<String, ArrayList<String>> categories = ApiPreferenceKeys.getAppCategories();
		Logger.debug(TAG, "setUpUIFSAppApi：start");
		// Needs R.xml.api_config to hold a PreferenceScreen with this key; a missing key gives
		// null and the addPreference call below then throws.
		PreferenceScreen categoryAppRoot = (PreferenceScreen) findPreference("api_config_fanshuapp");

		// Environment OneKey
		PreferenceCategory onekeyAppCategory = ApiConfigUIHelper.createCategory(this, "",
				ApiConfigUIHelper.formatLogMessage(FSAPP_DOMAIN, "api_config_fanshuapp_onekey", ONE_KEY_LABEL));
		categoryAppRoot.addPreference(onekeyAppCategory);

		// The same categoryChangeListener serves every group's one-key preference, told apart only
		// by the preference object it receives.
		Preference appOneKey = ApiConfigUIHelper.createEnvironmentPreference(this, "api_config_fanshuapp_onekey",
				"当前分组环境设置",
				"统一设置当前分组环境：Release、RD、QA");
		ApiConfigUIHelper.bindChangeListener(appOneKey, categoryChangeListener);

		onekeyAppCategory.addPreference(appOneKey);

		Logger.debug(TAG, "setUpOnkey：" + "api_config_fanshuapp_onekey");

		// Category + Category items
		for (Entry<String, ArrayList<String>> entry : categories.entrySet()) {
			String category = entry.getKey();
			ArrayList<String> array = entry.getValue();
			// A category with a null or empty item list is skipped whole, so no empty header is
			// shown.
			if (array != null && !array.isEmpty()) {
				PreferenceCategory cat = ApiConfigUIHelper.createCategory(this, category,
						ApiConfigUIHelper.formatLogMessage(FSAPP_DOMAIN, category, ""));

				categoryAppRoot.addPreference(cat);
				Logger.debug(TAG, "setUpCategoryKey：" + category);

				for (String value : array) {
					// Keys join category and item with an underscore, so category "feed" and item
					// "list" give "feed_list"; the bare item name is passed twice beside the key.
					String key = category + "_" + value;
					ApiConfigManager configManager = ApiConfigManager.getInstance();
					// Every item of the app API group gets the same choices, the app configs from
					// ApiConfigManager, fetched again for each item.
					String[] entries = configManager.getAllAppConfigs();
					Preference listPreference = ApiConfigUIHelper.createListPreference(this, key, value, value, entries);
					ApiConfigUIHelper.bindChangeListener(listPreference, itemChangeListener);
					cat.addPreference(listPreference);

					Logger.debug(TAG, "setUpPreferenceKey：" + key);
				}
			}
		}
		Logger.debug(TAG, "setUpUIFSAppApi：complete");

		// 小组API
		loadFsXiaoZuApiPreferences();
		// 应用H5
		loadFsAppH5Preferences();
		// 小组H5
		loadFsXiaoZuH5Preferences();

		//--------- Hello Setup ----------//

		Logger.debug(TAG, "setUpUIHello：start");
		// The hello screen gets only a one-key preference, with no per-item categories.
		PreferenceScreen categoryHelloRoot = (PreferenceScreen) findPreference("hello_config_drarario");

		// Environment OneKey
		PreferenceCategory onekeyHelloCategory = ApiConfigUIHelper.createCategory(this, "",
				ApiConfigUIHelper.formatLogMessage("Hello",
						"hello_config_drarario_onekey", ONE_KEY_LABEL));
		categoryHelloRoot.addPreference(onekeyHelloCategory);

		Preference helloOneKey = ApiConfigUIHelper.createEnvironmentPreference(this, "hello_config_drarario_onekey",
				"当前分组环境设置",
				"统一设置当前分组环境：Release、RD、QA");
		ApiConfigUIHelper.bindChangeListener(helloOneKey, categoryChangeListener);
		onekeyHelloCategory.addPreference(helloOneKey);

		Logger.debug(TAG, "setUpOnkey：" + "hello_config_drarario_onekey");
		Logger.debug(TAG, "setUpUIHello：complete");

		//--------- Debug ----------//

		CheckBoxPreference environmentDebugable = (CheckBoxPreference) findPreference("environment_debugable");
		// The checkbox already holds the value stored in api_config_preference, so the debug state
		// is applied from the saved value before the user touches anything.
		ApiConfigUIHelper.applyDebugToggle(this, environmentDebugable.isChecked(), false);
		// From here on, toggling the checkbox runs onDebugableChanged through
		// SwitchChangeListener, and the global one-key preference runs onEnvironmentOneKeyChanged
		// through OneKeyAllChangeListener.
		ApiConfigUIHelper.bindChangeListener(findPreference("environment_debugable"), switchChangeListener);
		ApiConfigUIHelper.bindChangeListener(findPreference("environment_onekey_all"), oneKeyAllChangeListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so summaries show values changed while the screen was hidden,
		// including writes from other processes.
		ApiConfigUIHelper.refreshAllSummaries(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ApiConfigUIHelper is used only through static calls, and its init() runs here after
		// super.onDestroy.
		ApiConfigUIHelper.init();
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so the slide-out transition applies to this close.
		UIHelper.overridePendingSlideOut(this, false);
	}

	/**
	 * Builds the app API group with the same screen, keys, listeners and choices as onCreate's
	 * inline code; running both would add each preference twice to the same screen.
	 */
	private void loadFsAppApiPreferences() {
		Map<String, ArrayList<String>> categories = ApiPreferenceKeys.getAppCategories();

		Logger.debug(TAG, "setUpUIFSAppApi：start");
		PreferenceScreen categoryAppRoot = (PreferenceScreen) findPreference("api_config_fanshuapp");
		// Environment OneKey
		PreferenceCategory onekeyAppCategory = ApiConfigUIHelper.createCategory(this, "",
				ApiConfigUIHelper.formatLogMessage(FSAPP_DOMAIN, "api_config_fanshuapp_onekey", ONE_KEY_LABEL));
		categoryAppRoot.addPreference(onekeyAppCategory);

		Preference appOneKey = ApiConfigUIHelper.createEnvironmentPreference(this, "api_config_fanshuapp_onekey",
				"当前分组环境设置",
				"统一设置当前分组环境：Release、RD、QA");
		ApiConfigUIHelper.bindChangeListener(appOneKey, categoryChangeListener);

		onekeyAppCategory.addPreference(appOneKey);

		Logger.debug(TAG, "setUpOnkey：" + "api_config_fanshuapp_onekey");

		// Category + Category items
		for (Entry<String, ArrayList<String>> entry : categories.entrySet()) {
			String category = entry.getKey();

			ArrayList<String> array = entry.getValue();

			if (array != null && !array.isEmpty()) {
				PreferenceCategory cat = ApiConfigUIHelper.createCategory(this, category,
						ApiConfigUIHelper.formatLogMessage(FSAPP_DOMAIN, category, ""));

				categoryAppRoot.addPreference(cat);
				Logger.debug(TAG, "setUpCategoryKey：" + category);

				for (String value : array) {
					String key = category + "_" + value;
					Preference listPreference = ApiConfigUIHelper.createListPreference(this, key, value, value,
							ApiConfigManager.getInstance().getAllAppConfigs());
					ApiConfigUIHelper.bindChangeListener(listPreference, itemChangeListener);
					cat.addPreference(listPreference);

					Logger.debug(TAG, "setUpPreferenceKey：" + key);
				}
			}
		}
		Logger.debug(TAG, "setUpUIFSAppApi：complete");
	}

	/**
	 * Same layout as the app API group, under the xiaozu screen and domain, with entries from
	 * getAllXiaozuConfigs().
	 */
	private void loadFsXiaoZuApiPreferences() {
		Map<String, ArrayList<String>> categories = ApiPreferenceKeys.getXiaozuCategories();

		Logger.debug(TAG, "setUpUIFSXiaoZuApi：start");
		// Needs the layout to define this screen key, as with the app screen above.
		PreferenceScreen categoryXiaozuRoot = (PreferenceScreen) findPreference("api_config_fanshuxiaozu");

		// Environment OneKey
		PreferenceCategory onekeyXiaoZuCategory = ApiConfigUIHelper.createCategory(this, "",
				ApiConfigUIHelper.formatLogMessage(FSXIAOZU_DOMAIN, "api_config_fanshuxiaozu_onekey", ONE_KEY_LABEL));
		categoryXiaozuRoot.addPreference(onekeyXiaoZuCategory);

		Preference xiaozuOneKey = ApiConfigUIHelper.createEnvironmentPreference(this, "api_config_fanshuxiaozu_onekey",
				"当前分组环境设置",
				"统一设置当前分组环境：Release、RD、QA");
		ApiConfigUIHelper.bindChangeListener(xiaozuOneKey, categoryChangeListener);
		onekeyXiaoZuCategory.addPreference(xiaozuOneKey);

		Logger.debug(TAG, "setUpOnkey：" + "api_config_fanshuxiaozu_onekey");

		// Category + Category items
		for (Entry<String, ArrayList<String>> entry : categories.entrySet()) {

			String category = entry.getKey();

			ArrayList<String> array = entry.getValue();

			if (array != null && !array.isEmpty()) {
				PreferenceCategory cat = ApiConfigUIHelper.createCategory(this, category,
						ApiConfigUIHelper.formatLogMessage(FSXIAOZU_DOMAIN, category, ""));

				categoryXiaozuRoot.addPreference(cat);
				Logger.debug(TAG, "setUpCategoryKey：" + category);

				for (String value : array) {
					String key = category + "_" + value;

					ApiConfigManager configManager = ApiConfigManager.getInstance();
					// Xiaozu items take their choices from getAllXiaozuConfigs, not the app list.
					String[] entries = configManager.getAllXiaozuConfigs();
					Preference listPreference = ApiConfigUIHelper.createListPreference(this, key, value, value, entries);
					ApiConfigUIHelper.bindChangeListener(listPreference, itemChangeListener);
					cat.addPreference(listPreference);

					Logger.debug(TAG, "setUpPreferenceKey：" + key);
				}
			}
		}
		Logger.debug(TAG, "setUpUIFSXiaoZuApi：complete");
	}

	/**
	 * Same layout as the API groups, but the categories come from getAppIndexCategories and the
	 * list choices from ConfigProvider instead of ApiConfigManager, under the h5_config_fanshuapp
	 * screen.
	 */
	private void loadFsAppH5Preferences() {
		Map<String, ArrayList<String>> categories = ApiPreferenceKeys.getAppIndexCategories();

		Logger.debug(TAG, "setUpUIFSAppH5：start");
		PreferenceScreen categoryAppRoot = (PreferenceScreen) findPreference("h5_config_fanshuapp");

		// Environment OneKey
		PreferenceCategory onekeyAppCategory = ApiConfigUIHelper.createCategory(this, "",
				ApiConfigUIHelper.formatLogMessage(FSAPP_DOMAIN, "h5_config_fanshuapp_onekey", ONE_KEY_LABEL));
		categoryAppRoot.addPreference(onekeyAppCategory);

		Preference appOneKey = ApiConfigUIHelper.createEnvironmentPreference(this, "h5_config_fanshuapp_onekey",
				"当前分组环境设置",
				"统一设置当前分组环境：Release、RD、QA");
		ApiConfigUIHelper.bindChangeListener(appOneKey, categoryChangeListener);

		onekeyAppCategory.addPreference(appOneKey);

		Logger.debug(TAG, "setUpOnkey：" + "h5_config_fanshuapp_onekey");

		// Category + Category items
		for (Entry<String, ArrayList<String>> entry : categories.entrySet()) {
			String category = entry.getKey();
			ArrayList<String> array = entry.getValue();
			if (array != null && !array.isEmpty()) {
				PreferenceCategory cat = ApiConfigUIHelper.createCategory(this, category,
						ApiConfigUIHelper.formatLogMessage(FSAPP_DOMAIN, category, ""));

				categoryAppRoot.addPreference(cat);
				Logger.debug(TAG, "setUpCategoryKey：" + category);

				for (String value : array) {
					String key = category + "_" + value;
					ConfigProvider configProvider = ConfigProvider.getInstance();
					String[] entries = configProvider.getAllAppConfigs();
					Preference listPreference = ApiConfigUIHelper.createListPreference(this, key, value, value, entries);
					ApiConfigUIHelper.bindChangeListener(listPreference, itemChangeListener);
					cat.addPreference(listPreference);

					Logger.debug(TAG, "setUpPreferenceKey：" + key);
				}
			}
		}
		Logger.debug(TAG, "setUpUIFSAppH5：complete");
	}

	private void loadFsXiaoZuH5Preferences() {
		// Xiaozu H5 group: categories from getXiaozuIndexCategories, choices from
		// ConfigProvider.getAllXiaozuConfigs, labelled with FSXIAOZU_DOMAIN under the
		// h5_config_fanshuxiaozu screen.
		Map<String, ArrayList<String>> categories = ApiPreferenceKeys.getXiaozuIndexCategories();

		Logger.debug(TAG, "setUpUIFSXiaoZuH5：start");
		PreferenceScreen categoryAppRoot = (PreferenceScreen) findPreference("h5_config_fanshuxiaozu");

		// Environment OneKey
		PreferenceCategory onekeyAppCategory = ApiConfigUIHelper.createCategory(this, "",
				ApiConfigUIHelper.formatLogMessage(FSXIAOZU_DOMAIN, "h5_config_fanshuxiaozu_onekey", ONE_KEY_LABEL));
		categoryAppRoot.addPreference(onekeyAppCategory);

		Preference appOneKey = ApiConfigUIHelper.createEnvironmentPreference(this, "h5_config_fanshuxiaozu_onekey",
				"当前分组环境设置",
				"统一设置当前分组环境：Release、RD、QA");
		ApiConfigUIHelper.bindChangeListener(appOneKey, categoryChangeListener);

		onekeyAppCategory.addPreference(appOneKey);

		Logger.debug(TAG, "setUpOnkey：" + "h5_config_fanshuxiaozu_onekey");

		// Category + Category items
		for (Entry<String, ArrayList<String>> entry : categories.entrySet()) {
			String category = entry.getKey();
			ArrayList<String> array = entry.getValue();
			if (array != null && !array.isEmpty()) {
				PreferenceCategory cat = ApiConfigUIHelper.createCategory(this, category,
						ApiConfigUIHelper.formatLogMessage(FSXIAOZU_DOMAIN, category, ""));

				categoryAppRoot.addPreference(cat);
				Logger.debug(TAG, "setUpCategoryKey：" + category);

				for (String value : array) {
					String key = category + "_" + value;
					ConfigProvider configProvider = ConfigProvider.getInstance();
					String[] entries = configProvider.getAllXiaozuConfigs();
					Preference listPreference = ApiConfigUIHelper.createListPreference(this, key, value, value, entries);
					ApiConfigUIHelper.bindChangeListener(listPreference, itemChangeListener);
					cat.addPreference(listPreference);

					Logger.debug(TAG, "setUpPreferenceKey：" + key);
				}
			}
		}
		Logger.debug(TAG, "setUpUIFSXiaoZuH5：complete");
	}

	/**
	 * Builds the same hello one-key preference as the hello block in onCreate; running both would
	 * add it twice.
	 */
	private void loadHelloPreferences() {
		Logger.debug(TAG, "setUpUIHello：start");
		PreferenceScreen categoryHelloRoot = (PreferenceScreen) findPreference("hello_config_drarario");

		// Environment OneKey
		PreferenceCategory onekeyHelloCategory = ApiConfigUIHelper.createCategory(this, "",
				ApiConfigUIHelper.formatLogMessage("Hello",
						"hello_config_drarario_onekey", ONE_KEY_LABEL));
		categoryHelloRoot.addPreference(onekeyHelloCategory);

		Preference helloOneKey = ApiConfigUIHelper.createEnvironmentPreference(this, "hello_config_drarario_onekey",
				"当前分组环境设置",
				"统一设置当前分组环境：Release、RD、QA");
		ApiConfigUIHelper.bindChangeListener(helloOneKey, categoryChangeListener);
		onekeyHelloCategory.addPreference(helloOneKey);

		Logger.debug(TAG, "setUpOnkey：" + "hello_config_drarario_onekey");
		Logger.debug(TAG, "setUpUIHello：complete");
	}

	// ------------------ 内部类 ---------------------- //
	/**
	 * 全局环境切换监听事件
	 */
	final class SwitchChangeListener implements Preference.OnPreferenceChangeListener {
		/**
		 * Returning true lets Android store the new checkbox value; the helper is called before
		 * that store happens.
		 */
		@Override
		public final boolean onPreferenceChange(Preference preference, Object newValue) {
			Logger.debug(TAG, "SwitchPreferenceChangeImpl.preference: " + preference.getKey() + " - " + newValue);
			ApiConfigUIHelper.onDebugableChanged(ApiConfigActivity.this, preference, newValue);
			return true;
		}
	}

	/**
	 * 一键所有的修改的监听事件
	 */
	final class OneKeyAllChangeListener implements Preference.OnPreferenceChangeListener {
		/**
		 * Same shape as the switch listener: the change goes to the helper, and true accepts and
		 * stores the new value.
		 */
		@Override
		public final boolean onPreferenceChange(Preference preference, Object newValue) {
			Logger.debug(TAG, "OneKeyAllPreferenceChangeImpl.preference: " + preference.getKey() + " - " + newValue);
			ApiConfigUIHelper.onEnvironmentOneKeyChanged(ApiConfigActivity.this, preference, newValue);
			return true;
		}
	}

	/**
	 * 一键分组切换监听事件
	 */
	final class OneKeyCategoryChangeListener implements Preference.OnPreferenceChangeListener {
		/**
		 * Handles the one-key preference of every group, since all five were bound to this single
		 * instance.
		 */
		@Override
		public final boolean onPreferenceChange(Preference preference, Object newValue) {
			Logger.debug(TAG, "OneKeyCategoryPreferenceChangeImpl.preference: " + preference.getKey() + " - " + newValue);
			ApiConfigUIHelper.onOneKeyChanged(ApiConfigActivity.this, preference, newValue);
			return true;
		}
	}

	/**
	 * 独立条目的监听事件
	 */
	final class ItemChangeListener implements Preference.OnPreferenceChangeListener {
		/**
		 * The new choice is not yet saved when this runs, so the refresh is requested after a
		 * delay instead of reading the stored value at once.
		 */
		@Override
		public final boolean onPreferenceChange(Preference preference, Object newValue) {
			Logger.debug(TAG, "ItemPreferenceChangeImpl.preference: " + preference.getKey() + " - " + newValue);
			ApiConfigUIHelper.refreshAfterDelay(ApiConfigActivity.this, preference);
			return true;
		}
	}
}
