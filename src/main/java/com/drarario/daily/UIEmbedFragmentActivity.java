/*
 * Hosts one BaseFragment in ui_embed_container. On a fresh start, the subclass builds it through
 * createFragment from the intent extras, and it is committed with a replace. On recreation, the
 * fragment the FragmentManager restored into the container is reused instead. Results with
 * RESULT_OK are forwarded to the callback that ActivityResultRegistry returns for their request
 * code.
 */
package com.drarario.daily;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarario.daily.logic.ActivityResultRegistry;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public abstract class UIEmbedFragmentActivity extends BaseFragmentActivity {

    protected BaseFragment fragment;

    // ===========================================================
    // Constructors
    // ===========================================================
    public UIEmbedFragmentActivity() {
    }


    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    protected void initStatusBar() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ui_embed);

        Fragment tagFragment = null;
        // Only a recreated activity can already have a fragment in the container. Looking it up
        // first avoids stacking a second copy over the restored one.
        if (null != savedInstanceState) {
            tagFragment = getSupportFragmentManager().findFragmentById(R.id.ui_embed_container);
        }

        // instanceof is false for null, so a missing fragment, or one of another type, falls
        // through to creating a new one.
        if (tagFragment instanceof BaseFragment) {
            fragment = (BaseFragment) tagFragment;
        } else {
            Bundle bundle = getIntent().getExtras();
            // createFragment must return a BaseFragment, or this cast throws ClassCastException.
            fragment = (BaseFragment) createFragment(bundle);

            replaceFragment(fragment, true, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ActivityResultRegistry registry = ActivityResultRegistry.getInstance();
        ActivityResultRegistry.ResultCallback2 callback2 = registry.getCallback(requestCode);
        // Results other than RESULT_OK, and request codes with no callback, are not forwarded.
        if (Activity.RESULT_OK == resultCode && null != callback2) {
            callback2.onActivityResult(requestCode, resultCode, data);
        }
    }


    // ===========================================================
    // Methods
    // ===========================================================
    protected abstract Fragment createFragment(Bundle intentBundle);

    private String getSimpleClassName() {
        return getClass().getSimpleName();
    }


    private void replaceFragment(Fragment fragment, boolean needAni, String tag) {
        FragmentManager fmgr = getSupportFragmentManager();

        FragmentTransaction transaction = fmgr.beginTransaction();

        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);

        transaction.replace(R.id.ui_embed_container, fragment);

        try {
            // Allows the commit even after state has been saved, at the risk that the change is
            // lost on restore. Any exception is only logged, which leaves fragment set but not
            // shown.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.error(getClass().getSimpleName(), e);
        }
    }



}
