/*
 * Hosting page whose createFragment passes the Bundle it is given unchanged to
 * DiscoverSearchFragment.newInstance to build the embedded fragment.
 */
package com.drarario.daily.ui.search;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link DiscoverSearchFragment} 的页面
 */
public class DiscoverSearchFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return DiscoverSearchFragment.newInstance(args);
    }
}
