/*
 * Clears the stored token for one third-party account type; each SNSType maps to its own private
 * preferences file named after its lowercase constant.
 */
package com.yy.huanju.login.thirdparty;

import android.content.Context;

/**
 * 第三方账号的本地授权信息。每个平台的 token 存在各自的偏好文件里，登出时清除。
 */
public class SNS {

    private static final String PREF_PREFIX = "sns_token_";

    private static String prefName(SNSType type) {
        // Locale.US keeps the name stable: SNSQQ gives "sns_token_snsqq".
        return PREF_PREFIX + type.name().toLowerCase(java.util.Locale.US);
    }

    /**
     * 清除该平台保存的授权信息。
     */
    public static void logout(Context context, SNSType type) {
        if (context == null || type == null) {
            return;
        }
        context.getSharedPreferences(prefName(type), Context.MODE_PRIVATE).edit().clear().apply();
    }
}
