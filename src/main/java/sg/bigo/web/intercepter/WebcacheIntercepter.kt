/*
 * Returns the WebCache singleton's stored response for a resource, looked up by page and resource
 * URL.
 */
package sg.bigo.web.intercepter

import android.webkit.WebResourceResponse
import sg.bigo.web.webcache.core.WebCache

class WebcacheIntercepter {

  fun getResponse(pageUrl: String, resUrl: String): WebResourceResponse? {
    return WebCache.getInstance().getCachedResponse(pageUrl, resUrl)
  }

}
