package com.drarario.daily.settings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link SettingImReplyFragment} 的页面
 */
public class SettingImReplyFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return SettingImReplyFragment.newInstance(args);
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits: the fragment asks first, and 放弃 comes back here to leave.
        if (((SettingImReplyFragment) fragment).confirmDiscardChanges()) {
            return;
        }
        super.onBackPressed();
    }
}
