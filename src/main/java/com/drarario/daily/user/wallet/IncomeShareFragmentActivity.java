/*
 * Overrides createFragment to build this activity's fragment with IncomeShareFragment.newInstance,
 * passing the args Bundle through as is, with no keys added.
 */
package com.drarario.daily.user.wallet;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link IncomeShareFragment} 的页面
 */
public class IncomeShareFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return IncomeShareFragment.newInstance(args);
    }
}
