/*
 * Declares one filter hook that returns an integer result.
 */
package sg.bigo.web.tunnel

interface DownloadFilter {
    fun filter(): Int
}
