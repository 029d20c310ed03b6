/*
 * Declares top-level hooks for native and Java crash events, both with empty bodies.
 */
package com.drarario.daily

fun reportNativeCrashEvent(path: String, crashThreadName: String) {
}

fun reportJavaCrashEvent(thread: Thread, throwable: Throwable) {
}
