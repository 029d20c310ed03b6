/*
 * Keeps the app's small settings and cached model objects in two stores. The first is a private
 * SharedPreferences file named "settings", read and written through typed getter/setter pairs. The
 * second is a set of serialized object files under the app's files directory, read and written
 * through FileUtil. One instance is created lazily from the application context, and creating it
 * also fills the static cacheDir that every file path is built from. Each instance save method
 * queues its write on the IO task pool, while static saves and all loads run on the caller's
 * thread. Most preference setters commit synchronously; the privacy setters use apply.
 */
package com.drarario.daily.cache2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.drarario.daily.MarkSettingManager;
import com.drarario.daily.OptionManager;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.api.model.DownloadLock;
import com.drarario.daily.api.model.Emoticon;
import com.drarario.daily.api.model.ExtraOption;
import com.drarario.daily.api.model.Option;
import com.drarario.daily.api.model.Posts;
import com.drarario.daily.api.model.TagRedots;
import com.drarario.daily.api.model.Tags;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.api.model.User;
import com.drarario.daily.config.Config;
import com.drarario.daily.logic.setting.Setting;
import com.drarario.daily.receiver.settings.ExtraSetting;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

import sg.bigo.core.task.TaskType;

public class ConfigCache2 {
	private static final String TAG = ConfigCache2.class.getSimpleName();

	/**
	 * Lazily created singleton; only getInstance(Context) assigns it, under the class lock, and
	 * release clears it.
	 */
	private static ConfigCache2 instance;

	/**
	 * Directory prefix for every cache file path. It stays empty until the first getInstance call,
	 * so static load and save methods called before then build paths that start with the separator
	 * alone.
	 */
	public static String cacheDir = "";

	private final String userFile = "config_using_user.ser";
	private final String onlineOptionFile = "config_using_online_option.ser";
	private final String settingFile = "config_using_setting.ser";
	private final String extraSettingFile = "config_using_extra_setting.ser";
	private final String markSettingFile = "config_using_mark_setting.ser";
	private final String extraOptionsFile = "config_using_extra_options.ser";
	private final String cameraConfigFile = "config_using_camera_config.ser";

	/**
	 * Brace tokens in these names are swapped for a key by String.replace, e.g. uKey "abc" gives
	 * transforms_abc.ser.
	 */
	private final String transformsFile = "transforms_{UKEY}.ser";

	private final String tagsFile = "tags_{UITYPE}.ser";
	private final String tagRedotsFile = "tagRedots.ser";
	private final String postsFile = "posts_{TAGID}.ser";

	private final String downloadFile = "config_download.ser";
	private final String configIdsFile = "config_ids.ser";
	private final String categoryIdsFile = "category_ids.ser";

	private final String emoticonsFile = "emoticons_{KEY}.ser";

	private static final String LOGGED_IN_KEY = "user_logged_in";

	/**
	 * Shared by every getter below; the single editor is reused by every setter, and each setter
	 * puts a value and then commits or applies it.
	 */
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;

	private ConfigCache2(Context context) {
		super();
		// MODE_PRIVATE keeps the "settings" file readable only by this app.
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static ConfigCache2 getInstance() {
		return getInstance(AppContextHolder.appContext);
	}

	/**
	 * Synchronized so that concurrent first calls cannot build two instances. The application
	 * context is stored so the singleton does not hold a shorter-lived context.
	 */
	private static synchronized ConfigCache2 getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigCache2(context.getApplicationContext());
			// The app-private files directory becomes the root for all cached object files.
			cacheDir = context.getFilesDir().getAbsolutePath();
		}

		return instance;
	}

	/**
	 * Dropping the reference makes the next getInstance build a fresh instance; cacheDir keeps its
	 * value.
	 */
	private static void release() {
		if (instance != null) {
			instance = null;
		}
	}

	private void registerListener(SharedPreferences.OnSharedPreferenceChangeListener l) {
		prefs.registerOnSharedPreferenceChangeListener(l);
	}

	private void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener l) {
		prefs.unregisterOnSharedPreferenceChangeListener(l);
	}

	/**
	 * Logs each changed key; it only receives changes after being passed to registerListener.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
        	Logger.debug(TAG, "onSharedPreferenceChanged -> " + key);
        	if (!TextUtils.isEmpty(key)) {
			}
        }
    };
	private void removeKey(String key) {
		try {
			editor.remove(key);
			editor.commit();
		} catch (Exception e) {
			// Appending "" turns a null exception message into the text "null" before logging.
			Log.e(TAG, e.getMessage() + "");
		}
	}

	/**
	 * Logs the absolute path of each entry in cacheDir between two separator lines; nothing is
	 * listed when getCacheFiles returns null.
	 */
	public final void dumpCacheFiles(String tag) {
		Logger.debug(TAG, "==================================================");
		Logger.debug(TAG, "FROM: " + tag);
		File[] files = getCacheFiles();
		if (files != null) {
			for (File file : files) {
				if (file != null) {
					Logger.debug(TAG, "file: " + file.getAbsolutePath());
				}
			}
		}
		Logger.debug(TAG, "==================================================");
	}

	/**
	 * Returns null when cacheDir is still empty; File.listFiles also returns null if the path is
	 * not a readable directory.
	 */
	public static File[] getCacheFiles() {
		if (!TextUtils.isEmpty(cacheDir)) {
			return new File(cacheDir).listFiles();
		}
		return null;
	}

	// ----- SHARE AFTER LIKE CONFIG -----
	public static final String SHARE_AFTER_LIKE_KEY = "key_share_after_like_config";
	public final void setShareAfterLikeConfig(long v) {
		editor.putLong(SHARE_AFTER_LIKE_KEY, v);
		editor.commit();
	}

	public final long getShareAfterLikeConfig() {
		// Reads 0 when the key has never been written.
		return prefs.getLong(SHARE_AFTER_LIKE_KEY, 0);
	}
	// ---- SHARE AFTER LIKE CONFIG ----

	// ----- FS DEBUG SWITCH -----
	public static final String FS_DEBUG_SWITCH_KEY = "fs_debug_switch_config";

	private void setFsDebugSwitch(boolean developerMode) {
		editor.putBoolean(FS_DEBUG_SWITCH_KEY, developerMode);
		editor.commit();
	}

	public final boolean getFsDebugSwitch() {
		return prefs.getBoolean(FS_DEBUG_SWITCH_KEY, false);
	}
	// ----- FS DEBUG SWITCH -----

	// ----- USER INTEREST SET -----
	public static final String USER_INTEREST_SET_KEY = "user_interest_set_config";

	public final void setUserInterestSet(boolean interestSet) {
		editor.putBoolean(USER_INTEREST_SET_KEY, interestSet);
		editor.commit();
	}

	private boolean getUserInterestSet() {
		return prefs.getBoolean(USER_INTEREST_SET_KEY, false);
	}
	// ----- USER INTEREST SET -----

	public static final String SHARE_SUCCESS_REFRESH_KEY = "share_success_refresh";
	public final void setShareSuccessRefresh(boolean b) {
		editor.putBoolean(SHARE_SUCCESS_REFRESH_KEY, b);
		editor.commit();
	}

	public final boolean isShareSuccessRefresh() {
		return prefs.getBoolean(SHARE_SUCCESS_REFRESH_KEY, false);
	}

	/**
	 * 分享微信好友
	 */
	public final static String SHARE_PUBLISH_WEIXIN_FRIEND_KEY = "share_publish_weixin_friend";

	public final void setSharePublishWeixinFriend(Boolean localChecked) {
		editor.putBoolean(SHARE_PUBLISH_WEIXIN_FRIEND_KEY, localChecked);
		editor.commit();
	}

	public final boolean isSharePublishWeixinFriend() {
		// Unlike the other share flags, this one defaults to true when unset.
		return prefs.getBoolean(SHARE_PUBLISH_WEIXIN_FRIEND_KEY, true);
	}

	public static final String PUSH_TIME_KEY = "push_time";
	private void setPushTime(long time) {
		editor.putLong(PUSH_TIME_KEY, time);
		editor.commit();
	}

	private long getPushTime() {
		return prefs.getLong(PUSH_TIME_KEY, 0);
	}

	public static final String AD_RESUME_TIME_KEY = "ad_resume_time";
	public final void setAdResumeTime(long v) {
		editor.putLong(AD_RESUME_TIME_KEY, v);
		editor.commit();
	}

	public final long getAdResumeTime() {
		return prefs.getLong(AD_RESUME_TIME_KEY, 0);
	}

	public final static String SHARE_PUBLISH_QQZONE_KEY = "share_publish_qqzone";

	public final void setSharePublishQqzone(Boolean isChecked) {
		editor.putBoolean(SHARE_PUBLISH_QQZONE_KEY, isChecked);
		editor.commit();
	}

	public final boolean isSharePublishQqzone() {
		return prefs.getBoolean(SHARE_PUBLISH_QQZONE_KEY, false);
	}

	public final static String SHARE_PUBLISH_WEIXIN_KEY = "share_publish_weixin";

	public final void setSharePublishWeixin(Boolean isChecked) {
		editor.putBoolean(SHARE_PUBLISH_WEIXIN_KEY, isChecked);
		editor.commit();
	}

	public final boolean isSharePublishWeixin() {
		return prefs.getBoolean(SHARE_PUBLISH_WEIXIN_KEY, false);
	}

	public final static String SHARE_PUBLISH_QQ_KEY = "share_publish_qq";

	public final void setSharePublishQq(Boolean isChecked) {
		editor.putBoolean(SHARE_PUBLISH_QQ_KEY, isChecked);
		editor.commit();
	}

	public final boolean isSharePublishQq() {
		return prefs.getBoolean(SHARE_PUBLISH_QQ_KEY, false);
	}

	public static final String GIFT_SORT_POSITION_KEY = "gift_sort_position";

	public final void setGiftSortPosition(int t) {
		editor.putInt(GIFT_SORT_POSITION_KEY, t);
		editor.commit();
	}

	public final int getGiftSortPosition() {
		// Defaults to position 1 when unset.
		return prefs.getInt(GIFT_SORT_POSITION_KEY, 1);
	}

	public final static String SHARE_PUBLISH_WEIBO_KEY = "share_publish_weibo";

	public final void setSharePublishWeibo(Boolean isChecked) {
		editor.putBoolean(SHARE_PUBLISH_WEIBO_KEY, isChecked);
		editor.commit();
	}

	public final boolean isSharePublishWeibo() {
		return prefs.getBoolean(SHARE_PUBLISH_WEIBO_KEY, false);
	}

	public static final String SHARE_WEIXIN_KEY = "share_weixin";

	public final void setShareWeixin(String v) {
		editor.putString(SHARE_WEIXIN_KEY, v);
		editor.commit();
	}

	public final String getShareWeixin() {
		return prefs.getString(SHARE_WEIXIN_KEY, "");
	}

	public static final String SHARE_WEIBO_KEY = "share_weibo";

	public final void setShareWeibo(String v) {
		editor.putString(SHARE_WEIBO_KEY, v);
		editor.commit();
	}

	public final String getShareWeibo() {
		return prefs.getString(SHARE_WEIBO_KEY, "");
	}

	public final static String LOTTERY_SWITCH_KEY = "lottery_switch";

    public final boolean isLotterySwitch() { return prefs.getBoolean(LOTTERY_SWITCH_KEY, false); }
    /**
     * putBoolean returns the editor, so the commit can be chained on the same line.
     */
    public final void setLotterySwitch(boolean flag) { editor.putBoolean(LOTTERY_SWITCH_KEY, flag).commit(); }

    public static final String FS_UPGRADE_CHECK_MILLS_KEY = "fs_upgrade_check_mills";
    public final void setFsUpgradeCheckMills(long m) {
        editor.putLong(FS_UPGRADE_CHECK_MILLS_KEY, m);
        editor.commit();
    }
    public final long getFsUpgradeCheckMills() {
        return prefs.getLong(FS_UPGRADE_CHECK_MILLS_KEY, 0);
    }

	public static final String PRIVACY_AGREED_VERSION_KEY = "PRIVACY_AGREED_VERSION";
	public static final String PRIVACY_LAST_CHECK_TIME_KEY = "PRIVACY_LAST_CHECK_TIME";
	public static final String PRIVACY_LAST_CHECK_PID_KEY = "PRIVACY_LAST_CHECK_PID";


	/**
	 * Evaluated in int arithmetic: 24*60*60*1000 = 86,400,000, which fits in an int before
	 * widening to long.
	 */
	public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

	public final void setPrivacyLastCheckPid(int v) {
		editor.putInt(PRIVACY_LAST_CHECK_PID_KEY, v);
		// apply updates the in-memory preferences at once and writes to disk in the background,
		// unlike the commit used by most setters.
		editor.apply();
	}

	public final int getPrivacyLastCheckPid() {
		return prefs.getInt(PRIVACY_LAST_CHECK_PID_KEY, 0);
	}

	public final void setPrivacyLastCheckTime(long t) {
		editor.putLong(PRIVACY_LAST_CHECK_TIME_KEY, t);
		editor.apply();
	}

	public final long getPrivacyLastCheckTime() {
		return prefs.getLong(PRIVACY_LAST_CHECK_TIME_KEY, 0);
	}

	/**
	 * Compares the stored agreed version with the version currently required by OptionManager.
	 */
	public final boolean checkAgreedPrivacyVersion() {
		int version = OptionManager.getInstance().getPrivacyAgreementVersion();
		// The -1 default means a user who never agreed fails the check for any required version of
		// 0 or more; e.g. agreed 3 with required 4 returns false, agreed 4 returns true.
		int agreed = prefs.getInt(PRIVACY_AGREED_VERSION_KEY, -1);

		Log.i(TAG, "checkAgreedPrivacyVersion: agreedVersion = " + agreed + " newVersion = " + version);

		return agreed >= version;
	}

	public final void setPrivacyAgreedVersion(int v) {
		editor.putInt(PRIVACY_AGREED_VERSION_KEY, v);
		editor.apply();
	}

	public static final String AUTHORIZATION_KEY = "authorization_s";

	public final void setAuthorization(String v) {
		editor.putString(AUTHORIZATION_KEY, v);
		editor.commit();
	}

	public final String getAuthorization() {
		return prefs.getString(AUTHORIZATION_KEY, "");
	}

	/**
	 * 记录当前是否处于登录状态
	 */
	public final void setLoggedIn(boolean loggedIn) {
		editor.putBoolean(LOGGED_IN_KEY, loggedIn).commit();
	}

	/**
	 * A null user is ignored. The write runs later on the IO pool, so a loadUser call straight
	 * after can still see the previous file.
	 */
	public final void saveUser(User user) {
        if (user == null) {
        	return;
        }
        runOnIoThread(new UserWriter(this, user));
	}

	public static User loadUser() {
		// The cast below throws ClassCastException if the file holds another type.
		Object obj = FileUtil.readObject(cacheDir + File.separator + "config_using_user.ser");
		if (obj == null) {
			return null;
		}
		return (User) obj;
	}

	/**
	 * Deletes the file on the caller's thread and prints any exception instead of throwing it.
	 */
	public final void deleteUser(boolean async) {
		try {
			FileUtil.deleteFile(cacheDir + File.separator + "config_using_user.ser");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as saveUser: null is ignored and OptionWriter does the write on the IO pool.
	 */
	public final void saveOnlineOption(Option op) {
        if (op == null) {
        	return;
        }
        runOnIoThread(new OptionWriter(this, op));
	}

	public static Option loadOnlineOption() {
		Object obj = FileUtil.readObject(cacheDir + File.separator + "config_using_online_option.ser");
		if (obj == null) {
			return null;
		}
		return (Option) obj;
	}

	public final void saveSetting(Setting setting) {
        if (setting == null) {
        	return;
        }
        runOnIoThread(new SettingWriteTask(this, setting));
	}

	public static Setting loadSetting() {
		Object obj = FileUtil.readObject(cacheDir + File.separator + "config_using_setting.ser");
		if (obj == null) {
			return null;
		}
		return (Setting) obj;
	}

	/**
	 * With async false, the file is deleted now and any exception is printed. With async true,
	 * deletion is queued on the IO pool and the method returns at once.
	 */
	private void deleteSetting(boolean async) {
		if (!async) {
			try {
				FileUtil.deleteFile(cacheDir + File.separator + "config_using_setting.ser");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		runOnIoThread(new Runnable() {
			public final void run() {
				FileUtil.deleteFile(cacheDir + File.separator + "config_using_setting.ser");
			}
		});
	}

	/**
	 * The anonymous task captures the setting reference, so it serializes the object's state at
	 * the moment the task runs.
	 */
	public final void saveExtraSetting(final ExtraSetting setting) {
		if (setting == null) {
        	return;
        }

		runOnIoThread(new Runnable() {
			public final void run() {
				FileUtil.writeObject(cacheDir + File.separator + "config_using_extra_setting.ser", setting, false);
			}
		});
	}

	public static ExtraSetting loadExtraSetting() {
		Object obj = FileUtil.readObject(cacheDir + File.separator + "config_using_extra_setting.ser");
		if (obj == null) {
			return null;
		}
		return (ExtraSetting) obj;
	}

	private void deleteExtraSetting(boolean async) {
		if (!async) {
			try {
				FileUtil.deleteFile(cacheDir + File.separator + "config_using_extra_setting.ser");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		runOnIoThread(new Runnable() {
			public final void run() {
				FileUtil.deleteFile(cacheDir + File.separator + "config_using_extra_setting.ser");
			}
		});
	}

	/**
	 * Queued write of the mark setting; loadMarkSetting reads the same file name.
	 */
	public final void saveMarkSetting(final MarkSettingManager.Setting setting) {
		if (setting == null) {
        	return;
        }

		runOnIoThread(new Runnable() {
			public final void run() {
				FileUtil.writeObject(cacheDir + File.separator + "config_using_mark_setting.ser", setting, false);
			}
		});
	}

	public static MarkSettingManager.Setting loadMarkSetting() {
		Object obj = FileUtil.readObject(cacheDir + File.separator + "config_using_mark_setting.ser");
    	if (obj == null) {
    		return null;
    	}
		return (MarkSettingManager.Setting) obj;
	}

	public final void saveExtraOptions(ExtraOption op) {
		if (op == null) {
			return;
		}

		// ExtraOptionWriter writes to the same file that loadExtraOptions reads.
		runOnIoThread(new ExtraOptionWriter(this, op));
	}

	public static ExtraOption loadExtraOptions() {
		Object obj = FileUtil.readObject(cacheDir + File.separator + "config_using_extra_options.ser");
		if (obj == null) {
			return null;
		}
		return (ExtraOption) obj;
	}

	/**
	 * The async branch queues an ExtraOptionResetter, which deletes the same file as the
	 * synchronous branch.
	 */
	public final void deleteExtraOptions(boolean async) {
		if (!async) {
			try {
				FileUtil.deleteFile(cacheDir + File.separator + "config_using_extra_options.ser");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		runOnIoThread(new ExtraOptionResetter(this));
	}

	public final void saveCameraConfig(final Config c) {
		if (c == null) {
			return;
		}

		runOnIoThread(new Runnable() {
			public final void run() {
				FileUtil.writeObject(cacheDir + File.separator + "config_using_camera_config.ser", c, false);
			}
		});
	}

	/**
	 * Never returns null: a missing or unreadable file yields a new Config whose flash mode is
	 * "auto".
	 */
	public static Config loadCameraConfig() {
		Object obj = FileUtil.readObject(cacheDir + File.separator + "config_using_camera_config.ser");
		if (obj == null) {
			Config c = new Config();
			c.configFlashMode = "auto";
			return c;
		}
		return (Config) obj;
	}

	private void deleteCameraConfig(boolean async) {
		if (!async) {
			try {
				FileUtil.deleteFile(cacheDir + File.separator + "config_using_camera_config.ser");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		runOnIoThread(new Runnable() {
			public final void run() {
				FileUtil.deleteFile(cacheDir + File.separator + "config_using_camera_config.ser");
			}
		});
	}

	/**
	 * Writes synchronously on the caller's thread. "" + uKey turns a null key into the text
	 * "null", giving transforms_null.ser.
	 */
	public static void saveTransforms(String uKey, Transforms tfs) {
        if (tfs == null) {
        	return;
        }

        final String file = cacheDir + File.separator + "transforms_{UKEY}.ser".replace("{UKEY}", "" + uKey);
        Logger.debug(TAG, "writeTransforms to " + file);

        FileUtil.writeObject(file, tfs, false);
	}

	public static Transforms loadTransforms(String uKey) {
		final String file = cacheDir + File.separator + "transforms_{UKEY}.ser".replace("{UKEY}", "" + uKey);
        Logger.debug(TAG, "readTransforms from " + file);
        Object obj = FileUtil.readObject(file);
        if (obj == null) {
        	return null;
        }
        return (Transforms) obj;
	}

	/**
	 * Deletes every file in cacheDir named posts_*.ser, e.g. posts_12.ser but not tags_1.ser. The
	 * result is OR-accumulated, so it is true when at least one delete succeeded and false when
	 * cacheDir is empty or nothing matched.
	 */
	private static boolean deletePostsFiles() {
		boolean deleted = false;

		if (TextUtils.isEmpty(cacheDir)) {
	    	return deleted;
	    }

    	Logger.debug(TAG, "==================================================");
    	File[] files = new File(cacheDir).listFiles();
        if (files != null) {
        	for (File file : files) {
        		if (file != null && !TextUtils.isEmpty(file.getName())) {
					// Each file is tried on its own, so an exception on one does not stop the
					// scan.
					try {
						String fileName = file.getName();
		        		// 删除的是posts-tagId.ser文件
		        		if (fileName.startsWith("posts_") && fileName.endsWith(".ser")) {
		        			deleted |= file.delete();
		        			Logger.debug(TAG, "del posts_tagid.ser file: " + file.getAbsolutePath());
		        		}
					} catch (Exception e) {
						e.printStackTrace();
					}

        		}
			}
        }
        Logger.debug(TAG, "==================================================");

        return deleted;
	}

	/**
	 * The uitype keys the file name, e.g. "home" gives tags_home.ser; a null tags object writes
	 * nothing.
	 */
	public static void saveTags(String uitype, Tags tags) {
        if (tags == null) {
        	return;
        }

        final String file = cacheDir + File.separator + "tags_{UITYPE}.ser".replace("{UITYPE}", "" + uitype);
        Logger.debug(TAG, "writeTags to " + file);

        FileUtil.writeObject(file, tags, false);
	}

	public static Tags loadTags(String uitype) {
		final String file = cacheDir + File.separator + "tags_{UITYPE}.ser".replace("{UITYPE}", "" + uitype);
        Logger.debug(TAG, "readTags from " + file);

        Object obj = FileUtil.readObject(file);
        if (obj == null) {
        	return null;
        }

        return (Tags) obj;
	}

	@Deprecated
	public static Tags loadLegacyTags() {
		// Reads the fixed name tags.ser, which the keyed saveTags never writes.
		final String file = cacheDir + File.separator + "tags.ser";
        Object obj = FileUtil.readObject(file);
        if (obj == null) {
        	return null;
        }
        return (Tags) obj;
	}

	@Deprecated
	public static Posts loadTagPosts(long tagId) {
		// tagId 42 resolves to posts_42.ser, a name that deletePostsFiles also matches.
		final String file = cacheDir + File.separator + "posts_{TAGID}.ser".replace("{TAGID}", "" + tagId);
		Logger.debug(TAG, "readTagPosts from " + file);

        Object obj = FileUtil.readObject(file);
        if (obj == null) {
        	return null;
        }
        return (Posts) obj;
	}

	public static void saveTagRedots(TagRedots tagRedots) {
		if (tagRedots == null) {
			return;
		}

		final String file = cacheDir + File.separator + "tagRedots.ser";
		Logger.debug(TAG, "writeTagRedots to " + file);

		FileUtil.writeObject(file, tagRedots, false);
	}

	public static TagRedots loadTagRedots() {
		final String file = cacheDir + File.separator + "tagRedots.ser";
		Logger.debug(TAG, "readTagRedots from " + file);

		Object obj = FileUtil.readObject(file);
		if (obj == null) {
			return null;
		}
		return (TagRedots) obj;
	}

	/**
	 * Uses the same posts_<tagId>.ser naming that loadTagPosts reads and deletePostsFiles removes.
	 */
	private static void saveTagPosts(int tagId, Posts posts) {
        if (posts == null) {
        	return;
        }

        final String file = cacheDir + File.separator + "posts_{TAGID}.ser".replace("{TAGID}", "" + tagId);
        Logger.debug(TAG, "writeTagPosts to " + file);

        FileUtil.writeObject(file, posts, false);
	}

	private static void saveTagsUnkeyed(Tags tags) {
        if (tags == null) {
        	return;
        }

        final String file = cacheDir + File.separator + "tags_{UITYPE}.ser";
        Logger.debug(TAG, "writeTags to " + file);

        FileUtil.writeObject(file, tags, false);
	}

	private void saveDownloadLock(final DownloadLock lock) {
		if (lock == null) {
			return;
		}

		runOnIoThread(new Runnable() {
			public final void run() {
				// Uses the downloadFile field, whose value matches the literal name read by
				// loadDownloadLock.
				FileUtil.writeObject(cacheDir + File.separator + downloadFile, lock, false);
			}
		});
	}

	private static DownloadLock loadDownloadLock() {
		Object obj = FileUtil.readObject(cacheDir + File.separator + "config_download.ser");
		if (obj == null) {
			return null;
		}
		return (DownloadLock) obj;
	}

	/**
	 * Writes synchronously; a null list leaves any existing file in place.
	 */
	private static void saveConfigIds(ArrayList<Long> list) {
		if (list == null) {
			return;
		}
		FileUtil.writeObject(cacheDir + File.separator + "config_ids.ser", list, false);
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<Long> loadConfigIds() {
		Object obj = FileUtil.readObject(cacheDir + File.separator + "config_ids.ser");
		if (obj == null) {
			return null;
		}
		return (ArrayList<Long>) obj;
	}

	public static void saveCategoryIds(ArrayList<Integer> list) {
		if (list == null) {
			return;
		}
		FileUtil.writeObject(cacheDir + File.separator + "category_ids.ser", list, false);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<Integer> loadCategoryIds() {
		Object obj = FileUtil.readObject(cacheDir + File.separator + "category_ids.ser");
		if (obj == null) {
			return null;
		}
		return (ArrayList<Integer>) obj;
	}

	/**
	 * Per-tab file name, e.g. tabId 3 gives emoticons_3.ser, which is the same name loadEmoticons
	 * builds.
	 */
	private static void saveEmoticons(int tabId, ArrayList<Emoticon> list) {
		if (list == null) {
			return;
		}

		final String file = cacheDir + File.separator + "emoticons_{KEY}.ser".replace("{KEY}", "" + tabId);
        Logger.debug(TAG, "writeEmoticons to " + file);

		FileUtil.writeObject(file, list, false);
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<Emoticon> loadEmoticons(int tabId) {
		final String file = cacheDir + File.separator + "emoticons_{KEY}.ser".replace("{KEY}", "" + tabId);
        Logger.debug(TAG, "readEmoticons from " + file);

		Object obj = FileUtil.readObject(file);
		if (obj == null) {
			return null;
		}

		return (ArrayList<Emoticon>) obj;
	}

	/**
	 * 用户或者设备关注的话题
	 */
	public final static String USER_OR_DEVICE_FOLLOWED_TOPIC_KEY = "user_or_device_followed_topic";

	public final void setUserOrDeviceFollowedTopic(Boolean localChecked) {
		editor.putBoolean(USER_OR_DEVICE_FOLLOWED_TOPIC_KEY, localChecked);
		editor.commit();
	}

	public final boolean isUserOrDeviceFollowedTopic() {
		// Defaults to true when the key was never written.
		return prefs.getBoolean(USER_OR_DEVICE_FOLLOWED_TOPIC_KEY, true);
	}

	/**
	 * Stores a long under any caller-chosen key in the same preferences file, so a key equal to
	 * one of the named constants overwrites that setting. getLong returns 0 for a missing key.
	 */
	public final void setLong(String key, long alarm){
		editor.putLong(key, alarm);
		editor.commit();
	}
	public final long getLong(String key) {
		return prefs.getLong(key, 0);
	}

	// --- task executor ---
	public static void runOnIoThread(Runnable runnable) {
		// Hands the runnable to the executor's IO task type and returns without waiting for it to
		// run.
		sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.IO, runnable);
	}
	// --- task executor ---

	// ------------------------- 网络日志 start -------------------------------//
	public String uploadXlogKey = "flag_upload_xlog";
	public final void setUploadX(boolean upLoadFlag){
		editor.putBoolean(uploadXlogKey,upLoadFlag );
		editor.commit();
	}
	public final boolean isUploadXlog() {
		return prefs.getBoolean(uploadXlogKey, false);
	}
	// ------------------------- 网络日志 end -------------------------------//
}
