/*
 * Builds and drives the debug environment settings screen: it creates list preferences whose entry
 * values come from resource arrays, and reacts to changes of the debug switch and of the one-key
 * selectors. A one-key change writes an environment code into every child preference of the
 * matching API or H5 category groups, refreshes the URL summaries of all groups, and switches the
 * debug fragment into debug mode. Most helpers look preferences up through a PreferenceActivity,
 * so the Context passed in is expected to be that activity; the summary refreshers cast it without
 * checking.
 */
package com.drarario.daily.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.text.TextUtils;
import android.util.Log;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.DebugEnvironmentFragment;
import com.drarario.daily.api.config.ApiConfigManager;
import com.drarario.daily.api.config.ApiPreferenceKeys;
import com.drarario.daily.h5config.ConfigProvider;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.yy.huanju.R;
import com.yy.huanju.login.debugoption.DebugOptionUtil;

import java.util.ArrayList;

public final class ApiConfigUIHelper {

	// 关键字和常量定义
	public static final String TAG = "ApiConfigUIHelper";

	public static final String ONE_KEY_LABEL = "一键设置";
	public static final String GROUP_ENV_SETTING_LABEL = "当前分组环境设置";
	public static final String UNIFIED_GROUP_ENV_HINT = "统一设置当前分组环境：Release、RD、QA";

	// 环境分组相关
	public static final String GROUP_ENV_PROMPT = "请选择当前分组环境配置";

	/**
	 * Positional format used by formatLogMessage: tag, shortened sub-tag, then message, e.g.
	 * "[Api] [onekey] done".
	 */
	public static final String MESSAGE_FORMAT = "[%1$s] [%2$s] %3$s";

	private static String DIALOG_TITLE = "请选择接口配置";

	/**
	 * Display labels for createEnvironmentPreference, paired by index with
	 * ENVIRONMENT_ENTRY_VALUES; ENVIRONMENT_ENTRY_VALUES_ALL is the value set every
	 * createListPreference list uses, whatever entries it is given.
	 */
	public static String[] ENVIRONMENT_ENTRIES;
	private static String[] ENVIRONMENT_ENTRY_VALUES;
	private static String[] ENVIRONMENT_ENTRY_VALUES_ALL;

	static {
		// Runs once when the class is first initialised, so AppContextHolder.appContext must
		// already be set by then or this throws.
		Resources resource = AppContextHolder.appContext.getResources();
		ENVIRONMENT_ENTRIES = resource.getStringArray(R.array.environment_entries);
		ENVIRONMENT_ENTRY_VALUES = resource.getStringArray(R.array.environment_entries_values);
		ENVIRONMENT_ENTRY_VALUES_ALL = resource.getStringArray(R.array.environment_entries_values_all);
	}

	/**
	 * Has no body; calling it only forces the static initialiser above to run, which loads the
	 * resource arrays at the moment of the call.
	 */
	public static void init() {

	}

	public static PreferenceCategory createCategory(Context context, String key, String title) {
		PreferenceCategory category = new PreferenceCategory(context);
		category.setKey(key);
		category.setTitle(title);
		return category;
	}

	/**
	 * The caller's entries are shown, but the stored values always come from
	 * ENVIRONMENT_ENTRY_VALUES_ALL, matched by position: the second label saves the second value,
	 * so the entries array must follow that array's order. A null entries array gives an empty
	 * list, and "0" is used when nothing is stored yet.
	 */
	public static Preference createListPreference(Context context, String key, String title, String summary, String[] entries) {
		ListPreference listPreference = new ListPreference(context);
		listPreference.setDefaultValue("0");
		listPreference.setDialogTitle(DIALOG_TITLE);
		listPreference.setEntries(entries == null ? new String[0] : entries);
		listPreference.setEntryValues(ENVIRONMENT_ENTRY_VALUES_ALL == null ? new String[0] : ENVIRONMENT_ENTRY_VALUES_ALL);
		listPreference.setKey(key);
		listPreference.setTitle(title);
		listPreference.setSummary(summary);
		return listPreference;
	}

	/**
	 * Same shape as createListPreference but with the fixed environment labels and values, so each
	 * label maps to the ENVIRONMENT_ENTRY_VALUES element at its index.
	 */
	public static Preference createEnvironmentPreference(Context context, String key, String title, String summary) {
		ListPreference listPreference = new ListPreference(context);
		listPreference.setDefaultValue("0");
		listPreference.setDialogTitle(GROUP_ENV_PROMPT);
		listPreference.setEntries(ENVIRONMENT_ENTRIES == null ? new String[0] : ENVIRONMENT_ENTRIES);
		listPreference.setEntryValues(ENVIRONMENT_ENTRY_VALUES == null ? new String[0] : ENVIRONMENT_ENTRY_VALUES);
		listPreference.setKey(key);
		listPreference.setTitle(title);
		listPreference.setSummary(summary);
		return listPreference;
	}

	/**
	 * Enables or disables the master one-key list and the four API and H5 group preferences
	 * together; each key must be present, because setPreferenceEnabled calls setEnabled on the
	 * lookup result directly. Turning debug off with canClearOneKey set also resets every one-key
	 * selector and its groups to "0".
	 */
	public static void applyDebugToggle(Context context, boolean debugEnabled, boolean canClearOneKey) {
		setPreferenceEnabled(context, "environment_onekey_all", debugEnabled);
		setPreferenceEnabled(context, "api_config_fanshuapp", debugEnabled);
		setPreferenceEnabled(context, "api_config_fanshuxiaozu", debugEnabled);
		setPreferenceEnabled(context, "h5_config_fanshuapp", debugEnabled);
		setPreferenceEnabled(context, "h5_config_fanshuxiaozu", debugEnabled);

		if (canClearOneKey && !debugEnabled) {
			applyOneKeyToAll(context, "0");
		}

	}

	/**
	 * Ignores every key but environment_debugable; newValue must then be a non-null Boolean, since
	 * it is unboxed for applyDebugToggle.
	 */
	public static void onDebugableChanged(Context context, Preference preference, Object newValue) {
		if (!"environment_debugable".equals(preference.getKey())) {
			return;
		}

		applyDebugToggle(context, (Boolean) newValue, true);
	}

	/**
	 * Posts a full summary refresh to the main looper 800 ms later; a change listener runs before
	 * the framework stores the new value, so refreshing at once would read the old one.
	 */
	public static void refreshAfterDelay(final Context context, Preference preference) {
		preference.getKey();
		MainThreadHandler h = new MainThreadHandler(Looper.getMainLooper());
		h.postDelayed(new Runnable() {
			public void run() {
				refreshAllSummaries(context);
			}
		}, 800L);
	}

	/**
	 * Routes a per-group one-key change by preference key: the two api_config keys and the two
	 * h5_config keys rewrite their category groups, the hello key switches the hello server, and
	 * any other key is ignored. newValue is cast to String.
	 */
	public static void onOneKeyChanged(Context context, Preference preference, Object newValue) {
		String tag = preference.getKey();
		if ("api_config_fanshuapp_onekey".equals(preference.getKey())) {
			applyDrararioAppApiConfig(context, tag, (String) newValue);
			return;
		}

		if ("api_config_fanshuxiaozu_onekey".equals(tag)) {
			applyDrararioXiaozuApiConfig(context, tag, (String) newValue);
			return;
		}

		if ("h5_config_fanshuapp_onekey".equals(preference.getKey())) {
			applyDrararioAppH5Config(context, tag, (String) newValue);
			return;
		}

		if ("h5_config_fanshuxiaozu_onekey".equals(tag)) {
			applyDrararioXiaozuH5Config(context, tag, (String) newValue);
			return;
		}

		if ("hello_config_drarario_onekey".equals(tag)) {
			applyHelloConfig(context, (String) newValue);
			return;
		}

	}

	/**
	 * Only environment_onekey_all is handled; it fans the chosen value out to every group through
	 * applyOneKeyToAll.
	 */
	public static void onEnvironmentOneKeyChanged(Context context, Preference preference, Object newValue) {
		String key = preference.getKey();
		if ("environment_onekey_all".equals(key)) {
			applyOneKeyToAll(context, (String) newValue);
		}
	}

	/**
	 * ListPreference.setValue stores a value without calling the change listener, so each selector
	 * is set for display and its apply method is then called directly. Every apply method
	 * refreshes all summaries, so one call here refreshes them four times.
	 */
	private static void applyOneKeyToAll(Context context, String value) {
		setListPreferenceValue(context, "environment_onekey_all", value);
		// 接口、H5配置
		setListPreferenceValue(context, "api_config_fanshuapp_onekey", value);
		applyDrararioAppApiConfig(context, "api_config_fanshuapp_onekey", value);
		setListPreferenceValue(context, "api_config_fanshuxiaozu_onekey", value);
		applyDrararioXiaozuApiConfig(context, "api_config_fanshuxiaozu_onekey", value);
		setListPreferenceValue(context, "h5_config_fanshuapp_onekey", value);
		applyDrararioAppH5Config(context, "h5_config_fanshuapp_onekey", value);
		setListPreferenceValue(context, "h5_config_fanshuxiaozu_onekey", value);
		applyDrararioXiaozuH5Config(context, "h5_config_fanshuxiaozu_onekey", value);

		// hello config
		setListPreferenceValue(context, "hello_config_drarario_onekey", value);
		applyHelloConfig(context, value);
	}

	/**
	 * value is the raw list value; ApiConfigManager turns it into the environment code written
	 * into every preference of each app category. The refresh must come after the writes so the
	 * summaries show the new URLs.
	 */
	private static void applyDrararioAppApiConfig(Context context, String tag, String value) {
		for (String key : ApiPreferenceKeys.getAppCategories().keySet()) {
			setGroupPreferenceValues(context, key, ApiConfigManager.getInstance().getEnvironmentCode(value));
		}
		refreshAllSummaries(context);

		notifyDebugChanged();

	}

	private static void applyDrararioXiaozuApiConfig(Context context, String tag, String value) {
		for (String key : ApiPreferenceKeys.getXiaozuCategories().keySet()) {
			setGroupPreferenceValues(context, key, ApiConfigManager.getInstance().getEnvironmentCode(value));
		}
		refreshAllSummaries(context);

		notifyDebugChanged();
	}

	/**
	 * H5 counterpart of the API helpers: the environment code comes from ConfigProvider and the
	 * groups from the app index categories.
	 */
	private static void applyDrararioAppH5Config(Context context, String tag, String value) {
		for (String key : ApiPreferenceKeys.getAppIndexCategories().keySet()) {
			setGroupPreferenceValues(context, key, ConfigProvider.getInstance().getEnvironmentCode(value));
		}
		refreshAllSummaries(context);

		notifyDebugChanged();
	}

	private static void applyDrararioXiaozuH5Config(Context context, String tag, String value) {
		for (String key : ApiPreferenceKeys.getXiaozuIndexCategories().keySet()) {
			setGroupPreferenceValues(context, key, ConfigProvider.getInstance().getEnvironmentCode(value));
		}
		refreshAllSummaries(context);

		notifyDebugChanged();
	}

	/**
	 * Only 1 selects the RD server; 0, 2 and any other number select the release server. A value
	 * that is not a number throws NumberFormatException, which is logged, and no server is set.
	 */
	private static void applyHelloConfig(Context context, String value) {
		try {
			switch (Integer.parseInt(value)) {
			case 0: {
				DrararioHelloAdapter.getInstance();
				DebugOptionUtil.setUpReleaseServer(context);
				break;
			}
			case 1: {
				DrararioHelloAdapter.getInstance();
				DebugOptionUtil.setUpRdServer(context);
				break;
			}
			case 2: {
				DrararioHelloAdapter.getInstance();
				DebugOptionUtil.setUpReleaseServer(context);
				break;
			}
			default: {
				DrararioHelloAdapter.getInstance();
				DebugOptionUtil.setUpReleaseServer(context);
			}
			}

		} catch (Exception e) {
			Log.e(TAG, "oneKeySetHelloConfig exception -> " + e.getMessage());
		}
	}

	/**
	 * Does nothing when context is not a PreferenceActivity or the group key is not found. Each
	 * child is cast to ListPreference, so the group must hold only list preferences; only children
	 * whose key starts with the group key get the value.
	 */
	private static void setGroupPreferenceValues(Context context, String groupKey, String value) {
		if (!(context instanceof PreferenceActivity)) {
			return;
		}

		PreferenceActivity pAct = (PreferenceActivity) context;
		PreferenceGroup category = (PreferenceGroup) pAct.findPreference(groupKey);
		if (category != null) {
			for (int j = 0; j < category.getPreferenceCount(); j++) {
				ListPreference preference = (ListPreference) category.getPreference(j);
				if (preference.getKey().startsWith(groupKey)) {
					preference.setValue(value);
				}
			}
		}
	}

	/**
	 * Copies each category key set into a list and refreshes API summaries for the app and xiaozu
	 * categories, then H5 summaries for the two index categories.
	 */
	public static void refreshAllSummaries(Context context) {
		ArrayList<String> xiaozuApiKeys = new ArrayList<String>(ApiPreferenceKeys.getAppCategories().keySet());
		refreshApiSummaries(context, xiaozuApiKeys);

		ArrayList<String> drararioApiKeys = new ArrayList<String>(ApiPreferenceKeys.getXiaozuCategories().keySet());
		refreshApiSummaries(context, drararioApiKeys);

		ArrayList<String> xiaozuH5Keys = new ArrayList<String>(ApiPreferenceKeys.getAppIndexCategories().keySet());
		refreshH5Summaries(context, xiaozuH5Keys);

		ArrayList<String> drararioH5Keys = new ArrayList<String>(ApiPreferenceKeys.getXiaozuIndexCategories().keySet());
		refreshH5Summaries(context, drararioH5Keys);
	}

	/**
	 * For every child whose key starts with the group key, the key without the "group_" part is
	 * looked up in ApiConfigManager and shown as "Api：<url>". The context cast here is unchecked,
	 * so a context that is not a PreferenceActivity throws ClassCastException.
	 */
	private static void refreshApiSummaries(Context context, ArrayList<String> keys) {
		for (String key : keys) {
			PreferenceActivity pAct = (PreferenceActivity) context;
			PreferenceGroup category = (PreferenceGroup) pAct.findPreference(key);
			if (category != null) {
				for (int j = 0; j < category.getPreferenceCount(); j++) {
					ListPreference preference = (ListPreference) category.getPreference(j);
					if (preference.getKey().startsWith(key)) {
						String s = stripGroupPrefix(preference, key);
						s = ApiConfigManager.getInstance().getUrl(s);
						preference.setSummary("Api：" + s);
					}
				}
			}
		}
	}

	/**
	 * Same walk as refreshApiSummaries, but URLs come from ConfigProvider and the summary prefix
	 * is "H5：".
	 */
	private static void refreshH5Summaries(Context context, ArrayList<String> keys) {
		for (String key : keys) {
			PreferenceActivity pAct = (PreferenceActivity) context;
			PreferenceGroup category = (PreferenceGroup) pAct.findPreference(key);
			if (category != null) {
				for (int j = 0; j < category.getPreferenceCount(); j++) {
					ListPreference preference = (ListPreference) category.getPreference(j);
					if (preference.getKey().startsWith(key)) {
						String s = stripGroupPrefix(preference, key);
						s = ConfigProvider.getInstance().getUrl(s);
						preference.setSummary("H5：" + s);
					}
				}
			}
		}
	}

	/**
	 * Removes every occurrence of groupKey plus underscore, not only a leading one: with group
	 * "g", "g_user" gives "user" and "g_a_g_b" gives "a_b".
	 */
	private static String stripGroupPrefix(Preference preference, String groupKey) {
		return preference.getKey().replace(groupKey + "_", "");
	}

	/**
	 * Silently skips a missing key or a preference that is not a ListPreference.
	 */
	private static void setListPreferenceValue(Context context, String key, String value) {
		if (!(context instanceof PreferenceActivity)) {
			return;
		}
		PreferenceActivity pAct = (PreferenceActivity) context;
		Preference preference = pAct.findPreference(key);
		if (preference instanceof ListPreference) {
			((ListPreference) preference).setValue(value);
		}
	}

	private static void setPreferenceEnabled(Context context, String key, boolean enabled) {
		if (!(context instanceof PreferenceActivity)) {
			return;
		}
		PreferenceActivity pAct = (PreferenceActivity) context;
		pAct.findPreference(key).setEnabled(enabled);
	}

	/**
	 * A null preference is skipped, so callers can pass findPreference results directly.
	 */
	public static void bindChangeListener(Preference preference, Preference.OnPreferenceChangeListener changeListener) {
		if (preference != null) {
			preference.setOnPreferenceChangeListener(changeListener);
		}
	}

	/**
	 * Called after every API or H5 group rewrite, so any one-key change turns debug mode on, even
	 * a reset to "0".
	 */
	private static void notifyDebugChanged() {
		DebugEnvironmentFragment.setDebugMode(true);
	}

	/**
	 * An empty or null sub-tag becomes "unknow"; otherwise only the text after the last underscore
	 * is kept, e.g. "api_config_fanshuapp_onekey" gives "onekey", while a sub-tag with no
	 * underscore is kept whole because lastIndexOf returns -1 and the substring starts at 0.
	 */
	public static String formatLogMessage(String tag, String subTag, String message) {
		if (TextUtils.isEmpty(subTag)) {
			subTag = "unknow";
		} else {
			subTag = subTag.substring(subTag.lastIndexOf("_") + 1, subTag.length());
		}
		return String.format(MESSAGE_FORMAT, tag, subTag, message);
	}
}
