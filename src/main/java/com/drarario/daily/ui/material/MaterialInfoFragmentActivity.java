/*
 * Hosting page whose createFragment passes the Bundle it is given unchanged to
 * MaterialInfoFragment.newInstance to build the embedded fragment.
 */
package com.drarario.daily.ui.material;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link MaterialInfoFragment} 的页面
 */
public class MaterialInfoFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return MaterialInfoFragment.newInstance(args);
    }
}
