/*
 * Hosting page; createFragment hands the Bundle it receives unchanged to
 * HotRecommendFragment.newInstance to create the embedded fragment.
 */
package com.drarario.daily.ui.post;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link HotRecommendFragment} 的页面
 */
public class HotRecommendFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return HotRecommendFragment.newInstance(args);
    }
}
