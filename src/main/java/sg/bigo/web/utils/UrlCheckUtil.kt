/*
 * URL host helpers. Two of them test a host against a set of domains, and the third rewrites a URL
 * with the SDK's replacement mapping when that mapping is enabled.
 */
package sg.bigo.web.utils

import android.net.Uri
import sg.bigo.web.WebViewSDK

object UrlCheckUtil {
    @JvmStatic
    fun isSecondLevelDomainListed(list: Set<String>, url: String): Boolean {
        // Only the last two host labels are compared, with an exact, case-sensitive match:
        // "a.b.example.com" checks "example.com". A missing or single-label host returns false.
        val host = Uri.parse(url).host
        if (host != null) {
            val split = host.split(".")
            val lastTwo = if (split.size > 1) {
                "${split[split.size - 2]}.${split[split.size - 1]}"
            } else null
            if (lastTwo != null) {
                return list.contains(lastTwo)
            }
        }
        return false
    }

    @JvmStatic
    fun hostContainsAny(list: Set<String>, url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        for (s in list) {
            if (s.isEmpty()) {
                continue
            }
            val suffix = if (s.startsWith(".")) s else ".$s"
            if (host.equals(s, ignoreCase = true) || host.endsWith(suffix, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun replaceUrl(url: String): String {
        if (!WebViewSDK.INSTANC.isEnableReplace()) {
            return url
        }
        var result = url
        try {
            val host = Uri.parse(url).host ?: return url
            // The first key, in map iteration order, that appears in the host wins. replace then
            // changes every occurrence of it across the whole URL, path and query included.
            for ((key, value) in WebViewSDK.INSTANC.getReplaceMapping()) {
                if (host.contains(key)) {
                    result = result.replace(key, value)
                    break
                }
            }
        } catch (ignore: Exception) {
        }
        return result
    }
}
