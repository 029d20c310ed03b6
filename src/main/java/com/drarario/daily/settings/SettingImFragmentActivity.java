/*
 * Screen whose content, supplied through createFragment, is a SettingImFragment built by
 * newInstance from the Bundle args it receives.
 */
package com.drarario.daily.settings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link SettingImFragment} 的页面
 */
public class SettingImFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return SettingImFragment.newInstance(args);
    }
}
