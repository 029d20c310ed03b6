/*
 * Overrides createFragment to build this activity's fragment with
 * UserTabFollowedFragment.newInstance, passing the args Bundle along as is, with no keys added.
 */
package com.drarario.daily.user.follow;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link UserTabFollowedFragment} 的页面
 */
public class UserTabFollowedFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return UserTabFollowedFragment.newInstance(args);
    }
}
