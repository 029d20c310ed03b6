/*
 * Overrides createFragment to build this activity's fragment with
 * UserInfoSettingFragment.newInstance, passing the args Bundle through as is, with no keys added.
 */
package com.drarario.daily.user.info;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link UserInfoSettingFragment} 的页面
 */
public class UserInfoSettingFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return UserInfoSettingFragment.newInstance(args);
    }
}
