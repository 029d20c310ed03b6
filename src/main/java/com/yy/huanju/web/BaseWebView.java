/*
 * Wraps the SDK WebView so that every URL passed to either loadUrl overload is rewritten before it
 * loads. getTransitUrl maps the URL through BigoServerConfigUtil, then through the WebSecurity URL
 * processor with a redirect prefix and host whitelist, then through ensureRedirectUrlParamEncode.
 * refreshCookieIfNeeded then makes sure a session cookie exists for the rewritten URL. An optional
 * JsManager, supplied through setJsEngine, is released when the view is detached.
 */
package com.yy.huanju.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.drarario.daily.OptionManager;
import com.tencent.smtt.sdk.WebView;
import com.yy.huanju.util.WebViewUtil;
import com.yy.huanju.utils.CookiesUtil;
import com.yy.sdk.util.BigoServerConfigUtil;

import java.net.URL;
import java.util.List;
import java.util.Map;

import sg.bigo.web.jsbridge.core.JsManager;
import sg.bigo.web.security.WebSecurity;
import com.drarario.daily.config.AppConfig;

class BaseWebView extends WebView {
    private static final String TAG = "BaseWebView";
    /**
     * Null until setJsEngine is called, so the lifecycle callbacks check it before use.
     */
    private JsManager jsEngine;

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BaseWebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void loadUrl(String uri) {
        // The URL is rewritten first so that the cookie check looks at the address that will
        // actually load.
        String url = getTransitUrl(uri);
        refreshCookieIfNeeded(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String uri, Map<String, String> extraHeaders) {
        String url = getTransitUrl(uri);
        refreshCookieIfNeeded(url);
        super.loadUrl(url, extraHeaders);
    }

    private void refreshCookieIfNeeded(String uri) {
        // A session cookie is set only when none is stored for this URL, and only if OptionManager
        // has a non-empty value to set.
        if (TextUtils.isEmpty(CookiesUtil.getCookies(uri))) {
            String str = OptionManager.getInstance().getUrl();
            if (!TextUtils.isEmpty(str)) {
                CookiesUtil.setUserSessionCookie(str);
            }
        }
        if (AppConfig.DEBUG) {
            try {
                new URL(uri).getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The raw URI goes through toBigoWebUrl, and prefixUrl receives it together with the redirect
     * prefix and the host whitelist; the result then has its redirect parameter encoded.
     */
    private String getTransitUrl(String uri) {
        String redirectUrl = BigoServerConfigUtil.toBigoWebUrl(WebViewUtil.REDIRECT_URL_PREFIX);
        return WebViewUtil.ensureRedirectUrlParamEncode(
                WebSecurity.getInstance().urlProcessor
                        .prefixUrl(
                                BigoServerConfigUtil.toBigoWebUrl(uri),
                                redirectUrl,
                                WebViewUtil.getHostWhitelist()
                        )
        );
    }

    @Override
    protected void onAttachedToWindow() {
        JsManager jsManager = this.jsEngine;
        if (jsManager != null) {
            jsManager.destroy();
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // The engine is released before the parent tears down, and only if one was set.
        JsManager jsManager = this.jsEngine;
        if (jsManager != null) {
            jsManager.release();
        }
        super.onDetachedFromWindow();
    }

    public void setJsEngine(JsManager jsManager) {
        this.jsEngine = jsManager;
    }
}
