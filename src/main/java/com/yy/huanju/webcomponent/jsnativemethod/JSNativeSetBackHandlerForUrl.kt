/*
 * Registers the setBackHandlerForUrl call name, relying on the base class for URL matching and
 * observer notification.
 */
package com.yy.huanju.webcomponent.jsnativemethod

import com.yy.huanju.webcomponent.jsbridge.IWebComponentProvider

class JSNativeSetBackHandlerForUrl(provider : IWebComponentProvider?)
    : JSNativeNotifyForUrlBase(provider) {
    override fun getName(): String {
        return "setBackHandlerForUrl"
    }
}
