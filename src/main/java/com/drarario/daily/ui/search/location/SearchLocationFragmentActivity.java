/*
 * Hosts a SearchLocationFragment inside the shared embed activity, passing the launch arguments
 * unchanged to the fragment's newInstance factory.
 */
package com.drarario.daily.ui.search.location;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link SearchLocationFragment} 的页面
 */
public class SearchLocationFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return SearchLocationFragment.newInstance(args);
    }
}
