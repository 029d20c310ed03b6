/*
 * Listener that checkHideModeDialog hands to PermissionUtils.showMIUIHideModeDialog; it keeps the
 * adapter and the caller's ActionCallback alongside the confirm and cancel hooks.
 */
package com.drarario.daily.hello;

import com.drarario.daily.ActionCallback;
import com.yy.huanju.permission.PermissionUtils;

public final class HideModeDialogListener implements PermissionUtils.OnRequestHideModeListener {

    final DrararioHelloAdapter outer;
    final ActionCallback actionCallback1;

    public HideModeDialogListener(DrararioHelloAdapter outer, ActionCallback actionCallback) {
        this.outer = outer;
        this.actionCallback1 = actionCallback;
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }


}
