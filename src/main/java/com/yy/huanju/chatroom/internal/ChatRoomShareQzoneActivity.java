/*
 * Share screen that posts the image to QQ zone through ShareManager. It uses ShareQQ(false) and
 * reports code 8 on success, and otherwise matches the QQ screen, including forwarding
 * onActivityResult to onShareQQResponse.
 */
package com.yy.huanju.chatroom.internal;

import android.content.Intent;
import android.os.Bundle;

import com.yy.huanju.R;

public class ChatRoomShareQzoneActivity extends ShareActivity implements IShare.IShareResponse {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mBtnRewardFeed.setText(R.string.reward_qzone_title);
        mTopBar.setTitle(R.string.reward_qzone_title);
    }

    @Override
    protected void startFeed() {
        // The false flag is the only difference from the QQ screen's share target, which passes
        // true.
        ShareManager.getSingleInstance().shareImageTo(this, new ShareQQ(false), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getSingleInstance().onShareQQResponse(requestCode, resultCode, data);
    }

    @Override
    public void onShareSuccess() {
        reportShare(8);
    }

    @Override
    public void onShareCancel() {}

    @Override
    public void onShareError() {
        ShareUtils.showShareError(getString(R.string.chatroom_share_qzone));
    }
}
