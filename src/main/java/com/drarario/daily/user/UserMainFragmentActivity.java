/*
 * Hosts a UserMainFragment in the shared embed activity, passing the launch arguments to its
 * newInstance factory.
 */
package com.drarario.daily.user;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link UserMainFragment} 的页面
 */
public class UserMainFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return UserMainFragment.newInstance(args);
    }
}
