/*
 * Runs Weibo authorization through SsoHandler on the current activity, using the app key, redirect
 * URL and SCOPE. On completion the bundle is parsed by b_2.a. A non-empty g field is stored
 * through SinaTokenStore and then reported: to onTokenReceived for the app-login state, or to
 * onTokenReceivedWithType otherwise. An empty g, a WeiboException or a cancel ends in
 * onLoginCancelOrOther with the Sina type.
 */
package com.drarario.daily.logic.auth.sina;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.drarario.daily.logic.auth.ThirdPartyAuth;
import com.drarario.daily.util.Logger;
import com.sina.weibo.sdk.auth.a_2;
import com.sina.weibo.sdk.auth.b_2;
import com.sina.weibo.sdk.auth.c_2;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博授权登录：经微博 SDK 授权，保存 access token（SinaTokenStore，分享时再用）后回调监听。
 * 登录用途（sina_app_login）回调 onTokenReceived，其他用途把 token 与用途交给 onTokenReceivedWithType。
 */
public final class SinaAuthManager {
    private static final String TAG = "SinaAuthManager";
    private static final String APP_KEY = "YOUR_SINA_APP_KEY";
    private static final String REDIRECT_URL = "http://app.example/api?f=callback";
    private static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    private static final String STATE_APP_LOGIN = "sina_app_login";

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

    public void login(final ThirdPartyAuth.AuthResultListener listener, final String state) {
        // Captured once, so the completion callback saves with this same activity's application
        // context; a null activity skips saving but the result is still reported.
        final Activity activity = sg.bigo.common.AppContext.getCurrentActivity();
        new SsoHandler(activity, new a_2(activity, APP_KEY, REDIRECT_URL, SCOPE)).authorize(new c_2() {
            @Override
            public void onComplete(Bundle values) {
                b_2 token = b_2.a(values);
                // Saving happens before the listener check, so the value is stored even when
                // nobody is listening.
                if (!TextUtils.isEmpty(token.g) && activity != null) {
                    SinaTokenStore.saveToken(activity.getApplicationContext(), token);
                }
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(token.g)) {
                    listener.onLoginCancelOrOther(ThirdPartyAuth.TYPE_SINA);
                } else if (STATE_APP_LOGIN.equals(state)) {
                    listener.onTokenReceived(token.g);
                } else {
                    listener.onTokenReceivedWithType(token.g, state);
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                // Exceptions are logged with the state and then reported exactly like a cancel.
                Logger.warn(TAG, "Weibo login error, state = " + state + ", " + e);
                if (listener != null) {
                    listener.onLoginCancelOrOther(ThirdPartyAuth.TYPE_SINA);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onLoginCancelOrOther(ThirdPartyAuth.TYPE_SINA);
                }
            }
        });
    }
}
