/*
 * Static helpers that read and change the server flags kept by YYGlobals. They cover three
 * switches for the test, huidu and release servers, a label for the debug screen and a release
 * check. Each of the three setters ends with ClientLet.resetAppConfig after changing the flags.
 */
package com.yy.huanju.login.debugoption;

import android.content.Context;

import com.yy.huanju.outlets.ClientLet;
import com.yy.huanju.outlets.YYGlobals;

public class DebugOptionUtil {

    private static final String TAG = "DebugOptionUtil";

    public static final String REAL_CURRENT_SERVER = "当前使用外网环境";
    public static final String HUIDU_CURRENT_SERVER = "当前使用灰度环境";
    public static final String TEST_CURRENT_SERVER = "当前使用测试环境";
    public static final String CUSTOM_CURRENT_SERVER = "当前使用自定义环境";

    public static String getServerText(Context context) {
        // Checks the flags in the order custom, test, huidu, and the first one set decides the
        // label. Custom shows the saved IP and port, test and huidu show their default addresses,
        // and with none set the label carries no address.
        return YYGlobals.isUseCustomServer(context) ? CUSTOM_CURRENT_SERVER + " IP : " + YYGlobals.getServerIp(context) + " Port : " + YYGlobals.getServerPort(context)
                : (YYGlobals.isUseTestServer(context) ? TEST_CURRENT_SERVER + " IP : " + YYGlobals.DEFAULT_TEST_ENV_IP + " Port : " + YYGlobals.DEFAULT_TEST_ENV_PORT
                : (YYGlobals.isUseHuiduServer(context) ? HUIDU_CURRENT_SERVER + " IP : " + YYGlobals.DEFAULT_HUIDU_ENV_IP + " Port : " + YYGlobals.DEFAULT_HUIDU_ENV_PORT
                : REAL_CURRENT_SERVER));
    }

    public static void setUpRdServer(Context context) {
        // This toggles rather than sets, so a second tap turns the test server off again. The
        // huidu and custom flags are left as they are.
        YYGlobals.useTestServer(!YYGlobals.isUseTestServer(context), context);
        ClientLet.resetAppConfig();
    }

    public static void setUpQaServer(Context context) {
        YYGlobals.useHuiduServer(!YYGlobals.isUseHuiduServer(context), context);
        ClientLet.resetAppConfig();
    }

    public static void setUpReleaseServer(Context context) {

        // Clears all three flags, which is exactly the state appIsReleaseVersion reports as
        // release.
        if (YYGlobals.isUseTestServer(context)) {
            YYGlobals.useTestServer(false, context);
        }
        if (YYGlobals.isUseHuiduServer(context)) {
            YYGlobals.useHuiduServer(false, context);
        }
        if (YYGlobals.isUseCustomServer(context)) {
            YYGlobals.useCustomServer(false, context);
        }
        ClientLet.resetAppConfig();
    }

    /**
     * 是不是线上版本 （使用真实服务器）
     */
    public static boolean appIsReleaseVersion(Context context) {
        boolean endPointUseTestServer = YYGlobals.isUseTestServer(context);
        boolean endPointUseHuiduServer = YYGlobals.isUseHuiduServer(context);
        boolean endPointUseCustomServer = YYGlobals.isUseCustomServer(context);

        return (!endPointUseTestServer && !endPointUseHuiduServer && !endPointUseCustomServer ? true : false);
    }
}
