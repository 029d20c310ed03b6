package com.yy.sdk.http;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * 将url中可替换的域名转换成维护环境的域名
 *
 */

public class HttpUrlReplaceUtil {

    public static final String TAG = "HttpUrlReplaceUtil";

    public static String replace2TestUrl(String httpUrl) {
        String url = httpUrl;

        try {
            URL u = new URL(url);
            String host = u.getHost();

            if (isReplaceableWeiHuiHostForTest(host)) {
                // Pattern.quote makes the dots in the host match literally, and only the first
                // match in the URL is replaced.
                url = url.replaceFirst(Pattern.quote(host), "test-" + host);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * 当前的微会域名用于替换成维护环境的域名
     *
     * @param host
     * @return
     */
    public static boolean isReplaceableWeiHuiHostForTest(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        return host.equals("h5-static.app.example");
    }
}
