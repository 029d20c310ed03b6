/*
 * Hosting page whose createFragment passes the Bundle it is given unchanged to
 * TopicCategoryFragment.newInstance to build the embedded fragment.
 */
package com.drarario.daily.ui.search;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link TopicCategoryFragment} 的页面
 */
public class TopicCategoryFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return TopicCategoryFragment.newInstance(args);
    }
}
