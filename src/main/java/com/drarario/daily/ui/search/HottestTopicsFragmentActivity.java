/*
 * Hosting page whose createFragment passes the Bundle it is given unchanged to
 * HottestTopicsFragment.newInstance to build the embedded fragment.
 */
package com.drarario.daily.ui.search;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link HottestTopicsFragment} 的页面
 */
public class HottestTopicsFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return HottestTopicsFragment.newInstance(args);
    }
}
