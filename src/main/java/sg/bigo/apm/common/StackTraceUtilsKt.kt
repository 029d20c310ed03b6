/*
 * Turns stack frames into text through two module-level builders. getHashTag passes frames to one
 * shared StackTraceDefaultHashGenerator to get a grouping key. getStackTrace renders each frame as
 * "class.method(location)". Each function reuses a single StringBuilder that is cleared at the
 * start of every call.
 */
@file:JvmName("StackTraceUtilsKt")

package sg.bigo.apm.common

import android.text.TextUtils

private val hashGenerator = StackTraceDefaultHashGenerator()

/**
 * 此方法复用同一个hashBuilder，不是线程安全的
 */
fun getHashTag(stackTraceElements: Array<out StackTraceElement?>?): String {
    return hashGenerator.generate(stackTraceElements)
}

private val stackBuilder = StringBuilder(1024)

fun getStackTrace(stackTraceElements: Array<out StackTraceElement?>?): String {
    if (stackTraceElements == null) {
        return ""
    }
    stackBuilder.setLength(0)
    for (stackElement in stackTraceElements) {
        if (stackElement != null) {
            stackBuilder.append(stackElement.className)
            stackBuilder.append('.')
            stackBuilder.append(stackElement.methodName)
            if (stackElement.isNativeMethod) {
                stackBuilder.append("(Native Method)")
            } else {
                val fileName = stackElement.fileName
                if (fileName == null) {
                    stackBuilder.append("(Unknown Source)")
                } else {
                    val lineNumber = stackElement.lineNumber
                    stackBuilder.append('(')
                    stackBuilder.append(fileName)
                    // A negative line number leaves out the ":n" part, so the location is just
                    // "(B.kt)".
                    if (lineNumber >= 0) {
                        stackBuilder.append(':')
                        stackBuilder.append(lineNumber)
                    }
                    stackBuilder.append(')')
                }
            }
            stackBuilder.append("\r\n")
        }
    }
    return stackBuilder.toString()
}
