/*
 * Share screen that posts the inherited bitmap to Weibo through the shared ShareWeiBo instance. It
 * reports code 2 on success and shows a Weibo error message on failure. Weibo replies arrive
 * through onResponse and are passed to ShareManager.onShareWeiBoResponse.
 */
package com.yy.huanju.chatroom.internal;

import android.os.Bundle;

import com.sina.weibo.sdk.api.share.c_2;
import com.sina.weibo.sdk.api.share.f;
import com.yy.huanju.R;

public class ChatRoomShareWeiboActivity extends ShareActivity implements IShare.IShareResponse, f.b_2 {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mBtnRewardFeed.setText(R.string.reward_weibo_title);
        mTopBar.setTitle(R.string.reward_weibo_title);
    }
    @Override
    protected void startFeed() {
        // Unlike the QQ screens, the bitmap is placed in a builder and given to the ShareWeiBo
        // singleton before sharing starts.
        ShareManager.ParametersBuilder builder = new ShareManager.ParametersBuilder();
        builder.buildShareBitmap(mShareBitmap);
        ShareWeiBo.getShareWeiBoInstance().buildParameter(builder);
        ShareManager.getSingleInstance().shareImageTo(this, ShareWeiBo.getShareWeiBoInstance(), this);
    }

    /**
     * Hands each Weibo reply to ShareManager unchanged.
     */
    @Override
    public void onResponse(c_2 response) {
        ShareManager.getSingleInstance().onShareWeiBoResponse(response);
    }

    @Override
    public void onShareSuccess() {
        reportShare(2);
    }

    @Override
    public void onShareCancel() {}

    @Override
    public void onShareError() {
        // The error message uses a string resource rather than a literal name, unlike the QQ
        // screen.
        ShareUtils.showShareError(getString(R.string.chatroom_share_weibo));
    }
}
