/*
 * Declares the remote settings read by the app: a minimum supported version, the APK download link
 * with its update-prompt title and message, and two memory-monitoring switches. Each getter
 * corresponds to one key constant. The generated implementation stores values under these keys and
 * returns 0, an empty string or false for any key never received.
 */
package com.yy.huanju.config

import com.a.a.a.a.a.Settings
import com.velverex.model.api.ISettings

/**
 * The storageKey value also appears inside the SharedPreferences key names that updateSettings
 * uses for this interface's version and token.
 */
@Settings(storageKey = "app_config_settings")
interface DraraRioAppConfigSettings : ISettings {

    companion object {
        /**
         * The key strings must match the field names in the settings JSON, because updateSettings
         * looks them up there directly.
         */
        const val KEY_MINI_SUPPORT_VERSION = "key_mini_support_version"

        // 下载地址
        const val KEY_DOWNLOAD_APK_URL = "key_download_apk_url"

        /**
         * 更新提示文案
         */
        const val KEY_DOWNLOAD_APK_MESSAGE = "key_download_apk_message"

        /**
         * 更新提示标题
         */
        const val KEY_DOWNLOAD_APK_TITLE = "key_download_apk_title"

        //apm dump memory 开关
        const val KEY_APM_DUMP_MEMORY_CONFIG = "apm_dump_memory_config"

        //apm memory info 开关
        const val KEY_APM_MEMORY_INFO_CONFIG = "apm_memory_info_config"
    }

    fun getMiniSupportVersionSettingsConfig(): Int

    fun getDownLoadUrlSettingsConfig(): String

    fun getDownloadApkTitleSettingsConfig(): String

    fun getDownloadApkMessageSettingsConfig(): String

    fun getEnabledDumpMemory(): Boolean

    fun getEnabledMemoryInfo(): Boolean
}
