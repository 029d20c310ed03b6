/*
 * Supplies TeamListFragment as the embedded fragment, passing the args bundle straight to its
 * newInstance.
 */
package com.drarario.daily.topic.xueyuan;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link TeamListFragment} 的页面
 */
public class TeamListFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return TeamListFragment.newInstance(args);
    }
}
