/*
 * Declares the contract each share platform implements: take a parameter builder, share text or an
 * image from an activity, report back through IShareResponse, and release its state with clearRes.
 * It also holds the share type and channel codes and the invite URLs.
 */
package com.yy.huanju.chatroom.internal;

import android.app.Activity;

import com.yy.huanju.outlets.HelloApp;

public interface IShare {

    public static final String TYPE_SHARE_MULTITEXT = "1"; // 文字分享
    public static final String TYPE_SHARE_IMAGE     = "2"; // 图片分享
    static final String CHANNEL_SHARE_TO_WX_MONMENTS = "1";
    static final String CHANNEL_SHARE_TO_WX_FRIEND = "2";
    static final String CHANNEL_SHARE_TO_WEIBO = "3";
    static final String CHANNEL_SHARE_TO_QQ = "4";
    static final String CHANNEL_SHARE_TO_QZONE = "5";
    static final String APP_NAME = "Hello";
    /**
     * Read from the app adapter once, when the interface is first initialized. The invite URL
     * constants below all alias this value.
     */
    public static final String ShareURL = HelloApp.getInstance().getDrararioAdapter().getShareUrl();
    static final String QQ_INVITE_FRIEND_URL =  ShareURL;
    static final String WeChat_INVITE_FRIEND_URL = ShareURL;
    static final String HQ_INVITE_REBIRTH = WeChat_INVITE_FRIEND_URL;
    public void clearRes();
    public void buildParameter(ShareManager.ParametersBuilder builder);
    public void shareMultiText(Activity activity, IShareResponse response);
    public void shareImage(Activity activity, IShareResponse response);
    public static interface IShareResponse {
        public void onShareSuccess();
        public void onShareError();
        public void onShareCancel();
    }
}
