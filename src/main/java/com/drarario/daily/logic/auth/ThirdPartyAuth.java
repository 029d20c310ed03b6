/*
 * Shared constants and callback contract for third-party login. The three TYPE strings name the
 * platform in failure callbacks, and the empty default methods of AuthResultListener let each
 * caller override only the results its platform delivers.
 */
package com.drarario.daily.logic.auth;

/**
 * 第三方授权登录（QQ、微信、微博）的公共约定。
 */
public final class ThirdPartyAuth {

    /**
     * The QQ, WeChat and Weibo managers pass these to onLoginCancelOrOther.
     */
    public static final String TYPE_QQ = "qq";
    public static final String TYPE_WECHAT = "wechat";
    public static final String TYPE_SINA = "sina";

    private ThirdPartyAuth() {
    }

    /**
     * 授权结果回调，各平台只回调与其相关的方法，其余默认不处理。
     */
    public interface AuthResultListener {

        /** 拿到平台 access token */
        default void onTokenReceived(String token) {
        }

        /** 拿到平台用户标识与 access token（如微信 openid + access_token） */
        default void onCredentialsReceived(String openId, String accessToken) {
        }

        /** 拿到授权码/令牌，type 为发起授权时的用途 */
        default void onTokenReceivedWithType(String token, String type) {
        }

        /** 授权完成：token 与平台类型 */
        default void onAuthResult(String token, String type) {
        }

        /** 用户取消、平台不可用或授权失败 */
        default void onLoginCancelOrOther(String type) {
        }
    }
}
