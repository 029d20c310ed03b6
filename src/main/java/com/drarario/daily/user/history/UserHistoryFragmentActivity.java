/*
 * Overrides createFragment to build this activity's fragment with UserHistoryFragment.newInstance,
 * handing it the args Bundle as is, with no keys added.
 */
package com.drarario.daily.user.history;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link UserHistoryFragment} 的页面
 */
public class UserHistoryFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return UserHistoryFragment.newInstance(args);
    }
}
