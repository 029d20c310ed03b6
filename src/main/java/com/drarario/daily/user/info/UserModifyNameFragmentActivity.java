/*
 * Overrides createFragment to build this activity's fragment with
 * UserModifyNameFragment.newInstance, handing it the args Bundle as is, with no keys added.
 */
package com.drarario.daily.user.info;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link UserModifyNameFragment} 的页面
 */
public class UserModifyNameFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return UserModifyNameFragment.newInstance(args);
    }
}
