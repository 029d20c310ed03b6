package sg.bigo.apm.plugins.trace.matrix

/**
 * Settings of MethodTracePlugin: frames longer than frameThreshold ms are traced, at most
 * dailyLimit slow-method reports are sent a day and at most stackLimit for one stack.
 */
class MethodTraceConfig(builder: Builder) {

    class Builder {
        var debug: Boolean = false
        var frameThreshold: Long = 700L
        var dailyLimit: Int = 20
        var stackLimit: Int = 3
    }

    val debug: Boolean = builder.debug
    val frameThreshold: Long = builder.frameThreshold
    val dailyLimit: Int = builder.dailyLimit
    val stackLimit: Int = builder.stackLimit
}
