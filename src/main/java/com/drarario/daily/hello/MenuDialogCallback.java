/*
 * Dialog choice handler for a remote menu: the positive button runs the menu's action through
 * RemoteMenuManager when one is set, and the other buttons do nothing.
 */
package com.drarario.daily.hello;

import android.app.Dialog;
import android.text.TextUtils;

import com.drarario.daily.api.model.RemoteMenu;
import com.drarario.daily.logic.menu.RemoteMenuManager;
import com.drarario.daily.util.DialogUtils;

final class MenuDialogCallback implements DialogUtils.NoticeChoiceCallback {
    final DrararioHelloAdapter adapter;
    final RemoteMenu menu;

    MenuDialogCallback(DrararioHelloAdapter adapter, RemoteMenu paramRemoteMenu) {
        this.adapter = adapter;
        this.menu = paramRemoteMenu;
    }

    @Override
    public final void onNeutralClick() {
    }

    @Override
    public final void onPositiveClick(Dialog paramDialog) {
        // An empty or null action makes the positive click a no-op; the dialog is not dismissed
        // here.
        if (!TextUtils.isEmpty(this.menu.action)) {
            RemoteMenuManager.getInstance().runMenuAction(this.menu.action, null);
        }
    }

    @Override
    public final void onNegativeClick(Dialog paramDialog) {
    }
}
