package sg.bigo.web.tunnel

import sg.bigo.web.intercepter.TUNNEL_HTTP

/**
 * Picks the tunnel for a request. This SDK fetches only over plain HTTP (DefaultDownTunnel), so
 * every request goes to TUNNEL_HTTP.
 */
class DefaultDownloadFilter : DownloadFilter {
    override fun filter(): Int = TUNNEL_HTTP
}
