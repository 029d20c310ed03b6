/*
 * Hosting page; createFragment forwards its Bundle unchanged to FramesetFragment.newInstance,
 * which builds the single embedded fragment.
 */
package com.drarario.daily.ui.material.set;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link FramesetFragment} 的页面
 */
public class FramesetFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return FramesetFragment.newInstance(args);
    }
}
