/*
 * Overrides createFragment so that this activity's fragment comes from
 * CoinExchangeRecordFragment.newInstance, which receives the args Bundle as is, with no keys
 * added.
 */
package com.drarario.daily.user.coinstore;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

/**
 * 承载 {@link CoinExchangeRecordFragment} 的页面
 */
public class CoinExchangeRecordFragmentActivity extends UIEmbedFragmentActivity {

    @Override
    protected Fragment createFragment(Bundle args) {
        return CoinExchangeRecordFragment.newInstance(args);
    }
}
