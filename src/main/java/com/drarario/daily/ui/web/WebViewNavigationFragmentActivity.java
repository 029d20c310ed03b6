/*
 * Hosts a WebViewNavigationFragment in the shared embed activity, handing the launch arguments
 * unchanged to its newInstance factory.
 */
package com.drarario.daily.ui.web;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link WebViewNavigationFragment} 的页面
 */
public class WebViewNavigationFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return WebViewNavigationFragment.newInstance(args);
    }
}
