package com.drarario.daily.logic.auth.sina;

import com.drarario.daily.logic.auth.ThirdPartyAuth;
import com.drarario.daily.util.Logger;

/**
 * 微博授权登录。应用未集成微博 SDK，登录请求一律回调“不可用”（未登录、无 token）。
 */
public final class SinaAuthManager {
    private static final String TAG = "SinaAuthManager";

    private static volatile SinaAuthManager sInstance;

    private SinaAuthManager() {
    }

    public static SinaAuthManager getInstance() {
        if (sInstance == null) {
            synchronized (SinaAuthManager.class) {
                if (sInstance == null) {
                    sInstance = new SinaAuthManager();
                }
            }
        }
        return sInstance;
    }

    public void login(ThirdPartyAuth.AuthResultListener listener, String state) {
        Logger.warn(TAG, "Weibo login unavailable, state = " + state);
        if (listener != null) {
            listener.onLoginCancelOrOther(ThirdPartyAuth.TYPE_SINA);
        }
    }
}
