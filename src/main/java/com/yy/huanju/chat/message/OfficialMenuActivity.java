/*
 * Shows a WebFragment under a custom top bar titled with the official-notice string, passing the
 * launching Intent's extras to the fragment as its arguments. If the normal layout, top bar or
 * fragment setup throws, the activity falls back to an exception layout that has only the top bar.
 * Back press and the top bar's left button both close the activity.
 */
package com.yy.huanju.chat.message;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.promo.WebFragment;
import com.yy.huanju.util.Log;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;
import com.yy.huanju.widget.topbar.MutilNoBgTopbar;

public class OfficialMenuActivity extends BaseActivity implements DefaultRightTopBar.PerformClickOnLeftButtonListener{

    private static final String TAG = "OfficialMenuActivity";
    /**
     * True when onCreate fell back to the exception layout.
     */
    private boolean isException = false;
    private MutilNoBgTopbar mTopbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_official_menu);
            initTopBar();
            gotoWebFragment();
            isException = false;
        }catch (Exception e) {
            Log.e(TAG, "Exception : ", e);
            // The fallback runs initTopBar() again on the new layout, so that layout must also
            // contain toolbar and tb_topbar. An exception here is not caught and propagates out of
            // onCreate.
            setContentView(R.layout.activity_official_menu_exception);
            initTopBar();
            isException = true;
        }
    }

    private void initTopBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The support action bar is hidden; the bar the user sees is the custom tb_topbar.
        getSupportActionBar().hide();
        mTopbar = (MutilNoBgTopbar) findViewById(R.id.tb_topbar);
        mTopbar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);
        mTopbar.setTitle(getResources().getString(R.string.hello_official_notice));
        mTopbar.setLeftBackListener(this);
    }

    private void gotoWebFragment() {
        Intent intent = getIntent();
        Fragment fragment = new WebFragment();
        Bundle bundle = intent.getExtras();
        // Null extras become an empty Bundle, so the fragment always gets non-null arguments.
        fragment.setArguments((bundle == null ? new Bundle() : bundle));
        // Allows the commit even after the state has been saved; in onCreate the state has not
        // been saved yet.
        getSupportFragmentManager().beginTransaction().replace(R.id.web_fragment, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so default back handling such as popping the
        // fragment back stack is skipped.
        finish();
    }

    public Fragment getCurrentFragment() {
        // Returns whatever fragment currently sits in the web_fragment container, or null if none
        // is attached there.
        return getSupportFragmentManager().findFragmentById(R.id.web_fragment);
    }

    @Override
    public void onClickLeftBtn() {
        finish();
    }
}
