/*
 * Maps a web URL to the host for the current environment. Builds pointed at the test server get
 * the test URL rewrite, and all others get host replacement through HostReplaceHelper.
 */
package com.yy.sdk.util;

import android.text.TextUtils;

import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.http.HttpUrlReplaceUtil;

import sg.bigo.common.AppContext;
import sg.bigo.framework.old.service.http.request.HostReplaceHelper;

public class BigoServerConfigUtil {


    private static final String TAG = "BigoServerConfigUtil";

    public static String toBigoWebUrl(String url) {
        if (YYGlobals.isUseTestServer(AppContext.getContext())) {
            return HttpUrlReplaceUtil.replace2TestUrl(url);
        } else {
            return toBigoUrl(url);
        }
    }

    private static String toBigoUrl(String url) {
        // Null or empty input and javascript: URLs are returned unchanged, since they have no host
        // to replace.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("javascript:")) {
            return url;
        }

        return HostReplaceHelper.replaceHost(url);
    }
}
