/*
 * Backs the settings interface with a key-value storage: updateSettings copies values from a
 * SettingsData payload into mStorage and records the payload's token, and the getters read them
 * back. When updateSettings is given null, two SharedPreferences entries decide whether to load
 * the cached payload instead: a per-interface version number and the token last applied. A key is
 * written only when the payload contains it, so stored values persist across updates until a later
 * payload overwrites them.
 */
package com.yy.huanju.config

import com.velverex.model.SettingsData
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

/**
 * Each getter reports its key to mExposedManager, then reads mStorage, falling back to 0, empty
 * string or false when mStorage.contains returns false.
 */
class `DraraRioAppConfigSettings$$Impl`(private val mStorage: com.a.a.a.a.Storage) :
        DraraRioAppConfigSettings {
    private val mStickySettings = ConcurrentHashMap<String, Any>()
    private val mTransientSettings = ConcurrentHashMap<String, Any>()
    private val mCachedSettings = ConcurrentHashMap<String, Any>()
    /**
     * create returns null for every requested class.
     */
    private val mInstanceCreator = object : com.a.a.a.c.InstanceCreator {
        override fun <T : Any?> create(clazz: Class<T>?): T? {
            return null
        }

    }
    /**
     * The getters call markExposed before checking storage, so a key counts as exposed as soon as
     * it is read, even if no value was ever stored for it.
     */
    private val mExposedManager = com.a.a.a.a.b.ExposedManager.getInstance(com.velverex.internal.ContextHolder.getContext())

    override fun getMiniSupportVersionSettingsConfig(): Int {
        mExposedManager.markExposed(DraraRioAppConfigSettings.KEY_MINI_SUPPORT_VERSION)
        return if (mStorage.contains(DraraRioAppConfigSettings.KEY_MINI_SUPPORT_VERSION)) {
            mStorage.getInt(DraraRioAppConfigSettings.KEY_MINI_SUPPORT_VERSION)
        } else 0
    }

    override fun getDownLoadUrlSettingsConfig(): String {
        mExposedManager.markExposed(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_URL)
        return if (mStorage.contains(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_URL)) {
            mStorage.getString(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_URL)
        } else ""
    }

    override fun getDownloadApkTitleSettingsConfig(): String {
        mExposedManager.markExposed(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_TITLE)
        return if (mStorage.contains(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_TITLE)) {
            mStorage.getString(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_TITLE)
        } else ""
    }

    override fun getDownloadApkMessageSettingsConfig(): String {
        mExposedManager.markExposed(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_MESSAGE)
        return if (mStorage.contains(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_MESSAGE)) {
            mStorage.getString(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_MESSAGE)
        } else ""
    }

    override fun getEnabledDumpMemory(): Boolean {
        mExposedManager.markExposed(DraraRioAppConfigSettings.KEY_APM_DUMP_MEMORY_CONFIG)
        return if (mStorage.contains(DraraRioAppConfigSettings.KEY_APM_DUMP_MEMORY_CONFIG)) {
            mStorage.getBoolean(DraraRioAppConfigSettings.KEY_APM_DUMP_MEMORY_CONFIG)
        } else false
    }

    override fun getEnabledMemoryInfo(): Boolean {
        mExposedManager.markExposed(DraraRioAppConfigSettings.KEY_APM_MEMORY_INFO_CONFIG)
        return if (mStorage.contains(DraraRioAppConfigSettings.KEY_APM_MEMORY_INFO_CONFIG)) {
            mStorage.getBoolean(DraraRioAppConfigSettings.KEY_APM_MEMORY_INFO_CONFIG)
        } else false
    }

    /**
     * With a non-null argument the payload is applied directly. With null, the cached payload is
     * used only when VERSION differs from the stored version or when this interface's stored token
     * differs from the latest update token. Otherwise nothing is written.
     */
    override fun updateSettings(settingsData: SettingsData?) {
        var data = settingsData
        val prefs = com.a.a.a.c.SettingsMetaInfo.getInstance(com.velverex.internal.ContextHolder.getContext())
        if (data == null) {
            // The default of 0 never equals VERSION, so on the first null call the version is
            // saved and the cached payload is loaded once. Later null calls skip this branch until
            // VERSION changes.
            if (VERSION != prefs.sharedPreferences.getInt("key_prefix_version_app_config_settings_com.yy.huanju.config.DraraRioAppConfigSettings", 0)) {
                prefs.sharedPreferences.edit().putInt("key_prefix_version_app_config_settings_com.yy.huanju.config.DraraRioAppConfigSettings", VERSION).apply()
                data = com.velverex.internal.SettingsDataCache.getInstance(com.velverex.internal.ContextHolder.getContext()).get("")
            } else if (prefs.sharedPreferences.getString("app_config_settings_com.yy.huanju.config.DraraRioAppConfigSettings", "") != prefs.sharedPreferences.getString(com.a.a.a.c.SettingsMetaInfo.storageKey("key_latest_update_token", ""), "")) {
                // Reached when the version matches. For example, a stored token "t1" and a latest
                // token "t2" reload from the cache, while "t2" and "t2" leave data null and the
                // method does nothing.
                data = com.velverex.internal.SettingsDataCache.getInstance(com.velverex.internal.ContextHolder.getContext()).get("")
            }
        }
        // A cache lookup can also return null, in which case nothing is written and the stored
        // token stays unchanged.
        if (data != null) {
            val mobJson = data.settings
            // If the payload has no settings object, no values are copied, but storage is still
            // applied and the token is still recorded.
            if (mobJson != null) {
                // A key missing from the JSON leaves its previously stored value in place rather
                // than resetting it to the getter default.
                if (mobJson.has(DraraRioAppConfigSettings.KEY_MINI_SUPPORT_VERSION))
                    mStorage.putInt(DraraRioAppConfigSettings.KEY_MINI_SUPPORT_VERSION, mobJson.optInt(DraraRioAppConfigSettings.KEY_MINI_SUPPORT_VERSION))
                if (mobJson.has(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_URL))
                    mStorage.putString(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_URL, mobJson.optString(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_URL))
                if (mobJson.has(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_TITLE))
                    mStorage.putString(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_TITLE, mobJson.optString(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_TITLE))
                if (mobJson.has(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_MESSAGE))
                    mStorage.putString(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_MESSAGE, mobJson.optString(DraraRioAppConfigSettings.KEY_DOWNLOAD_APK_MESSAGE))
                if (mobJson.has(DraraRioAppConfigSettings.KEY_APM_DUMP_MEMORY_CONFIG))
                    mStorage.putBoolean(DraraRioAppConfigSettings.KEY_APM_DUMP_MEMORY_CONFIG, com.a.a.a.c.JsonUtil.getBoolean(mobJson, DraraRioAppConfigSettings.KEY_APM_DUMP_MEMORY_CONFIG))
                if (mobJson.has(DraraRioAppConfigSettings.KEY_APM_MEMORY_INFO_CONFIG))
                    mStorage.putBoolean(DraraRioAppConfigSettings.KEY_APM_MEMORY_INFO_CONFIG, com.a.a.a.c.JsonUtil.getBoolean(mobJson, DraraRioAppConfigSettings.KEY_APM_MEMORY_INFO_CONFIG))
            }
            // Applies all queued puts together, after every present key has been written.
            mStorage.apply()
            val latestUpdateToken = data.token
            // This is the entry compared with the latest update token in the null branch. Once the
            // token matches, repeated null calls stop reloading the cache.
            prefs.sharedPreferences.edit().putString("app_config_settings_com.yy.huanju.config.DraraRioAppConfigSettings", latestUpdateToken).apply()
        }
    }

    companion object {

        /**
         * The stored copy of this constant is compared against it. Changing the value makes the
         * next null update reload from the cache once.
         */
        private const val VERSION = -962175696
        private val GSON = Gson()
    }
}
