package com.drarario.daily.logic.auth.qq;

import com.drarario.daily.logic.auth.ThirdPartyAuth;
import com.drarario.daily.util.Logger;

/**
 * QQ 授权登录。应用未集成 QQ 互联 SDK，登录请求一律回调“不可用”（未登录、无 token）。
 */
public final class QQAuthManager {
    private static final String TAG = "QQAuthManager";

    private static volatile QQAuthManager sInstance;

    private QQAuthManager() {
    }

    public static QQAuthManager getInstance() {
        if (sInstance == null) {
            synchronized (QQAuthManager.class) {
                if (sInstance == null) {
                    sInstance = new QQAuthManager();
                }
            }
        }
        return sInstance;
    }

    public void login(ThirdPartyAuth.AuthResultListener listener, String state) {
        Logger.warn(TAG, "QQ login unavailable, state = " + state);
        if (listener != null) {
            listener.onLoginCancelOrOther(ThirdPartyAuth.TYPE_QQ);
        }
    }

    /**
     * 没有保存 QQ 会话，无需清理
     */
    public void logout() {
        Logger.debug(TAG, "logout");
    }
}
