/*
 * Extensions that write the receiver string to the Android log at error or warning level, with a
 * tag that defaults to "WebKit".
 */
package sg.bigo.web.utils

import android.util.Log

// 调试日志不输出
fun String.logDebug(tag: String? = "WebKit") {
}

fun String.logError(tag: String? = "WebKit") {
    Log.e(tag, this)
}

fun String.logWarning(tag: String? = "WebKit") {
    Log.w(tag, this)
}
