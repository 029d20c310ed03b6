/*
 * Overrides createFragment to build this activity's fragment with UserLikesFragment.newInstance,
 * handing it the args Bundle as is, with no keys added.
 */
package com.drarario.daily.user.like;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link UserLikesFragment} 的页面
 */
public class UserLikesFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return UserLikesFragment.newInstance(args);
    }
}
