/*
 * Hosts a TabloidsFragment in the shared embed activity, constructing the fragment directly and
 * attaching the launch Bundle as its arguments.
 */
package com.drarario.daily.ui.tabloids;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link TabloidsFragment} 的页面
 */
public class TabloidsFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        TabloidsFragment f = new TabloidsFragment();
        f.setArguments(args);
        return f;
    }
}
