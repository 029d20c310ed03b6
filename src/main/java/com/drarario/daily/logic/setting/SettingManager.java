/*
 * Keeps one process-wide Setting in the static field current, loaded from ConfigCache2 when the
 * singleton is first built, with a default Setting when nothing is stored. The static getters can
 * be called before that load and fall back to defaults while current is null. The instance setters
 * change a field, notify registered listeners and persist the whole Setting through a
 * SettingWriteTask run on ConfigCache2's IO thread.
 */
package com.drarario.daily.logic.setting;

import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.cache2.SettingWriteTask;
import com.drarario.daily.util.Logger;

import java.util.ArrayList;

public class SettingManager {

	private static final String TAG = SettingManager.class.getSimpleName();

	/**
	 * Volatile, so the double-checked locking in getInstance publishes the fully constructed
	 * manager to other threads.
	 */
	private static volatile SettingManager instance;

	private static final int ACTION_NONE = -1;
	private static final int ACTION_AUTO_DANMAKU = 1;
	private static final int ACTION_SEX = 2;
	private static final int ACTION_NIGHT_MODE = 3;
	private static final int ACTION_PUSH_IM = 4;

	private static final String SEX_MALE = "male";
	private static final String SEX_FEMALE = "female";

	/**
	 * Null until the first getInstance call; the instance setters dereference it directly, so they
	 * rely on the constructor having run.
	 */
	public static Setting current;

	public ArrayList<SettingListener> listeners = new ArrayList<SettingListener>();

	public static class SettingListenerAdapter implements SettingListener {
		@Override
		public void onSettingChanged(final Setting setting) {
		}

		@Override
		public void onAutoDanmakuChanged() {
		}

		@Override
		public final void onNightModeChanged() {
		}

		@Override
		public final void onSexChanged() {
		}

		@Override
		public final void onPushIMChanged() {
		}
	}

	public interface SettingListener {

		void onSettingChanged(Setting setting);

		void onAutoDanmakuChanged();

		void onNightModeChanged();

		void onSexChanged();

		void onPushIMChanged();
	}

	private static void loadSetting() {
		Setting setting = ConfigCache2.getInstance().loadSetting();
		// Same fallback as the constructor: a missing stored setting is replaced by defaults.
		current = setting == null ? new Setting() : setting;
	}

	private static void writeSetting(final Setting setting) {
		Logger.debug(TAG, "write setting:" + setting.toString());
		final ConfigCache2 cache = ConfigCache2.getInstance();
		if (setting != null) {
			ConfigCache2.runOnIoThread(new SettingWriteTask(cache, setting));
		}
	}

	/**
	 * Replaces and persists the setting only after one has been loaded; while current is null the
	 * call does nothing.
	 */
	private void updateSetting(final Setting settings) {
		if (current != null) {
			current = settings;
			SettingManager.writeSetting(settings);
		}
	}

	public static boolean isAutoDanmaku() {
		// Before any setting is loaded this reports the default, on.
		if (current == null) {
			return true;
		}
		return Setting.ON == current.autoDanmaku;
	}

	public final void setAutoDanmaku(final boolean bool) {
		current.autoDanmaku = bool ? Setting.ON : Setting.OFF;
		notifyListeners(ACTION_AUTO_DANMAKU, current);
	}

	public static boolean isNightMode() {
		return current != null && Setting.ON == current.nightMode;
	}

	public final int getNightMode() {
		// Maps the flag to an int: 1 when night mode is on, 0 otherwise, including when nothing is
		// loaded.
		return isNightMode() ? 0x1 : 0x0;
	}

	private void setNightMode(final boolean bool) {
		current.nightMode = bool ? Setting.ON : Setting.OFF;
		notifyListeners(ACTION_NIGHT_MODE, current);
	}

	public static boolean isMale() {
		// Uses ON because it equals MALE (1); FEMALE, UNKNOWN and a null current all give false.
		return current != null && Setting.ON == current.sex;
	}

	public final void setSex(final boolean bool) {
		current.sex = bool ? Setting.MALE : Setting.FEMALE;
		notifyListeners(ACTION_SEX, current);
	}

	/**
	 * Stores the raw value without range checks, so any int, for example UNKNOWN, can be written
	 * and persisted.
	 */
	public final void setSex(final int re) {
		current.sex = re;
		notifyListeners(ACTION_SEX, current);
	}

	public final String getSexLabel() {
		return SettingManager.getSexValue(isMale() ? 1 : 0);
	}

	public static String getSexValue(final int sex) {
		// Only 1 maps to "male"; 0, 2 or any other value gives "female".
		return 1 == sex ? "male" : "female";
	}

	public static boolean isPushIM() {
		if (current == null) {
			return true;
		}
		return Setting.ON == current.pushIM;
	}

	private void setPushIM(final boolean bool) {
		current.pushIM = bool ? Setting.ON : Setting.OFF;
		notifyListeners(ACTION_PUSH_IM, current);
	}

	private SettingManager() {
		Setting setting = ConfigCache2.getInstance().loadSetting();
		current = setting == null ? new Setting() : setting;
	}

	public final void addListener(final SettingListener l) {
		// Null and already-registered listeners are ignored, so each listener is called at most
		// once per change.
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public final void removeListener(final SettingListener l) {
		if (l != null && listeners.contains(l)) {
			listeners.remove(l);
		}
	}

	/**
	 * Auto-danmaku changes call onAutoDanmakuChanged and sex changes call onSettingChanged with
	 * the whole setting. Night-mode and IM-push changes reach no listener, but every non-null
	 * setting is still written to storage after the loop.
	 */
	public void notifyListeners(final int action, final Setting settings) {
		if (settings == null) {
			return;
		}
		if (listeners != null) {
			for (final SettingListener listener : listeners) {
				switch (action) {
				case ACTION_AUTO_DANMAKU:
					listener.onAutoDanmakuChanged();
					break;
				case ACTION_SEX:
					listener.onSettingChanged(settings);
					break;
				default:
					break;
				}
			}
		}
		SettingManager.writeSetting(settings);
	}

	public static SettingManager getInstance() {
		// Double-checked locking: the unsynchronized check skips the lock once the instance
		// exists, and the second check inside the lock stops two threads from both building it and
		// loading the setting twice.
		if (instance == null) {
			synchronized (SettingManager.class) {
				if (instance == null) {
					instance = new SettingManager();
				}
			}
		}
		return instance;
	}

}
