/*
 * Converts a byte count to whole kilobytes by truncating division, so 1536 bytes gives 1.
 */
package sg.bigo.apm.hprof

private inline fun bytesToKB(bytes: Long): Long = bytes / 1024L
