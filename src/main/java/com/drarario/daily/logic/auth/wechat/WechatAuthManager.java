/*
 * Drives WeChat authorization in two halves. login registers with the OpenSDK, keeps the listener
 * in mListener and sends a SendAuth request carrying the caller's state. The result comes back
 * later through appLogin or onLoginSuccess for login, and through deliverResult for other uses.
 * Each of these takes and clears mListener, so a result is delivered once. appLogin exchanges the
 * code over HTTP with Volley and Gson, then reports openid and access token or a cancel. Only one
 * pending listener is kept, so a second login before the first returns replaces it.
 */
package com.drarario.daily.logic.auth.wechat;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.BuildConfig;
import com.drarario.daily.api.model.WeChatOauth;
import com.drarario.daily.api.request.RequestQueues;
import com.drarario.daily.logic.auth.ThirdPartyAuth;
import com.drarario.daily.util.Logger;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权：向微信发起 SendAuth 请求，WXEntryActivity 收到授权码后回调本类，
 * 登录用途的授权码换取 openid + access_token 后回调监听，其他用途直接把授权码交给监听。
 */
public final class WechatAuthManager {
    private static final String TAG = "WechatAuthManager";
    private static final String SCOPE = "snsapi_userinfo";
    private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

    private static volatile WechatAuthManager sInstance;

    /** 微信 OpenSDK 接口，register() 后可用 */
    public IWXAPI api;

    /**
     * Pending listener between login and the returned authorization; null when no request is
     * outstanding.
     */
    private ThirdPartyAuth.AuthResultListener mListener;

    private WechatAuthManager() {
    }

    public static WechatAuthManager getInstance() {
        if (sInstance == null) {
            synchronized (WechatAuthManager.class) {
                if (sInstance == null) {
                    sInstance = new WechatAuthManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 向微信注册应用
     */
    public void register() {
        // api is created at most once and then reused whatever registerApp returned; without an
        // application context it stays null, which login treats as WeChat being unavailable.
        if (api != null || AppContextHolder.appContext == null) {
            return;
        }
        api = WXAPIFactory.createWXAPI(AppContextHolder.appContext, BuildConfig.WECHAT_APP_ID, true);
        boolean registered = api.registerApp(BuildConfig.WECHAT_APP_ID);
        Logger.info(TAG, "register -> " + registered);
    }

    /**
     * 发起授权；微信不可用时直接回调 onLoginCancelOrOther。
     *
     * @param state 授权用途，原样带回 WXEntryActivity
     */
    public void login(ThirdPartyAuth.AuthResultListener listener, String state) {
        // Called on every login, so the first login also registers.
        register();
        if (api == null || !api.isWXAppInstalled()) {
            Logger.warn(TAG, "wechat not available");
            if (listener != null) {
                listener.onLoginCancelOrOther(ThirdPartyAuth.TYPE_WECHAT);
            }
            return;
        }
        // Stored before sending so the later callback can find it.
        mListener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE;
        req.state = state;
        if (!api.sendReq(req)) {
            // When sending fails, nothing stays pending and the listener gets the failure
            // directly.
            mListener = null;
            if (listener != null) {
                listener.onLoginCancelOrOther(ThirdPartyAuth.TYPE_WECHAT);
            }
        }
    }

    /**
     * 登录用途的授权成功：用授权码换取 openid 与 access_token
     */
    public void appLogin(String authCode) {
        // Copied to a local and cleared at once, so the asynchronous response still reaches this
        // listener while a repeated or late callback finds none.
        final ThirdPartyAuth.AuthResultListener listener = mListener;
        mListener = null;
        if (TextUtils.isEmpty(authCode) || AppContextHolder.appContext == null) {
            if (listener != null) {
                listener.onLoginCancelOrOther(ThirdPartyAuth.TYPE_WECHAT);
            }
            return;
        }
        // Builds the authorization_code grant query from the build-config app credentials and the
        // returned code.
        String url = ACCESS_TOKEN_URL + "?appid=" + BuildConfig.WECHAT_APP_ID
                + "&secret=" + BuildConfig.WECHAT_APP_SECRET
                + "&code=" + authCode + "&grant_type=authorization_code";
        // This three-argument StringRequest issues a GET on the shared Volley queue.
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                WeChatOauth oauth = null;
                try {
                    // An empty body or malformed JSON leaves oauth null, which is reported as a
                    // cancel rather than thrown.
                    oauth = TextUtils.isEmpty(response) ? null : new Gson().fromJson(response, WeChatOauth.class);
                } catch (Exception e) {
                    Logger.exception(TAG, e);
                }
                if (listener == null) {
                    return;
                }
                // Success needs both openid and accessToken to be non-empty.
                if (oauth != null && !TextUtils.isEmpty(oauth.openid) && !TextUtils.isEmpty(oauth.accessToken)) {
                    listener.onCredentialsReceived(oauth.openid, oauth.accessToken);
                } else {
                    listener.onLoginCancelOrOther(ThirdPartyAuth.TYPE_WECHAT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.warn(TAG, "access token error: " + error);
                if (listener != null) {
                    listener.onLoginCancelOrOther(ThirdPartyAuth.TYPE_WECHAT);
                }
            }
        });
        RequestQueues.getQueue(AppContextHolder.appContext).add(request);
    }

    /**
     * Runs the same code exchange as appLogin.
     */
    public void onLoginSuccess(String authCode) {
        appLogin(authCode);
    }

    /**
     * 非登录用途的授权成功：把授权码和用途交给监听
     */
    public void deliverResult(String authCode, String method) {
        // Takes and clears the pending listener as appLogin does, so the result is delivered at
        // most once.
        ThirdPartyAuth.AuthResultListener listener = mListener;
        mListener = null;
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            // The failure carries method, not the WeChat type constant, so the listener gets back
            // the purpose it asked for.
            listener.onLoginCancelOrOther(method);
        } else {
            listener.onTokenReceivedWithType(authCode, method);
        }
    }
}
