/*
 * Hosts DebugEnvironmentFragment and lets it veto leaving: exitActivity asks the fragment's
 * confirmExit and runs the normal exit only when that returns false.
 */
package com.drarario.daily;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class DebugEnvironmentFragmentActivity extends UIEmbedFragmentActivity {

    private static final String TAG = DebugEnvironmentFragmentActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final Fragment createFragment(Bundle args) {
        return DebugEnvironmentFragment.newInstance(args);
    }

    @Override
    public final void exitActivity() {
        boolean managerExit = false;
        // Any hosted fragment of another type leaves managerExit false, so the normal exit runs
        // unchanged.
        if(fragment instanceof DebugEnvironmentFragment) {
            managerExit = ((DebugEnvironmentFragment)fragment).confirmExit();
        }
        if (!managerExit) {
            super.exitActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
