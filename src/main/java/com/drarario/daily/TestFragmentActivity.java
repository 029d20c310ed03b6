/*
 * Debug screen whose embedded fragment is built by TestFragment.newInstance from the activity's
 * launch arguments.
 */
package com.drarario.daily;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 承载 {@link TestFragment} 的调试页面
 */
public class TestFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return TestFragment.newInstance(args);
    }
}
