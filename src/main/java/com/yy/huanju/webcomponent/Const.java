/*
 * Shared constants: the log-tag prefix for web components and the blank page address.
 */
package com.yy.huanju.webcomponent;

public class Const {
    public static final String WEBVIEW_LOG_TAG_PRE = "webview_";

    /**
     * 空白页
     */
    public static final String BLANK_PAGE = "about:blank";
}
