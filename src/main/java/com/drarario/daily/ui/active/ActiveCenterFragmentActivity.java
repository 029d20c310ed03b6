/*
 * Supplies ActiveCenterFragment as the embedded fragment, passing the args bundle straight to its
 * newInstance.
 */
package com.drarario.daily.ui.active;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link ActiveCenterFragment} 的页面
 */
public class ActiveCenterFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return ActiveCenterFragment.newInstance(args);
    }
}
