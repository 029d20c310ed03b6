package sg.bigo.apm

/**
 * Crash state of the app, stamped onto every dispatched event.
 */
class APMStatus {
    @Volatile
    var lastJavaCrash: Throwable? = null

    @Volatile
    var lastNativeCrash: Boolean = false

    val isJavaCrashed: Boolean
        get() = lastJavaCrash != null

    val isNativeCrashed: Boolean
        get() = lastNativeCrash
}
