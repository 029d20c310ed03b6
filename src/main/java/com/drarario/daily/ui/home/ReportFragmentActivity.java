/*
 * Holds nothing of its own: createFragment builds a ReportFragment from the launch arguments.
 */
package com.drarario.daily.ui.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link ReportFragment} 的页面
 */
public class ReportFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return ReportFragment.newInstance(args);
    }
}
