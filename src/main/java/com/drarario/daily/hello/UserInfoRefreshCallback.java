/*
 * Used by refreshMyUserInfo. When the current user's info arrives, an activity that is a
 * BaseActivity refreshes its mini chat view, while other activities and failures get no action.
 */
package com.drarario.daily.hello;

import android.app.Activity;

import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.contacts.SimpleContactStruct;

public final class UserInfoRefreshCallback implements UserInfoUtil.OnGetSingleUserInfoCallback {

    final DrararioHelloAdapter outer;
    final Activity activity;

    public UserInfoRefreshCallback(DrararioHelloAdapter outer, Activity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public void OnGetUserInfo(SimpleContactStruct userInfo) {
        if (this.activity instanceof BaseActivity) {
            ((BaseActivity) this.activity).updateMinChatView();
        }
    }

    @Override
    public void OnGetUserInfoFailed(int resultCode) {

    }
}
