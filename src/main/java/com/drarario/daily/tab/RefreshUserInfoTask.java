/*
 * Background task queued by MainFragment.onViewCreated; it asks UserManager to refresh user info
 * unless the fragment's view is gone.
 */
package com.drarario.daily.tab;

import com.drarario.daily.logic.interaction.UserManager;

final class RefreshUserInfoTask implements Runnable {

    final MainFragment mainFragment;


    RefreshUserInfoTask(MainFragment fragment) {
        mainFragment = fragment;
    }

    @Override
    public void run() {
        if (!mainFragment.viewCreated) {
            return;
        }
        UserManager.getInstance().refreshUserInfo();
    }
}
