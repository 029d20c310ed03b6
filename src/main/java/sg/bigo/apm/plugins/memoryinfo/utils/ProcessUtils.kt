/*
 * Reports whether the current process is 64-bit. The answer is computed once and cached by a lazy
 * delegate, which the public getter reads. On API 23 and above it asks the platform directly. On
 * API 21–22 it checks where the class loader resolves the art library. Below 21 the result stays
 * false.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import android.os.Build
import sg.bigo.apm.common.AppUtils
import sg.bigo.common.AppContext

object ProcessUtils {

    private val is64BitLazy: Boolean by lazy {
        var is64Bit = false
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                is64Bit = android.os.Process.is64Bit()
            } else if (Build.VERSION.SDK_INT >= 21) {
                is64Bit = isArt64()
            }
        } catch (e: Throwable) {
            // Any failure leaves the cached result false, and the stack trace is printed only
            // outside release builds.
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
        }
        is64Bit
    }

    val is64Bit2: Boolean
        get() = is64BitLazy

    //art 库一定是 64bit 或者 32bit 的, 所以可以用来判断进程
    private fun isArt64(): Boolean {
        var is64Bit = false
        try {
            val loadLibraryMethod =
                ClassLoader::class.java.getDeclaredMethod(
                    "findLibrary",
                    String::class.java
                )
            loadLibraryMethod.isAccessible = true
            val context = AppUtils.getContext()
            val `object` = loadLibraryMethod.invoke(context.classLoader, "art")
            // A resolved path containing lib64 means the 64-bit runtime library was loaded.
            if (`object` != null && `object` is String) {
                is64Bit = (`object`).contains("lib64")
            }
            return is64Bit
        } catch (e: Throwable) {
            if (!AppContext.isRelease()) {
                e.printStackTrace()
            }
            // If reflection throws, the result falls back to whether any supported ABI names
            // arm64. That describes the device rather than the running process.
            is64Bit = if (Build.VERSION.SDK_INT >= 21) {
                @Suppress("SpellCheckingInspection")
                Build.SUPPORTED_ABIS.any { it.contains("arm64") }
            } else {
                @Suppress("DEPRECATION")
                Build.CPU_ABI.contains("arm64")
            }
        }
        return is64Bit
    }
}
