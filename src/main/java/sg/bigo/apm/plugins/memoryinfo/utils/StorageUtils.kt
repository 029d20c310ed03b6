/*
 * Returns the free bytes in the app's external files directory. It returns -1 when external
 * storage is not mounted, when the directory is null, or when the StatFs query throws.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import android.os.Build
import android.os.Environment
import android.os.StatFs
import sg.bigo.apm.common.AppUtils

val sdcardRemainSize: Long
    get() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1
        }
        val sdDir = AppUtils.getContext().getExternalFilesDir(null)
        if (sdDir == null) {
            return -1
        }
        try {
            val stat = StatFs(sdDir.path)
            var blockSize: Long = 0
            var availableBlock: Long = 0
            // The long-returning getters exist from API 18. Older versions widen the int values
            // instead.
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = stat.blockSizeLong
                availableBlock = stat.availableBlocksLong
            } else {
                @Suppress("DEPRECATION")
                blockSize = stat.blockSize.toLong()
                @Suppress("DEPRECATION")
                availableBlock = stat.availableBlocks.toLong()
            }
            // For example, 1000 available blocks of 4096 bytes give 4,096,000 bytes.
            return availableBlock * blockSize
        } catch (e: Throwable) {
            return -1
        }
    }
