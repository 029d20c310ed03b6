/*
 * Hosts a WebViewNativeBridgeFragment built from the activity's arguments and routes exit through
 * it. The activity closes only when that fragment is absent, is another type, or its
 * goBackInHistory returns false.
 */
package com.drarario.daily.ui.web;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;

public class WebViewNativeBridgeFragmentActivity extends UIEmbedFragmentActivity {

    private static final String TAG = WebViewNativeBridgeFragmentActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final Fragment createFragment(Bundle arguments) {
        return WebViewNativeBridgeFragment.newInstance3(arguments);
    }

    @Override
    public final void exitActivity() {
        // A true result from goBackInHistory means the fragment handled the back step, so the
        // activity stays open.
        if (fragment == null || !(fragment instanceof WebViewNativeBridgeFragment)
                || !((WebViewNativeBridgeFragment) fragment).goBackInHistory()) {
            super.exitActivity();
        }
    }

}
