/*
 * Overrides createFragment to build this activity's fragment with
 * BinderUserLikesFragment.newInstance, passing the args Bundle through as is, with no keys added.
 */
package com.drarario.daily.user.like;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link BinderUserLikesFragment} 的页面
 */
public class BinderUserLikesFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return BinderUserLikesFragment.newInstance(args);
    }
}
