package sg.bigo.apm.common

/**
 * Turns a sampled stack into the tag that groups equal blocks.
 */
interface BlockHashGenerator {
    fun generate(stackTraceElements: Array<out StackTraceElement?>?): String
}
