/*
 * Expires cookies before an authorization page opens, so an earlier login is not reused. Given a
 * URL, it overwrites each cookie visible for that URL with an empty, already expired value.
 * Without a URL it removes all cookies. Both paths end with a flush.
 */
package com.yy.huanju.login.thirdparty.yyoauth.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

/**
 * 授权网页的网络辅助：打开授权页前清掉该域名下的旧 Cookie，保证重新登录。
 */
public class NetworkHelper {

    private static final String EXPIRED = "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT";

    public static void clearCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (TextUtils.isEmpty(url)) {
            cookieManager.removeAllCookie();
            cookieManager.flush();
            return;
        }
        String cookies = cookieManager.getCookie(url);
        if (!TextUtils.isEmpty(cookies)) {
            for (String cookie : cookies.split(";")) {
                int eq = cookie.indexOf('=');
                // Each segment split on ';' keeps only its name, so "a=1; b=2" expires a and b.
                String name = (eq >= 0 ? cookie.substring(0, eq) : cookie).trim();
                if (!name.isEmpty()) {
                    cookieManager.setCookie(url, name + EXPIRED);
                }
            }
        }
        cookieManager.flush();
    }
}
