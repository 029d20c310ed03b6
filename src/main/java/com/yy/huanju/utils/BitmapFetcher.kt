package com.yy.huanju.utils

import android.graphics.Bitmap
import sg.bigo.common.ScreenUtils

/**
 * Loads a network image as a square bitmap of the given size in dp. The callback runs on the UI
 * thread and gets null for an empty url or a failed load (see FetchBitmapUtil).
 */
object BitmapFetcher {

    @JvmStatic
    fun getBitmap(sizeDp: Float, url: String?, callback: (Bitmap?) -> Unit) {
        val sizePx = ScreenUtils.dpToPx(sizeDp)
        FetchBitmapUtil.fetchBitmap(url, sizePx, sizePx) { bitmap -> callback(bitmap) }
    }
}
