/*
 * Hosts the recharge screen. It installs the toolbar as the action bar but hides it, so the title
 * shows on the custom top bar. It adds RechargeFragment into the recharge_fragment container.
 */
package com.yy.huanju.wallet;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;

public class RechargeActivity extends BaseActivity {

    private DefaultRightTopBar mTopbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        mTopbar = (DefaultRightTopBar) findViewById(R.id.topbar);
        mTopbar.setTitle(R.string.recharge_topbar_title);

        // Only on first creation; on recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            RechargeFragment rechargeFragment = new RechargeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.recharge_fragment, rechargeFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        // The top bar's connection display is switched on here, after the base class's onYYCreate,
        // not in onCreate.
        mTopbar.setShowConnectionEnabled(true);
    }
}
