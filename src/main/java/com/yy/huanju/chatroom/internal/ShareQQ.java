/*
 * Shares text or an image through the QQ SDK, either to QQ chat or, when built with false, to QQ
 * zone for images. A share call first checks that the client is usable. It then stores itself in
 * the static mInstance and keeps the caller's response, so ShareManager.onShareQQResponse can hand
 * the activity result back. The SDK reports through onComplete, onError or onCancel, which forward
 * to that response. clearRes drops the response, parameters and static instance after a result, or
 * when the client is not available.
 */
package com.yy.huanju.chatroom.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.Downloader;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.HelloApp;

import java.util.ArrayList;

public class ShareQQ implements IUiListener, IShare {
    private static final String TAG = "ShareQQ";
    /**
     * Read from the app adapter each time an instance is created.
     */
    private String QQ_APP_ID = HelloApp.getInstance().getDrararioAdapter().getShareAppKeys().qqAppId;
    protected ShareManager.ParametersBuilder mParametersBuilder;
    protected IShareResponse mResponse;
    private static volatile ShareQQ mInstance;
    private boolean mIsShareQQ;

    public ShareQQ(boolean isShareQQ) {
        this.mIsShareQQ = isShareQQ;
    }

    @Override
    public void clearRes() {
        mResponse = null;
        mParametersBuilder = null;
        mInstance = null;
    }

    @Override
    public void buildParameter(ShareManager.ParametersBuilder builder) {
        this.mParametersBuilder = builder;
    }

    public static ShareQQ getShareQQInstance() {
        return mInstance;
    }

    /**
     * Lazily creates a QQ-chat instance, whereas getShareQQInstance only reads the field and may
     * return null.
     */
    public static ShareQQ getmInstance() {
        if (mInstance == null) {
            synchronized (ShareQQ.class) {
                if (mInstance == null) {
                    mInstance = new ShareQQ(true);
                }
            }
        }
        return mInstance;
    }

    @Override
    public void shareMultiText(Activity activity, IShareResponse response) {
        // A missing or finishing activity returns without any callback to the response.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Tencent mTencent = Tencent.createInstance(QQ_APP_ID, activity);
        if (mTencent.isSupportSSOLogin(activity)) {
            mInstance = this;
            mResponse = response;
            // With no builder supplied, the share defaults to an invite link using the user's
            // photo, a title built from the nickname, and the invite summary.
            if (mParametersBuilder == null) {
                mParametersBuilder = new ShareManager.ParametersBuilder();
                mParametersBuilder.buildShareImageUrl(ConfigLet.photoUrl())
                        .buildShareTitle(activity.getString(R.string.chatroom_invite_friend_link_title, ConfigLet.nickName()))
                        .buildShareSummary(activity.getString(R.string.chatroom_invite_friend_link_summary))
                        .buildShareLinkUrl(ShareUtils.getQQInviteFriendUrl());
            }
            // Set on every call, overriding any key type already in a supplied builder.
            mParametersBuilder.buildQQKeyType(1);

            mTencent.shareToQQ(activity, buildShareTextParams(), this);
            mTencent.releaseResource();
        } else {
            ShareUtils.showUninstallMsg("QQ");
            clearRes();
        }
    }

    @Override
    public void shareImage(Activity activity, IShareResponse response) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Tencent mTencent = Tencent.createInstance(QQ_APP_ID, activity);
        if (mTencent.isSupportSSOLogin(activity)) {
            mInstance = this;
            mResponse = response;
            if (mParametersBuilder == null) {
                mParametersBuilder = new ShareManager.ParametersBuilder();
                mParametersBuilder.buildLocalImagePath(Downloader.getShareImagePath());
            }
            mParametersBuilder.buildQQKeyType(5);
            // The flag picks the target only for images; a text share always goes through
            // shareToQQ.
            if (mIsShareQQ) {
                mTencent.shareToQQ(activity, buildShareImageParams(), this);
            } else {
                mTencent.publishToQzone(activity, buildShareImageParams(), this);
            }
        } else {
            ShareUtils.showUninstallMsg("QQ");
            clearRes();
        }
    }

    /**
     * The activity result is handed to the SDK with this object as listener. clearRes then resets
     * the static instance, so later results are not routed here.
     */
    public void onShareQQResponse(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
        clearRes();
    }

    private Bundle buildShareTextParams() {
        Bundle params = new Bundle();

        params.putString("imageUrl", mParametersBuilder.getShareImageUrl());
        params.putString("title", mParametersBuilder.getShareTitle());
        params.putString("summary", mParametersBuilder.getShareSummary());
        params.putString("targetUrl", mParametersBuilder.getShareLinkUrl());
        params.putString("appName", mParametersBuilder.getAppName());
        params.putInt("req_type", mParametersBuilder.getQQKeyType());

        // For the zone variant, the text share also adds the cflag value.
        if (!mIsShareQQ) {
            params.putInt("cflag", 0x01);
        }

        return params;
    }

    private Bundle buildShareImageParams() {
        Bundle params = new Bundle();

        params.putString("imageLocalUrl", mParametersBuilder.getLocalImagePath());
        params.putString("appName", mParametersBuilder.getAppName());
        params.putInt("req_type", mParametersBuilder.getQQKeyType());
        // For the zone variant, req_type is overwritten after the builder's value, and the local
        // path is also passed as a one-item imageUrl list.
        if (!mIsShareQQ) {
            params.putInt("req_type", 3);
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(mParametersBuilder.getLocalImagePath());
            params.putStringArrayList("imageUrl", imageUrls);
        }

        return params;
    }
    
    @Override
    public void onComplete(Object response) {
        // Each SDK callback is dropped silently once clearRes has nulled mResponse.
        if (mResponse != null) {
            mResponse.onShareSuccess();
        }
    }

    @Override
    public void onError(UiError error) {
        if (mResponse != null) {
            mResponse.onShareError();
        }
    }

    @Override
    public void onCancel() {
        if (mResponse != null) {
            mResponse.onShareCancel();
        }
    }
}
