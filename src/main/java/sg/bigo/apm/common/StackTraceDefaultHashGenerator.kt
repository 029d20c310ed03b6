/*
 * Builds a grouping key for a stack trace by joining the method names of its top frames, each
 * followed by "$". How many frames are used depends on which known pattern the top frame's
 * "class.method" text contains, with four as the default. The key is built in one StringBuilder
 * that is kept on the instance and cleared at the start of each call.
 */
package sg.bigo.apm.common

import android.text.TextUtils

class StackTraceDefaultHashGenerator : BlockHashGenerator {

    companion object {
        private const val TAG_NATIVE_LOAD = "nativeLoad"
        private const val TAG_LOAD_LIBRARY0 = "loadLibrary0"
        private const val TAG_DO_LOAD = "Runtime.doLoad"
        private const val TAG_TRANSACT_NATIVE = "android.os.BinderProxy.transactNative"
        private const val TAG_XLOG_WRITE = "Xlog.logWrite2"
        private const val TAG_OBJECT_WAIT = "java.lang.Object.wait"
        private const val TAG_POSIX = "libcore.io.Posix."
        private const val TAG_OPEN_XML_BLOCKASSET = "AssetManager.openXmlBlockAsset"
        private const val TAG_POSIX_SYNC = "libcore.io.Posix.fsync"
    }

    /**
     * Kept for the life of the instance and cleared on each generate call; toString copies its
     * content into the returned key.
     */
    private val hashBuilder = StringBuilder(128)


    override fun generate(stackTraceElements: Array<out StackTraceElement?>?): String {
        // Null or empty input gives an empty key, and so does a null first frame, even when later
        // frames exist.
        if (stackTraceElements == null || stackTraceElements.isEmpty()) return ""

        val topElement = stackTraceElements[0] ?: return ""
        val tagLine = "${topElement.className}.${topElement.methodName}"

        val hashDepth = getHashDepth(tagLine)
        hashBuilder.setLength(0)
        // Example: a top frame of java.lang.Object.wait gives depth 13, but a three-frame trace
        // stops at the size check and yields "wait$run$main$". A null frame inside the range adds
        // nothing but still uses up one step of the depth.
        for (i in 0 until hashDepth) {
            if (i >= stackTraceElements.size) {
                break
            }
            stackTraceElements[i]?.apply {
                hashBuilder.append(methodName).append("$")
            }
        }
        return hashBuilder.toString()
    }

    private fun getHashDepth(tagLine: String): Int =
            when {
                TextUtils.isEmpty(tagLine) -> {
                    4
                }
                // Branches are checked in order and the first match wins, so a line containing
                // several patterns gets the depth of the earliest branch.
                tagLine.contains(TAG_NATIVE_LOAD)
                        || tagLine.contains(TAG_LOAD_LIBRARY0)
                        || tagLine.contains(TAG_DO_LOAD) -> {
                    9
                }
                tagLine.contains(TAG_TRANSACT_NATIVE) -> {
                    5
                }
                tagLine.contains(TAG_XLOG_WRITE) -> {
                    7
                }
                tagLine.contains(TAG_OBJECT_WAIT) -> {
                    13
                }
                // fsync lines are excluded here so that they reach the later branch with depth 11
                // instead of matching the general Posix prefix and getting 6.
                tagLine.contains(TAG_POSIX) && !tagLine.contains(TAG_POSIX_SYNC) -> {
                    6
                }
                tagLine.contains(TAG_OPEN_XML_BLOCKASSET) -> {
                    10
                }
                tagLine.contains(TAG_POSIX_SYNC) -> {
                    11
                }
                else -> 4
            }
}
