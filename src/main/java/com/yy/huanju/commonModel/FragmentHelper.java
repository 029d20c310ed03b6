/*
 * Pops the back stack of a given FragmentManager, doing nothing for a null manager and logging,
 * not rethrowing, any exception the pop raises.
 */
package com.yy.huanju.commonModel;

import androidx.fragment.app.FragmentManager;

import com.yy.huanju.util.Log;

public class FragmentHelper {
    private static final String TAG = "FragmentHelper";

    private FragmentHelper() {
    }

    public static void popBackStack(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        try {
            fm.popBackStack();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }
}
