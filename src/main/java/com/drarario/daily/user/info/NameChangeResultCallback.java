/*
 * Closes the name-edit page by calling the fragment's onBackClicked when the rename result reports
 * success; a failed result leaves the page open.
 */
package com.drarario.daily.user.info;

import com.drarario.daily.logic.interaction.InteractionManager;

final class NameChangeResultCallback implements InteractionManager.ResultCallback2 {
    final UserModifyNameFragment fragment;

    NameChangeResultCallback(final UserModifyNameFragment userModifyNameFragment) {
        this.fragment = userModifyNameFragment;
    }

    @Override
    public final void onResult(boolean success) {
        if (success) {
            this.fragment.onBackClicked();
        }
    }
}
