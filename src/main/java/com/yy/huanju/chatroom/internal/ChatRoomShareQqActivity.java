/*
 * Share screen that posts the prepared image to QQ by passing ShareQQ(true) to ShareManager. On
 * success it calls reportShare with code 4, and on error it shows a QQ-labelled message;
 * onActivityResult forwards the activity result to ShareManager.onShareQQResponse.
 */
package com.yy.huanju.chatroom.internal;

import android.content.Intent;
import android.os.Bundle;

import com.yy.huanju.R;

public class ChatRoomShareQqActivity extends ShareActivity implements IShare.IShareResponse {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mBtnRewardFeed.setText(R.string.reward_qq_title);
        mTopBar.setTitle(R.string.reward_qq_title);
    }

    @Override
    protected void startFeed() {
        ShareManager.getSingleInstance().shareImageTo(this, new ShareQQ(true), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the base handling so that ShareManager receives every activity result
        // returned to this screen.
        ShareManager.getSingleInstance().onShareQQResponse(requestCode, resultCode, data);
    }

    @Override
    public void onShareSuccess() {
        reportShare(4);
    }

    @Override
    public void onShareCancel() {}

    @Override
    public void onShareError() {
        ShareUtils.showShareError("QQ");
    }
}
