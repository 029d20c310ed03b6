/*
 * Base for handlers through which a web page registers an observer against a URL. Native code
 * calls isNeedNotifyWebView to check whether any registration in mParams carries that URL in its
 * url field. It then calls notifyEvent to resolve every matching observer with a JSON payload. The
 * activation hooks do nothing.
 */
package com.yy.huanju.webcomponent.jsnativemethod

import com.yy.huanju.webcomponent.jsbridge.IWebComponentProvider
import org.json.JSONObject
import sg.bigo.web.jsbridge.core.BaseJsHandler

abstract class JSNativeNotifyForUrlBase(val webComponentProvider: IWebComponentProvider?) : BaseJsHandler() {

    override fun onActive() {}

    override fun onInactive() {}

    /**
     * Returns at the first registration whose url field equals the given URL. A null URL or no
     * registrations gives false.
     */
    fun isNeedNotifyWebView(url: String?): Boolean {
        if (url != null && mParams != null && !mParams.isEmpty()) {
            for ((key) in mParams) {
                val urlTemp = key.optString("url")
                if (url == urlTemp) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Every matching observer is resolved, not only the first one. An empty URL is skipped here,
     * although isNeedNotifyWebView accepts it.
     */
    fun notifyEvent(notifyJson: JSONObject?, url: String?) {
        if (url != null && !url.isEmpty() && mParams != null && !mParams.isEmpty()) {
            for ((key, value) in mParams) {
                val urlTemp = key.optString("url")
                if (url == urlTemp) {
                    value.onResolve(notifyJson)
                }
            }
        }
    }
}
