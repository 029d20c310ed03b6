/*
 * Share screen that posts the inherited bitmap to WeChat through ShareManager. It reports code 3
 * on success and shows a WeChat error message on failure.
 */
package com.yy.huanju.chatroom.internal;

import android.os.Bundle;

import com.yy.huanju.R;

public class ChatRoomShareWeixinActivity extends ShareActivity implements IShare.IShareResponse {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mBtnRewardFeed.setText(R.string.reward_wei_xin_circle);
        mTopBar.setTitle(R.string.reward_weixin_title);
    }
    @Override
    protected void startFeed() {
        ShareManager.ParametersBuilder builder = new ShareManager.ParametersBuilder();
        builder.buildShareBitmap(this.mShareBitmap);
        // A new ShareWeChat(false) is built for each share and receives the bitmap through the
        // builder.
        ShareWeChat shareWeChat = new ShareWeChat(false);
        shareWeChat.buildParameter(builder);
        ShareManager.getSingleInstance().shareImageTo(this, shareWeChat, this);
    }

    @Override
    public void onShareSuccess() {
        reportShare(3);
    }

    @Override
    public void onShareCancel() {}

    @Override
    public void onShareError() {
        ShareUtils.showShareError(getString(R.string.chatroom_share_wechat));
    }
}
