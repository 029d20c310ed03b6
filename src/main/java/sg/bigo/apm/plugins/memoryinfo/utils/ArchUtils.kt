package sg.bigo.apm.plugins.memoryinfo.utils

import android.os.Build
import android.os.Process

object ArchUtils {

    /**
     * Whether this process runs as a 64-bit process.
     */
    @JvmStatic
    fun is64Bit(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Process.is64Bit()
        } else {
            System.getProperty("os.arch")?.contains("64") ?: false
        }
    }
}
