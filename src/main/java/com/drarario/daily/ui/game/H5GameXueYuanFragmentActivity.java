/*
 * Hosts a single H5GameFragment, which createFragment builds from the launch arguments without
 * changing them.
 */
package com.drarario.daily.ui.game;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 学院小游戏列表：承载 {@link H5GameFragment}，启动参数原样交给它
 */
public class H5GameXueYuanFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return H5GameFragment.newInstance(args);
    }
}
