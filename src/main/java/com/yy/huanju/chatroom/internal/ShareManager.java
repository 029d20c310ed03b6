/*
 * Routes share requests to the chosen IShare platform and hands platform results back to the
 * matching platform object's current instance. Its singleton is created eagerly, but each response
 * method sets the field to null, so the next getSingleInstance call builds a new one through the
 * double-checked lock. ParametersBuilder is the fluent holder from which a platform reads its
 * title, summary, link, image and key type.
 */
package com.yy.huanju.chatroom.internal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.share.c_2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class ShareManager {
    private static volatile ShareManager mShareManager = new ShareManager();
    private ShareManager(){

    }

    /**
     * Double-checked locking on the volatile field; the lazy path is needed because the response
     * methods reset the field to null.
     */
    public static ShareManager getSingleInstance() {
        if (mShareManager == null) {
            synchronized (ShareManager.class) {
                if (mShareManager == null) {
                    mShareManager = new ShareManager();
                }
            }
        }

        return mShareManager;
    }

    public void shareMultiText(Activity activity, IShare shareBase, IShare.IShareResponse response) {
        shareBase.shareMultiText(activity, response);
    }

    public void shareImageTo(Activity activity, IShare shareBase, IShare.IShareResponse response) {
        shareBase.shareImage(activity, response);
    }

    /**
     * Forwards only when ShareQQ holds a current instance; the manager singleton is dropped either
     * way.
     */
    public void onShareQQResponse(int requestCode, int resultCode, Intent data) {
        if (ShareQQ.getShareQQInstance() != null) {
            ShareQQ.getShareQQInstance().onShareQQResponse(requestCode, resultCode, data);
        }
        mShareManager = null;
    }

    public void onShareWeChatResponse(BaseResp resp) {
        if (ShareWeChat.getShareWeChatInstance() != null) {
            ShareWeChat.getShareWeChatInstance().onShareWeChatResponse(resp);
        }
        mShareManager = null;
    }

    /**
     * Forwards the Weibo SDK response and drops the singleton, like the other response methods.
     */
    public void onShareWeiBoResponse(c_2 response){
        ShareWeiBo.getShareWeiBoInstance().onShareWeiBoResponse(response);
        mShareManager = null;
    }

    /**
     * Each build method stores one value and returns this for chaining, and each getter returns
     * that value unchanged. Unset strings and the bitmap stay null, the key type stays 0, and the
     * app name defaults to "Hello".
     */
    public static class ParametersBuilder {
        private String mShareImageUrl;
        private String mLocalImagePath;
        private String mShareTitle;
        private String mShareSummary;
        private String mShareLinkUrl;
        private String mAppName = "Hello";
        private int mQQKeyType;
        private Bitmap mShareBitmap;

        public ParametersBuilder() {
        }

        public String getShareImageUrl() {
            return mShareImageUrl;
        }

        public ParametersBuilder buildShareImageUrl(String shareImageUrl) {
            mShareImageUrl = shareImageUrl;
            return this;
        }

        public Bitmap getShareBitmap() {
            return mShareBitmap;
        }

        public ParametersBuilder buildShareBitmap(Bitmap bitmap) {
            mShareBitmap = bitmap;
            return this;
        }

        public String getLocalImagePath() {
            return mLocalImagePath;
        }

        public ParametersBuilder buildLocalImagePath(String localImagePath) {
            mLocalImagePath = localImagePath;
            return this;
        }

        public String getShareTitle() {
            return mShareTitle;
        }

        public ParametersBuilder buildShareTitle(String shareTitle) {
            mShareTitle = shareTitle;
            return this;
        }

        public String getShareSummary() {
            return mShareSummary;
        }

        public ParametersBuilder buildShareSummary(String shareSummary) {
            mShareSummary = shareSummary;
            return this;
        }

        public String getShareLinkUrl() {
            return mShareLinkUrl;
        }

        public ParametersBuilder buildShareLinkUrl(String shareLinkUrl) {
            mShareLinkUrl = shareLinkUrl;
            return this;
        }

        public String getAppName() {
            return mAppName;
        }

        public ParametersBuilder buildAppName(String appName) {
            mAppName = appName;
            return this;
        }

        public int getQQKeyType() {
            return mQQKeyType;
        }

        public ParametersBuilder buildQQKeyType(int qqKeyType) {
            mQQKeyType = qqKeyType;
            return this;
        }
    }
}
