package sg.bigo.apm.common

import sg.bigo.common.AppContext
import sg.bigo.log.Logger

private const val TAG = "ExceptionUtils"

/**
 * Installs [handler] as the default uncaught exception handler; the previous default handler is still called afterwards
 */
fun attachUncaughtExceptionHandler(handler: Thread.UncaughtExceptionHandler) {
    // The previous default is captured before replacing it, so each call adds another layer to the
    // chain.
    val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, e: Throwable) {
            try {
                handler.uncaughtException(thread, e)
            } catch (ex: Throwable) {
                // If the handler itself throws, its failure is only logged, and the previous
                // handler still receives the original exception.
                try {
                    Logger.error(TAG, "crash on handling uncaught exception: ${ex.message}")
                } finally {
                    // This runs in finally so the previous handler is reached even if logging
                    // throws.
                    previousHandler?.uncaughtException(thread, e)
                }
                // Returning here stops the previous handler from being called a second time.
                return
            }
            previousHandler?.uncaughtException(thread, e)
        }
    })
}

/**
 * given [block] run with try catch
 *
 * @param block safe block
 */
inline fun runSafely(block: () -> Unit) {
    try {
        block.invoke()
    } catch (e: Throwable) {
        // Every Throwable, including Errors, is swallowed; the stack trace is printed only in
        // non-release builds.
        if (!AppContext.isRelease()) {
            e.printStackTrace()
        }
    }
}

/**
 * given fallback [block] run with try catch, return fallback value when exception
 *
 * @param block safe block
 * @param fallback fallback value closure
 * @return result of [block], or of [fallback] when exception
 */
inline fun <R> runSafely(fallback: () -> R, block: () -> R): R {
    return try {
        block.invoke()
    } catch (e: Throwable) {
        if (!AppContext.isRelease()) {
            e.printStackTrace()
        }
        // The fallback runs only after the block throws, and an exception from the fallback itself
        // is not caught.
        fallback()
    }
}

/**
 * given [block] run with try catch
 *
 * @param block safe block
 */
inline fun <T> T.runSafely(block: T.() -> Unit) {
    try {
        this.block()
    } catch (e: Throwable) {
        if (!AppContext.isRelease()) {
            e.printStackTrace()
        }
    }
}

/**
 * given fallback [block] run with try catch, return fallback value when exception
 *
 * @param block safe block
 * @param fallback fallback value closure
 * @return result of [block], or of [fallback] when exception
 */
inline fun <T, R> T.runSafely(fallback: () -> R, block: T.() -> R): R {
    return try {
        this.block()
    } catch (e: Throwable) {
        if (!AppContext.isRelease()) {
            e.printStackTrace()
        }
        fallback()
    }
}

/**
 * with try catch only in release build
 *
 * @param block safe block
 */
inline fun runSafelyInRelease(block: () -> Unit) {
    if (AppContext.isRelease()) {
        runSafely(block)
    } else {
        // Non-release builds have no catch, so failures propagate to the caller.
        block.invoke()
    }
}

/**
 * with try catch only in release build
 *
 * @param block safe block
 * @param fallback fallback value closure
 * @return result of [block], or of [fallback] when exception
 */
inline fun <R> runSafelyInRelease(fallback: () -> R, block: () -> R): R {
    if (AppContext.isRelease()) {
        return runSafely(fallback, block)
    } else {
        return block.invoke()
    }
}

/**
 * given [block] run with try catch, return [fallback] when exception
 *
 * @param block safe block
 * @param fallback fallback value
 */
inline fun <R> runSafely(fallback: R, block: () -> R): R {
    // The fallback value is evaluated before the block runs, whether or not the block throws.
    var result = fallback
    try {
        result = block.invoke()
    } catch (e: Throwable) {
        if (!AppContext.isRelease()) {
            e.printStackTrace()
        }
    }
    return result
}

/**
 * given [block] run with try catch, return [fallback] when exception
 *
 * @param block safe block
 * @param fallback fallback value
 */
inline fun <T, R> T.runSafely(fallback: R, block: T.() -> R): R {
    var result = fallback
    try {
        result = this.block()
    } catch (e: Throwable) {
        if (!AppContext.isRelease()) {
            e.printStackTrace()
        }
    }
    return result
}

/**
 * with try catch only in release build, return [fallback] when exception
 *
 * @param block safe block
 * @param fallback fallback value
 */
inline fun <R> runSafelyInRelease(fallback: R, block: () -> R): R {
    if (AppContext.isRelease()) {
        return runSafely(fallback, block)
    } else {
        return block.invoke()
    }
}
