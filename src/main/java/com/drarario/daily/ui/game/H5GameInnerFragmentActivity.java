/*
 * Hosts a screen whose content is a FramesetFragment created from the bundle supplied by
 * InnerFragmentActivity. onCreate and onDestroy only pass through to the base class.
 */
package com.drarario.daily.ui.game;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.ui.material.InnerFragmentActivity;
import com.drarario.daily.ui.material.set.FramesetFragment;
import com.drarario.daily.ui.material.set.FramesetInnerFragmentActivity;

public class H5GameInnerFragmentActivity extends InnerFragmentActivity {

    private final static String TAG = FramesetInnerFragmentActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Fragment createFragment(Bundle bundle) {
        return FramesetFragment.newInstance(bundle);
    }

    /**
     * The body is empty and super is not called, so activity results delivered here are discarded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
