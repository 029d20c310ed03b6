/*
 * Writes, reads and clears WebView cookies through the com.tencent.smtt.sdk CookieManager, and
 * builds Set-Cookie style strings. setUserSessionCookie walks the static DOMAINS set, has
 * CookieValue render one cookie named "s" per domain, and hands each one to setCookies, which
 * stores it and then persists it; an empty token goes to removeAll instead. DOMAINS is shared
 * mutable state: addDomain grows it, and later session writes cover the added domain too. The two
 * setAcceptThirdPartyCookies overloads cover the system WebView and the smtt WebView separately.
 */
package com.yy.huanju.utils;

import android.os.Build;
import android.text.TextUtils;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.util.DeviceUtil;
import com.drarario.daily.util.Logger;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class CookiesUtil {
    private static final String TAG = "CookiesUtil";

    /**
     * Each host is stored both bare and with a leading dot, so a session cookie is written once
     * for each form.
     */
    private static final Set<String> DOMAINS = new HashSet<>();

    static {
        DOMAINS.add("domain-one.example");
        DOMAINS.add("." + "domain-one.example");

        DOMAINS.add("domain-two.example");
        DOMAINS.add("." + "domain-two.example");

        DOMAINS.add("domain-three.example");
        DOMAINS.add("." + "domain-three.example");

        DOMAINS.add("domain-four.example");
        DOMAINS.add("." + "domain-four.example");

        DOMAINS.add("domain-five.example");
        DOMAINS.add("." + "domain-five.example");

        DOMAINS.add("domain-six.example");
        DOMAINS.add("." + "domain-six.example");

        DOMAINS.add("domain-seven.example");
        DOMAINS.add("." + "domain-seven.example");

        DOMAINS.add("domain-eight.example");
        DOMAINS.add("." + "domain-eight.example");
    }

    /**
     * Only adds to the shared set; cookies already written are not rewritten until
     * setUserSessionCookie runs again.
     */
    public static void addDomain(String domain) {
        DOMAINS.add(domain);
    }

    /**
     * A null or empty token clears every cookie, session ones included, instead of writing an
     * empty value.
     */
    public static void setUserSessionCookie(String st) {
        if (TextUtils.isEmpty(st)) {
            removeAll();
            return;
        }
        for (String domain : DOMAINS) {
            // The domain string also serves as the url argument of setCookies, so the cookie is
            // stored under that host.
            String cookie = new CookieValue("s", st, domain).createCookie();
            setCookies(domain, cookie);
        }
    }

    /**
     * A null or empty cookie string is ignored without touching the manager.
     */
    public static void setCookies(String url, String cookie) {
        if (cookie == null || cookie.isEmpty()) return;

        // CookieSyncManager is created on each call because the older-platform branch below calls
        // its getInstance.
        CookieSyncManager.createInstance(AppContextHolder.appContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        Logger.debug(TAG, "setCookie: url -> " + url);
        // Only lengths are logged, never the cookie text, since that text carries the session
        // token.
        Logger.debug(TAG, "setCookie: cookie length -> " + cookie.length());
        cookieManager.setCookie(url, cookie);

        // Lollipop and later persist through flush; older platforms need the CookieSyncManager
        // sync.
        if (DeviceUtil.isLollipopOrLater()) {
            cookieManager.flush();
            Logger.debug(TAG, "onUpdateCookie -> flush");
        } else {
            CookieSyncManager.getInstance().sync();
            Logger.debug(TAG, "onUpdateCookie -> sync");
        }

        // Read back only to log the length of the cookie string now stored for this url.
        String cookieGroup = cookieManager.getCookie(url);
        Logger.debug(TAG, "getCookie: " + (cookieGroup != null ? "length " + cookieGroup.length() : "null"));
    }

    public static String getCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(url);
    }

    /**
     * Exceptions from the cookie manager are caught and logged, so callers never see one from
     * clearing.
     */
    public static void removeAll() {
        try {
            CookieSyncManager.createInstance(AppContextHolder.appContext);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // On Lollipop and later the callback-taking removal calls get a null callback, so they
            // return without waiting for completion.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookies(null);
                cookieManager.removeSessionCookies(null);
            } else {
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
            }

            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
        }
    }

    /**
     * 系统 WebView 版本：允许/禁止该 WebView 的第三方 Cookie。
     */
    public static void setAcceptThirdPartyCookies(android.webkit.WebView w, boolean accept) {
        // A null view or a platform older than Lollipop makes this a no-op.
        if (w != null && DeviceUtil.isLollipopOrLater()) {
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(w, accept);
        }
    }

    /**
     * Same rule as the system WebView overload, applied to the smtt WebView through its own
     * CookieManager.
     */
    public static void setAcceptThirdPartyCookies(WebView w, boolean accept) {
        if (w != null && DeviceUtil.isLollipopOrLater()) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(w, accept);
        }
    }

    /**
     * Empty common base that lets flag attributes and key/value attributes share one list in
     * CookieValue.
     */
    public static class CookieMapping {

    }

    /**
     * Renders a bare flag attribute, e.g. "httponly; ".
     */
    public static class CookieK extends CookieMapping {
        public String mKey;

        public CookieK(String key) {
            this.mKey = key;
        }

        @Override
        public String toString() {
            return new StringBuilder().append(mKey).append("; ").toString();
        }
    }

    /**
     * Renders one attribute as "key=value; ", e.g. "path=/; ".
     */
    public static class CookieKV extends CookieMapping {
        public String mKey;
        public String mValue;

        public CookieKV(String key, String value) {
            this.mKey = key;
            this.mValue = value;
        }

        @Override
        public String toString() {
            return new StringBuilder().append(mKey).append("=").append(mValue).append("; ").toString();
        }
    }

    /**
     * Holds one cookie's name, value and attributes; createCookie renders them in a fixed order.
     */
    public static class CookieValue {
        public String mKey = null;
        public String mValue = null;
        public String mDomain = null;
        public String mPath = null;
        public long mMaxAge = 0;
        public String mExpiresMills = null;

        public CookieValue(String key, String value, String domain) {
            // The path defaults to "/" so the cookie applies to every path on the domain.
            this(key, value, domain, "/");
        }

        public CookieValue(String key, String value, String domain, String path) {
            this.mKey = key;
            this.mValue = value;
            this.mDomain = domain;
            this.mPath = path;

            // expires is set to now plus one calendar year, kept as epoch milliseconds in string
            // form.
            Calendar ca = Calendar.getInstance();
            int curYear = ca.get(Calendar.YEAR);
            ca.set(Calendar.YEAR, curYear + 1);
            mExpiresMills = "" + ca.getTimeInMillis();

            mMaxAge = 31536000;
        }

        /**
         * The order here is the output order: name=value first, then domain, path, max-age,
         * expires and the httponly flag.
         */
        private ArrayList<CookieMapping> cookies() {
            ArrayList<CookieMapping> list = new ArrayList<>();
            list.add(new CookieKV(mKey, mValue));
            list.add(new CookieKV("domain", mDomain));
            list.add(new CookieKV("path", mPath));
            list.add(new CookieKV("max-age", "" + mMaxAge));
            list.add(new CookieKV("expires", mExpiresMills));
            list.add(new CookieK("httponly"));
            return list;
        }

        /**
         * Concatenates each attribute's text, so the result ends with "; ". For example key "s",
         * value "abc" and domain "domain-one.example" give "s=abc; domain=domain-one.example;
         * path=/; max-age=31536000; expires=" followed by the millisecond string, then ";
         * httponly; ".
         */
        public String createCookie() {
            StringBuilder cookie = new StringBuilder();
            ArrayList<CookieMapping> list = cookies();
            for (CookieMapping kv : list) {
                if (kv != null)
                    cookie.append(kv.toString());
            }
            String ret = cookie.toString();
            Logger.debug(TAG, "createCookie: length " + ret.length());
            return ret;
        }
    }
}
