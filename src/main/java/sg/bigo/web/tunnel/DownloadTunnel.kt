package sg.bigo.web.tunnel

import sg.bigo.web.agency.HttpResult
import sg.bigo.web.ajax.stat.WebRequestStat

/**
 * How the web SDK fetches resources and ajax calls for the WebView: a blocking GET and an
 * asynchronous POST that answers through a ResponseCallback.
 */
interface DownloadTunnel {
    fun download(url: String?, headers: Map<String, String>?, webRequestStat: WebRequestStat): HttpResult?

    fun downloadAsync(
        url: String?,
        headers: Map<String, String>?,
        body: ByteArray?,
        webRequestStat: WebRequestStat,
        callback: ResponseCallback
    )
}
