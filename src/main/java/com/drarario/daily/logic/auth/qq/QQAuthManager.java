/*
 * Runs QQ login through the Tencent SDK on the current activity and routes the outcome to an
 * AuthResultListener. When state is the app-login state, the access_token from a successful
 * response goes to onTokenReceived; otherwise it goes to onTokenReceivedWithType along with state.
 * An empty token, an error or a cancel all end in onLoginCancelOrOther with the QQ type. The
 * singleton holds no state, so each login call stands on its own.
 */
package com.drarario.daily.logic.auth.qq;

import android.text.TextUtils;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.logic.auth.ThirdPartyAuth;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 授权登录：经 QQ 互联 SDK 登录，拿到 access_token 后回调监听。
 * 登录用途（qq_app_login）回调 onTokenReceived，其他用途把 token 与用途交给 onTokenReceivedWithType。
 */
public final class QQAuthManager {
    private static final String TAG = "QQAuthManager";
    private static final String SCOPE = "all";
    private static final String STATE_APP_LOGIN = "qq_app_login";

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

    public void login(final ThirdPartyAuth.AuthResultListener listener, final String state) {
        // A Tencent instance is requested on every call, from the QQ app id and the application
        // context.
        Tencent tencent = Tencent.createInstance(ShareManager.QQ_APP_ID, AppContextHolder.appContext);
        tencent.login(sg.bigo.common.AppContext.getCurrentActivity(), SCOPE, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // optString gives an empty string when the key is absent, and a non-JSON response
                // gives null; both are treated as a cancel below.
                String token = response instanceof JSONObject ? ((JSONObject) response).optString("access_token") : null;
                // With no listener, the result is dropped after parsing.
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    listener.onLoginCancelOrOther(ThirdPartyAuth.TYPE_QQ);
                } else if (STATE_APP_LOGIN.equals(state)) {
                    listener.onTokenReceived(token);
                } else {
                    listener.onTokenReceivedWithType(token, state);
                }
            }

            @Override
            public void onError(UiError e) {
                // Errors are logged with the requested state and then reported the same way as a
                // cancel.
                Logger.warn(TAG, "QQ login error, state = " + state + ", " + e);
                if (listener != null) {
                    listener.onLoginCancelOrOther(ThirdPartyAuth.TYPE_QQ);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onLoginCancelOrOther(ThirdPartyAuth.TYPE_QQ);
                }
            }
        });
    }

    /**
     * 没有保存 QQ 会话，无需清理
     */
    public void logout() {
        Logger.debug(TAG, "logout");
    }
}
