/*
 * Overrides createFragment to build this activity's fragment with FansUsersFragment.newInstance,
 * passing the args Bundle through as is, with no keys added.
 */
package com.drarario.daily.user.fans;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link FansUsersFragment} 的页面
 */
public class FansUsersFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return FansUsersFragment.newInstance(args);
    }
}
