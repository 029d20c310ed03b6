/*
 * Screen whose content, supplied through createFragment, is a SpecialTopicFragment built by
 * newInstance from the Bundle args it receives.
 */
package com.drarario.daily.topic;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link SpecialTopicFragment} 的页面
 */
public class SpecialTopicFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return SpecialTopicFragment.newInstance(args);
    }
}
