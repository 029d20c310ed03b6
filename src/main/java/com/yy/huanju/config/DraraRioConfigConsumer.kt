/*
 * Copies the two memory-monitoring switches from the settings object obtained through
 * SettingsLoader into the launch preferences. DraraRioConfigInitHelper.doAfterConfigUpdated calls
 * it after each settings update.
 */
package com.yy.huanju.config

import com.velverex.store.loader.SettingsLoader
import com.yy.huanju.pref.AppPref

private const val TAG = "DraraRioConfigConsumer"

fun handleSettingConfigsUpdate() {
    val draraRioAppConfigSettings: DraraRioAppConfigSettings = SettingsLoader.obtain(DraraRioAppConfigSettings::class.java) as DraraRioAppConfigSettings
    AppPref.launchPref().enabledDumpMemory.set(draraRioAppConfigSettings.getEnabledDumpMemory())
    AppPref.launchPref().enabledMemoryInfo.set(draraRioAppConfigSettings.getEnabledMemoryInfo())
}
