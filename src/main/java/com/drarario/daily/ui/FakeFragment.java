/*
 * Hosts a placeholder layout and, when replaceRealFragment is called, swaps another fragment into
 * its R.id.fake_root container through the child fragment manager.
 */
package com.drarario.daily.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drarario.daily.BaseFragment;
import com.drarario.daily.R;
import com.drarario.daily.util.Logger;

public class FakeFragment extends BaseFragment {

    private static final String TAG = "FakeFragment";

    private View rootView;

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_fake, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void hideLoading() {

    }

    /**
     * Color 0 is fully transparent ARGB; nothing happens before createContentView has set
     * rootView.
     */
    private void makeTransparent() {
        if (rootView != null) {
            rootView.setBackgroundColor(0);
        }
    }

    /**
     * A null fragment is ignored. commitAllowingStateLoss lets the swap go through even after
     * state is saved, and any exception is logged by its message instead of being rethrown.
     */
    public final void replaceRealFragment(Fragment fragment) {
        if (fragment != null) {
            try {
                Logger.debug(TAG, "enter replaceRealFragment");
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fake_root, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                Logger.debug(TAG, e.getMessage());
            }
        }
    }
}
