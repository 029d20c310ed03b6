/*
 * Keeps two boolean flags, both off by default, in the global preference file launch_pref for the
 * given environment.
 */
package com.yy.huanju.pref

import com.yy.huanju.pref.base.IPrefEnv
import com.yy.huanju.pref.base.PrefBooleanValue
import com.yy.huanju.pref.base.PrefFileGlobal

class LaunchPref(env: IPrefEnv) : PrefFileGlobal(env, "launch_pref") {
    var enabledMemoryInfo = PrefBooleanValue(this, "apm_memory_info_enable", false)
    var enabledDumpMemory = PrefBooleanValue(this, "apm_dump_memory_enable", false)
}
