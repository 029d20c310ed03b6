/*
 * Activity that hosts the message fragment; createFragment hands the launch arguments to the
 * fragment's factory method.
 */
package com.drarario.daily.im;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link MessageFragment} 的页面
 */
public class MessageFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return MessageFragment.newInstance(args);
    }
}
