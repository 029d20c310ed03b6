package sg.bigo.apm.plugins.memoryinfo.utils

import android.os.Environment
import android.os.StatFs

object StorageUtils {

    /**
     * Free bytes on external storage, or 0 when it is not mounted or cannot be read.
     */
    val sdCardRemainSize: Long
        get() = try {
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                val stat = StatFs(Environment.getExternalStorageDirectory().path)
                stat.availableBlocksLong * stat.blockSizeLong
            } else {
                0L
            }
        } catch (e: Throwable) {
            0L
        }
}
