/*
 * Hosts the login fragment in a full-screen activity. It sets up the window through DisplayUtils
 * on creation, turns off swipe-back, and closes without a transition animation.
 */
package com.drarario.daily;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.util.display.DisplayUtils;

public class LoginFragmentActivity extends UIEmbedFragmentActivity {
	private static final String TAG = LoginFragmentActivity.class
            .getSimpleName();

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.initWindow(this);

    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    public boolean swipeBackPriority() {
        return UIHelper.alwaysFalse();
    }

    @Override
    public final void exitActivity(){
        this.finish();
        // Called right after finish so that this activity's closing transition uses the helper's
        // no-animation setting.
        UIHelper.overridePendingNoAnim(this);
    }

    @Override
    protected final Fragment createFragment(Bundle bundle) {
        return LoginFragment.newInstance(bundle);
    }
}
